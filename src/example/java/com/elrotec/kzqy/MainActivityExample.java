package com.elrotec.kzqy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.sylavik.sdk.ui.LoginActivity;
import com.sylavik.sdk.utils.Resource;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import standin.kzqy.KzqyServer;

/**
 * Starts program B as Android would (MainActivity, under Robolectric) against the server stand-in
 * and does Unity's part, printing what reaches the game through UnityPlayer.UnitySendMessage.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityExample {

    /** Runs the main thread's queue until cond holds (the SDK's requests answer on it). */
    private static void runUntil(java.util.function.BooleanSupplier cond) throws InterruptedException {
        for (int i = 0; i < 400 && !cond.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void run() throws Exception {
        KzqyServer server = KzqyServer.start();
        try {
            System.out.println("== launching MainActivity");
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            MainActivity game = controller.get();
            runUntil(() -> !server.received("/api/installInfo").isEmpty());
            System.out.println("install report: " + server.received("/api/installInfo"));

            ShadowActivity shadow = shadowOf((Activity) game);
            System.out.println("== Unity: GameSDKLogin(0)");
            game.GameSDKLogin(0);
            shadowOf(Looper.getMainLooper()).idle();
            Intent login = shadow.getNextStartedActivity();
            System.out.println("started: " + login);
            System.out.println("== the player taps \"play as guest\" on the login screen");
            LoginActivity loginScreen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
            loginScreen.findViewById(Resource.getId(loginScreen, "ivDirect")).performClick();
            runUntil(() -> !UnityPlayer.MESSAGES.isEmpty());

            System.out.println("== Unity: OpenAlbum()");
            game.OpenAlbum();
            Intent pick = shadow.getNextStartedActivity();
            System.out.println("started: " + pick);
            Intent picked = new Intent().setData(Uri.parse("content://media/external/images/media/7"));
            shadow.receiveResult(pick, Activity.RESULT_OK, picked);
            System.out.println("started: " + shadow.getNextStartedActivity());

            System.out.println("== Unity: GetAlbumSavePath() = " + game.GetAlbumSavePath());
            System.out.println("== Unity: SendToAlbum(...)");
            game.SendToAlbum(game.GetAlbumSavePath() + "/shot1.png");
            System.out.println("broadcast: " + shadowOf(game.getApplication()).getBroadcastIntents());

            System.out.println("== Unity: GameSDKExitGame()");
            game.GameSDKExitGame();

            controller.pause().stop().destroy();

            System.out.println("== the game starts again: MainActivity logs in the remembered account");
            int before = UnityPlayer.MESSAGES.size();
            ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class).setup();
            runUntil(() -> UnityPlayer.MESSAGES.size() > before);
            again.pause().stop().destroy();
            System.out.println("== messages that reached Unity:");
            for (String m : UnityPlayer.MESSAGES) {
                System.out.println("  " + m);
            }
        } finally {
            server.stop();
        }
    }
}
