/*
 * Checks what launching MainActivity does by itself: one install report to "/api/installInfo" and
 * two Play billing queries, in that order. A second test checks that with a remembered guest
 * account the launch makes one direct login and reports it to Unity. The billing service is
 * replaced through the static IInAppBillingService.Stub.playStore; setUp swaps in
 * RecordingPlayStore, and tearDown puts the previous store back so later tests get it.
 */
package com.elrotec.kzqy;

import static com.elrotec.kzqy.GameRun.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;
import com.unity3d.player.UnityPlayer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.kzqy.KzqyServer;

/** Launching MainActivity starts the SDK. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {
    private KzqyServer server;
    private IInAppBillingService playStore;
    /**
     * A thread-safe list, because the test polls it through runUntil while the app's billing calls
     * append to it.
     */
    private final List<String> billingCalls = new CopyOnWriteArrayList<>();

    /** The Play Store stand-in (unpaid), noting what the app asks it. */
    private class RecordingPlayStore extends IInAppBillingService.Unpaid {
        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            // Records the call, then returns Unpaid's own answer unchanged.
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
        GameRun.reset();
        server = KzqyServer.start();
        playStore = IInAppBillingService.Stub.playStore;
        IInAppBillingService.Stub.playStore = new RecordingPlayStore();
    }

    @After
    public void tearDown() {
        IInAppBillingService.Stub.playStore = playStore;
        server.stop();
    }

    @Test
    public void startSetsUpBillingAndReportsTheInstall() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Waits for both conditions together, since either one can be met first.
        runUntil(() -> !server.received("/api/installInfo").isEmpty() && billingCalls.size() >= 2);

        List<KzqyServer.Received> installs = server.received("/api/installInfo");
        assertEquals(1, installs.size());
        assertEquals("{\"result\":1,\"msg\":\"install recorded\"}", installs.get(0).answer);
        assertEquals("kzqy", installs.get(0).form.get("gameCode"));
        assertEquals("com.elrotec.kzqy", installs.get(0).form.get("packageName"));
        // The order is exact: the support check first, then the existing purchases, both for
        // "inapp".
        assertEquals("[isBillingSupported inapp, getPurchases inapp]", billingCalls.toString());
        // With no one logged in, the start sends nothing to Unity.
        assertTrue(UnityPlayer.MESSAGES.isEmpty());
    }

    @Test
    public void startLogsTheRememberedAccountIn() throws Exception {
        GameRun.startLoggedIn(server, "ANYNOMOUS_TYPE");

        // One direct-login request is made, and its result is the first message to Unity.
        assertEquals(1, server.received("/api/directLogin").size());
        String message = UnityPlayer.MESSAGES.get(0);
        assertTrue(message, message.startsWith("Main.SetLoginfoFromService({"));
        assertTrue(message, message.contains("\"LOGIN_ACCOUNT\":\"GUEST"));
    }
}
