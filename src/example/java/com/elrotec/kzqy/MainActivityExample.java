package com.elrotec.kzqy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sylavik.sdk.ui.EntranceActivity;
import com.sylavik.sdk.ui.LoginActivity;
import com.sylavik.sdk.utils.Resource;
import com.sylavik.sdk.widget.CustomProgressDialog;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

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

    private static void type(View root, String id, String text) {
        ((EditText) root.findViewById(Resource.getId(root.getContext(), id))).setText(text);
    }

    /** Clicks the view and runs the main thread until the request it sent, if any, is answered. */
    private static void submit(View root, String id) throws InterruptedException {
        root.findViewById(Resource.getId(root.getContext(), id)).performClick();
        runUntil(() -> !(ShadowDialog.getLatestDialog() instanceof CustomProgressDialog)
                || !ShadowDialog.getLatestDialog().isShowing());
    }

    /** The text of the SDK's message dialog, whose OK is then pressed. */
    private static String answerDialog() {
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        String text = ((TextView) dialog.findViewById(Resource.getId(dialog.getContext(), "dialog_content_info"))).getText().toString();
        dialog.findViewById(Resource.getId(dialog.getContext(), "dialog_sure_btn")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return text;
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

            System.out.println("== the player registers ann01 in the login screen's register dialog");
            game.GameSDKLogin(0);
            shadowOf(Looper.getMainLooper()).idle();
            loginScreen = Robolectric.buildActivity(LoginActivity.class, shadow.getNextStartedActivity()).setup().get();
            loginScreen.findViewById(Resource.getId(loginScreen, "btnOpenRegister")).performClick();
            View form = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            type(form, "etRegisterAccount", "ann01");
            type(form, "etRegisterPassword", "pw0001");
            type(form, "etConfirmPassword", "pw0001");
            submit(form, "btnRegister");
            System.out.println("dialog: " + answerDialog());

            System.out.println("== the account centre (EntranceActivity): change password to pw0002");
            EntranceActivity entrance = Robolectric.buildActivity(EntranceActivity.class,
                    new Intent(game, EntranceActivity.class)).setup().get();
            entrance.findViewById(Resource.getId(game, "account_security_btn1")).performClick();
            ViewGroup windows = (ViewGroup) ((ViewGroup) entrance.findViewById(android.R.id.content)).getChildAt(0);
            form = windows.getChildAt(windows.getChildCount() - 1);
            type(form, "curpassword_text", "pw0001");
            type(form, "new_password_text", "pw0002");
            type(form, "confirm_password_text", "pw0002");
            submit(form, "change_password_btn");
            System.out.println("dialog: " + answerDialog());

            System.out.println("== the SDK's logout dialog: log out");
            game.sdk37.uaDemo.sqwSDKPresentLogoutView();
            submit(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "tvConfirm");
            System.out.println("logged in: " + game.sdk37.uaDemo.sqwHaveLogin());

            System.out.println("== Unity: GameSDKLogin(0); the old password is refused, the new one logs in");
            game.GameSDKLogin(0);
            shadowOf(Looper.getMainLooper()).idle();
            loginScreen = Robolectric.buildActivity(LoginActivity.class, shadow.getNextStartedActivity()).setup().get();
            View screen = loginScreen.getWindow().getDecorView();
            type(screen, "etPassword", "pw0001");
            submit(screen, "btnLogin");
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            type(screen, "etPassword", "pw0002");
            submit(screen, "btnLogin");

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
