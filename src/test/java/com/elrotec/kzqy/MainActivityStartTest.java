package com.elrotec.kzqy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.android.vending.billing.IInAppBillingService;
import com.unity3d.player.UnityPlayer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.kzqy.KzqyServer;

/** Job B1: launching MainActivity starts the SDK. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {
    private KzqyServer server;
    private IInAppBillingService playStore;
    private final List<String> billingCalls = new CopyOnWriteArrayList<>();

    /** The Play Store stand-in (unpaid), noting what the app asks it. */
    private class RecordingPlayStore extends IInAppBillingService.Unpaid {
        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            billingCalls.add("isBillingSupported " + type);
            return super.isBillingSupported(apiVersion, packageName, type);
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String token) {
            billingCalls.add("getPurchases " + type);
            return super.getPurchases(apiVersion, packageName, type, token);
        }
    }

    @Before
    public void setUp() throws Exception {
        server = KzqyServer.start();
        UnityPlayer.MESSAGES.clear();
        playStore = IInAppBillingService.Stub.playStore;
        IInAppBillingService.Stub.playStore = new RecordingPlayStore();
    }

    @After
    public void tearDown() {
        IInAppBillingService.Stub.playStore = playStore;
        server.stop();
    }

    private static void runUntil(BooleanSupplier cond) throws InterruptedException {
        for (int i = 0; i < 400 && !cond.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startSetsUpBillingAndReportsTheInstall() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        runUntil(() -> !server.received("/api/installInfo").isEmpty() && billingCalls.size() >= 2);

        List<KzqyServer.Received> installs = server.received("/api/installInfo");
        assertEquals(1, installs.size());
        assertEquals("{\"result\":1,\"msg\":\"install recorded\"}", installs.get(0).answer);
        assertEquals("kzqy", installs.get(0).form.get("gameCode"));
        assertEquals("com.elrotec.kzqy", installs.get(0).form.get("packageName"));
        assertEquals("[isBillingSupported inapp, getPurchases inapp]", billingCalls.toString());
        assertTrue(UnityPlayer.MESSAGES.isEmpty());
    }

    @Test
    public void startLogsTheRememberedAccountIn() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("ujoy_setting_file", Context.MODE_PRIVATE).edit()
                .putBoolean("autologin", true).putString("usertype", "ANYNOMOUS_TYPE").commit();

        Robolectric.buildActivity(MainActivity.class).setup();
        runUntil(() -> !UnityPlayer.MESSAGES.isEmpty());

        assertEquals(1, server.received("/api/directLogin").size());
        String message = UnityPlayer.MESSAGES.get(0);
        assertTrue(message, message.startsWith("Main.SetLoginfoFromService({"));
        assertTrue(message, message.contains("\"LOGIN_ACCOUNT\":\"GUEST"));
    }
}
