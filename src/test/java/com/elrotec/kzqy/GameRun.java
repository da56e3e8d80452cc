package com.elrotec.kzqy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.facebook.Session;
import com.sylavik.sdk.api.UjoyGameApi;
import com.sylavik.sdk.data.UserInformation;
import com.sylavik.sdk.ui.EntranceActivity;
import com.sylavik.sdk.utils.Resource;
import com.unity3d.player.UnityPlayer;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.kzqy.KzqyServer;

/** Program B started as the README's example starts it, for program B's tests and example. */
final class GameRun {
    private GameRun() {
    }

    /** Runs the main thread's queue until cond holds (the SDK's requests answer on it). */
    static void runUntil(BooleanSupplier cond) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 400 && !cond.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Forgets what an earlier test left in the SDK's singletons. */
    static void reset() {
        UnityPlayer.MESSAGES.clear();
        UserInformation.getInstance().initUserInformation();
        if (Session.getActiveSession() != null) {
            Session.getActiveSession().closeAndClearTokenInformation();
        }
        System.clearProperty(Session.ACCOUNT_PROPERTY);
    }

    /**
     * Starts the game with a remembered account of userType ("ANYNOMOUS_TYPE", ...) and waits for
     * the login and the install report.
     */
    static MainActivity startLoggedIn(KzqyServer server, String userType) throws InterruptedException {
        RuntimeEnvironment.getApplication().getSharedPreferences("ujoy_setting_file", Context.MODE_PRIVATE)
                .edit().putBoolean("autologin", true).putString("usertype", userType).commit();
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        runUntil(() -> !UnityPlayer.MESSAGES.isEmpty() && !server.received("/api/installInfo").isEmpty());
        return game;
    }

    static UjoyGameApi api(MainActivity game) {
        return game.sdk37.uaDemo;
    }

    static View view(View root, String id) {
        return root.findViewById(Resource.getId(root.getContext(), id));
    }

    static View view(Dialog dialog, String id) {
        return dialog.findViewById(Resource.getId(dialog.getContext(), id));
    }

    static View view(Activity activity, String id) {
        return activity.findViewById(Resource.getId(activity, id));
    }

    /** The page the web screen that activity started loads. */
    static String webPage(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        EntranceActivity screen = Robolectric.buildActivity(EntranceActivity.class, intent).setup().get();
        return shadowOf((WebView) view(screen, "pwv")).getLastLoadedUrl();
    }
}
