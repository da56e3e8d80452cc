package com.aldatia.sdk.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldatia.authclient_three.NPPlayGameSDK;
import com.unity3d.player.UnityPlayer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import standin.aldatia.GameService;

/**
 * Runs program A against the game-service stand-in: starts it, points the JVM's HTTP proxy at it
 * and switches the SDK to plain http (its own setSSL switch), clears what reached Unity, launches
 * LaunchActivity, and restores the proxy settings on close.
 */
public final class ProgramA implements AutoCloseable {

    /** Unity's side of UnityJavaProxy: keeps each callback as "Name json" (and prints it if asked). */
    public static final class Game implements UnityJavaProxy {
        public final List<String> calls = new CopyOnWriteArrayList<>();
        private final boolean print;

        public Game(boolean print) {
            this.print = print;
        }

        private void got(String name, String json) {
            if (print) {
                System.out.println("UnityJavaProxy." + name + "(" + json + ")");
            }
            calls.add(name + " " + json);
        }

        /** The JSON of the last callback of this name, or null when there was none. */
        public JSONObject last(String name) throws JSONException {
            for (int i = calls.size() - 1; i >= 0; i--) {
                if (calls.get(i).startsWith(name + " ")) {
                    return new JSONObject(calls.get(i).substring(name.length() + 1));
                }
            }
            return null;
        }

        @Override public void OnCheckMaintain(String json) { got("OnCheckMaintain", json); }
        @Override public void OnAuth(String json) { got("OnAuth", json); }
        @Override public void OnLogout(String json) { got("OnLogout", json); }
        @Override public void OnBuyProduct(String json) { got("OnBuyProduct", json); }
        @Override public void OnQueryProductInfo(String json) { got("OnQueryProductInfo", json); }
    }

    private static final String[] PROXY_KEYS = {"http.proxyHost", "http.proxyPort", "http.nonProxyHosts"};

    public final GameService service;
    private final String[] savedProxy = new String[PROXY_KEYS.length];
    private ActivityController<LaunchActivity> controller;

    public ProgramA() throws Exception {
        service = new GameService().start();
        for (int i = 0; i < PROXY_KEYS.length; i++) {
            savedProxy[i] = System.getProperty(PROXY_KEYS[i]);
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(service.port()));
        System.setProperty("http.nonProxyHosts", "localhost|127.*");
        NPPlayGameSDK.setSSL(false);
        UnityPlayer.MESSAGES.clear();
    }

    /**
     * Launches the program's start activity (the manifest's App is already its Application) and
     * lets the SDK's own start-up exchange with the service finish.
     */
    public LaunchActivity launch() throws InterruptedException {
        controller = Robolectric.buildActivity(LaunchActivity.class).setup();
        runUntil(() -> !service.requests.isEmpty() && service.quietFor(300));
        return controller.get();
    }

    /**
     * Runs the main looper until the exchanges with the service that the last calls started have
     * ended: at least 300 ms, and until the service has been quiet for 300 ms.
     */
    public void settle() throws InterruptedException {
        long start = System.currentTimeMillis();
        runUntil(() -> System.currentTimeMillis() - start >= 300 && service.quietFor(300));
    }

    /** Launches the program, and the game hands over its listener with the maintenance check. */
    public LaunchActivity start(Game game) throws InterruptedException {
        LaunchActivity activity = launch();
        activity.nsNewClient_CheckMaintain(game);
        settle();
        return activity;
    }

    /**
     * Starts the program again as its next start does: the activity goes, a new one comes up on
     * the same stored data and service, and the game hands over its listener again.
     */
    public LaunchActivity restart(Game game) throws InterruptedException {
        controller.pause().stop().destroy();
        return start(game);
    }

    /** The player turns the device to landscape while the program runs. */
    public void turn() throws InterruptedException {
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        settle();
    }

    /** Signs an AldaTia account in through the sign-up dialog's account login, as a player does. */
    public void signIn(LaunchActivity activity, String account, String password) throws InterruptedException {
        activity.nsNewClient_Auth();
        settle();
        logIn(account, password);
    }

    /** On the sign-up dialog that shows: the account login with this account and password. */
    public void logIn(String account, String password) throws InterruptedException {
        click("np_signup_rl");
        type("np_signup_account_et", account);
        type("np_signup_password_et", password);
        click("np_login_btn");
        settle();
    }

    /**
     * Signs in with Google on the sign-up dialog: the player taps Google, and Google's sign-in
     * screen hands its intent back as the result, as it does for the account the Google Sign-In
     * stand-in's setting names.
     */
    public void signInWithGoogle(LaunchActivity activity) throws InterruptedException {
        activity.nsNewClient_Auth();
        settle();
        click("google_signup_rl");
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, started.intent);
        settle();
    }

    /** The game asks to log out and the player confirms the switch dialog. */
    public void switchAccount(LaunchActivity activity) throws InterruptedException {
        activity.nsNewClient_Logout();
        settle();
        tap(string("bind_switch_dialog_button1"));
    }

    /** The view with this id name in the topmost showing dialog that has one, or null. */
    public View view(String idName) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog dialog = dialogs.get(i);
            int id = dialog.getContext().getResources().getIdentifier(idName, "id", dialog.getContext().getPackageName());
            View view = dialog.isShowing() && id != 0 ? dialog.findViewById(id) : null;
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    public void click(String idName) throws InterruptedException {
        view(idName).performClick();
        settle();
    }

    public void type(String idName, String text) {
        ((TextView) view(idName)).setText(text);
    }

    /** Taps the button (or text) showing just this text in the topmost showing dialog that has one. */
    public void tap(String text) throws InterruptedException {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            View view = dialogs.get(i).isShowing() ? withText(dialogs.get(i).getWindow().getDecorView(), text, true) : null;
            if (view != null) {
                view.performClick();
                settle();
                return;
            }
        }
        throw new AssertionError("no showing dialog has \"" + text + "\"");
    }

    /** The app's string resource of this name. */
    public static String string(String name) {
        android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }

    /** True when a showing dialog has a view showing this text. */
    public boolean showing(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && withText(dialog.getWindow().getDecorView(), text, false) != null) {
                return true;
            }
        }
        return false;
    }

    /** The shown view under view showing this text (just this text when exact), or null. */
    static View withText(View view, String text, boolean exact) {
        String shown = view instanceof TextView && view.isShown() ? ((TextView) view).getText().toString() : null;
        if (shown != null && (exact ? shown.equals(text) : shown.contains(text))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text, exact);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The views of this type under view, added to found. */
    static <T extends View> List<T> views(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
        return found;
    }

    /** The JSON of the last message Unity got on this object and method, or null. */
    static JSONObject message(String object, String method) throws JSONException {
        String start = object + "." + method + "(";
        for (int i = UnityPlayer.MESSAGES.size() - 1; i >= 0; i--) {
            String message = UnityPlayer.MESSAGES.get(i);
            if (message.startsWith(start)) {
                return new JSONObject(message.substring(start.length(), message.length() - 1));
            }
        }
        return null;
    }

    /** Runs the main looper, letting background HTTP threads post back, until done or 10 s. */
    public static boolean runUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    @Override
    public void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        service.stop();
        NPPlayGameSDK.setSSL(true);
        for (int i = 0; i < PROXY_KEYS.length; i++) {
            if (savedProxy[i] == null) {
                System.clearProperty(PROXY_KEYS[i]);
            } else {
                System.setProperty(PROXY_KEYS[i], savedProxy[i]);
            }
        }
    }
}
