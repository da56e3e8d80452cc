/*
 * Drives MainActivity's account flows under Robolectric by typing into and clicking the real views
 * of the login screen, the register dialog and EntranceActivity's windows, against a KzqyServer
 * started for each test. After each click, submit runs the main looper until no
 * CustomProgressDialog is showing. The outcome is then read from a toast, from the message dialog
 * that answerDialog dismisses, from the "ujoy_setting_file" preferences, or from the last message
 * in UnityPlayer.MESSAGES, which assertLoggedIn parses. The helpers build on one another: register
 * opens registerDialog, which goes through loginScreen. SDK callbacks registered in setUp append
 * to callbacks, and GameRun.reset on both sides of each test keeps one test's session out of the
 * next.
 */
package com.elrotec.kzqy;

import static com.elrotec.kzqy.GameRun.runUntil;
import static com.elrotec.kzqy.GameRun.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.Session;
import com.sylavik.sdk.api.UjoyGameApi;
import com.sylavik.sdk.ui.EntranceActivity;
import com.sylavik.sdk.ui.LoginActivity;
import com.sylavik.sdk.widget.CustomProgressDialog;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.kzqy.KzqyServer;

/**
 * Log in, auto login, register, the account windows and log out, each from
 * MainActivity against the server stand-in, by the screens' own views.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityAccountTest {
    /**
     * Started in setUp and stopped in tearDown; its received() log holds each request's form and
     * answer text, and the signature and request-count checks read it.
     */
    private KzqyServer server;
    private MainActivity game;
    private UjoyGameApi api;
    /**
     * Labels of the SDK callbacks in the order they fire, compared as a whole through toString,
     * for example "[logout, logout]".
     */
    private final List<String> callbacks = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        GameRun.reset(); // the SDK's session outlives a test
        server = KzqyServer.start();
        game = Robolectric.buildActivity(MainActivity.class).setup().get();
        api = GameRun.api(game);
        // Each callback records its kind plus the LOGIN_ACCOUNT parameter, so a check can name the
        // account too, as in "changePsd eve05"; logout records only its kind.
        api.sqwSDKSetHWChangePsdCallback(p -> callbacks.add("changePsd " + p.get("LOGIN_ACCOUNT")));
        api.sqwSDKSetHWBindSuccessCallback(p -> callbacks.add("bind " + p.get("LOGIN_ACCOUNT")));
        api.sqwSDKSetHWLoginOutCallback(p -> callbacks.add("logout"));
    }

    @After
    public void tearDown() {
        // Resetting after the test as well as before leaves no session for whichever test runs
        // next.
        GameRun.reset();
        server.stop();
    }

    /** Runs the main thread until no request's progress dialog is showing. */
    private static void awaitAnswer() throws InterruptedException {
        // The condition holds once the latest dialog is not a progress dialog or is no longer
        // showing, so it also holds at once when a click sent no request, such as when a form is
        // refused with a toast.
        runUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return !(d instanceof CustomProgressDialog) || !d.isShowing();
        });
    }

    private static void type(View root, String id, String text) {
        ((EditText) view(root, id)).setText(text);
    }

    private static String text(View root, String id) {
        return ((TextView) view(root, id)).getText().toString();
    }

    /** Clicks the view and waits for the answer of the request it sent, if any. */
    private static void submit(View root, String id) throws InterruptedException {
        view(root, id).performClick();
        awaitAnswer();
    }

    /**
     * The decor view holds the whole window, so id lookups from it reach every view of the screen.
     */
    private static View screen(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** The message dialog's text; its OK is pressed. */
    private static String answerDialog() {
        // The latest dialog is the one the answer opened; its text is read before OK is clicked,
        // and the looper is idled afterwards so that whatever the click posted has run before the
        // next step.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        String message = text(dialog, "dialog_content_info");
        view(dialog, "dialog_sure_btn").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }

    private SharedPreferences settings() {
        // The tests read and write three keys of this file: "accounts", "password" and
        // "autologin".
        return game.getSharedPreferences("ujoy_setting_file", Activity.MODE_PRIVATE);
    }

    /** Unity's GameSDKLogin, and the login screen it opens. */
    private LoginActivity loginScreen() {
        game.GameSDKLogin(0);
        // Idling runs anything GameSDKLogin posted to the main thread; Robolectric records started
        // activities without creating them, so the screen is built here from the recorded intent.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf((Activity) game).getNextStartedActivity();
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    private static EntranceActivity entrance(Intent intent) {
        return Robolectric.buildActivity(EntranceActivity.class, intent).setup().get();
    }

    /** The window on top of EntranceActivity's stack. */
    private static View top(EntranceActivity entrance) {
        // The windows are the children of one container inside the content view, with the newest
        // last, so after a click that opens a window, top must be called again to reach it.
        ViewGroup windows = (ViewGroup) ((ViewGroup) entrance.findViewById(android.R.id.content)).getChildAt(0);
        return windows.getChildAt(windows.getChildCount() - 1);
    }

    private View registerDialog() {
        view(screen(loginScreen()), "btnOpenRegister").performClick();
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Registers the account in RegisterDialog and confirms; it is then logged in. */
    private void register(String name, String password) throws InterruptedException {
        View form = registerDialog();
        type(form, "etRegisterAccount", name);
        type(form, "etRegisterPassword", password);
        type(form, "etConfirmPassword", password);
        // The result message is dismissed unread; callers check the login through assertLoggedIn.
        submit(form, "btnRegister");
        answerDialog();
    }

    /** The last message to Unity is the login of an account starting with account, signed as the server said. */
    private void assertLoggedIn(String account) throws Exception {
        // Only the last message counts, so earlier logins in the same test don't affect the check.
        String message = UnityPlayer.MESSAGES.get(UnityPlayer.MESSAGES.size() - 1);
        assertTrue(message, message.startsWith("Main.SetLoginfoFromService({"));
        // Cuts from just after the first '(' to before the final character, the closing ')', so
        // "Main.SetLoginfoFromService({...})" yields "{...}" to parse.
        JSONObject login = new JSONObject(message.substring(message.indexOf('(') + 1, message.length() - 1));
        // A prefix match lets an account such as a guest's or a Facebook login be matched by
        // "GUEST" or "FCBK" without knowing the rest of its name.
        assertTrue(message, login.getString("LOGIN_ACCOUNT").startsWith(account));
        assertFalse(login.getString("ID").isEmpty());
        assertFalse(login.getString("TIMESTAMP").isEmpty());
        assertEquals("", login.getString("agentName"));
        String sign = login.getString("sign");
        // The sign must occur in the answer text of at least one received request, so a sign the
        // server never sent fails the check.
        assertTrue(message, !sign.isEmpty() && server.received().stream().anyMatch(r -> r.answer.contains(sign)));
    }

    @Test
    public void loginScreenLogsInAsGuestByFacebookAndBySavedAccount() throws Exception {
        submit(screen(loginScreen()), "ivDirect");
        assertLoggedIn("GUEST");

        View login = screen(loginScreen());
        submit(login, "ivFB"); // no Facebook account: cancelled
        // Still one message: the cancelled Facebook attempt told Unity nothing.
        assertEquals(1, UnityPlayer.MESSAGES.size());
        // With an account in this property, the same button logs in, and the account it reports is
        // FCBK-prefixed.
        System.setProperty(Session.ACCOUNT_PROPERTY, "ann.fb");
        submit(login, "ivFB");
        assertLoggedIn("FCBK");

        register("ann01", "pw0001");
        // The list holds account and password pairs, each value followed by a comma; this value is
        // two pairs, with old01 first.
        settings().edit().putString("accounts", "old01,pw9999,ann01,pw0001,").commit();
        login = screen(loginScreen());
        type(login, "etPassword", "wrong1");
        submit(login, "btnLogin");
        assertEquals("wrong account or password", ShadowToast.getTextOfLatestToast());
        view(login, "ivAccountList").performClick();
        ListView list = (ListView) view(shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView(), "lvAccountList");
        // Robolectric creates the list's rows only when they are populated, so this is needed
        // before getChildAt can return a row.
        shadowOf(list).populateItems();
        view(list.getChildAt(0), "ivDelete").performClick(); // old01 goes
        // Deleting a row changes the adapter, so the rows are populated again; row 0 is now ann01.
        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("ann01/pw0001", text(login, "etAccount") + "/" + text(login, "etPassword"));
        submit(login, "btnLogin");
        assertLoggedIn("ann01");
        // After the successful login, old01 is no longer in the list, since it was deleted above.
        assertEquals("ann01,pw0001,", settings().getString("accounts", null));

        // ann01 is stored with a password other than the one the server knows.
        settings().edit().putString("accounts", "old01,pw9999,ann01,oldpw1,").commit();
        login = screen(loginScreen());
        type(login, "etAccount", "ann01");
        type(login, "etPassword", "pw0001");
        submit(login, "btnLogin");
        // Logging in with the right password moves ann01 to the front with that password, and
        // old01 follows unchanged.
        assertEquals("ann01,pw0001,old01,pw9999,", settings().getString("accounts", null));

        register("cid03", "pw,0003"); // a password with a comma: not put in the list
        login = screen(loginScreen());
        type(login, "etAccount", "cid03");
        type(login, "etPassword", "pw,0003");
        submit(login, "btnLogin");
        assertLoggedIn("cid03");
        // Unchanged, since a comma in the password would split the pair when the list is read
        // back.
        assertEquals("ann01,pw0001,old01,pw9999,", settings().getString("accounts", null));
    }

    @Test
    public void startLogsTheRememberedAccountInOrOpensTheLoginScreen() throws Exception {
        submit(screen(loginScreen()), "ivDirect");
        register("bob02", "pw0002"); // after a guest: the registered account is remembered
        // Clearing leaves only what the new start sends, so assertLoggedIn sees the automatic
        // login.
        UnityPlayer.MESSAGES.clear();
        // A second MainActivity, started with bob02 remembered, logs that account in by itself.
        Robolectric.buildActivity(MainActivity.class).setup();
        awaitAnswer();
        assertLoggedIn("bob02");

        // A stored password the server rejects makes the next start fail: a toast appears,
        // autologin is stored as false (the default passed to getBoolean is true), and the login
        // screen is started instead.
        settings().edit().putString("password", "stale2").commit();
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        awaitAnswer();
        assertEquals("wrong account or password", ShadowToast.getTextOfLatestToast());
        assertFalse(settings().getBoolean("autologin", true));
        assertEquals(LoginActivity.class.getName(),
                shadowOf((Activity) again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void registerWindowAndRegisterDialogLogTheNewAccountIn() throws Exception {
        EntranceActivity entrance = entrance(new Intent(game, EntranceActivity.class));
        view(top(entrance), "btn_register").performClick();
        View window = top(entrance);
        type(window, "username_edittext", "cat03");
        type(window, "password_text", "pw0003");
        // The confirm field is still empty, so the form is refused with a toast and no request is
        // sent.
        submit(window, "register_button");
        assertEquals("Please fill in every field.", ShadowToast.getTextOfLatestToast());
        type(window, "confirmpassword_text", "pw0003");
        submit(window, "register_button");
        assertEquals("registered", answerDialog());
        assertLoggedIn("cat03");
        assertTrue(entrance.isFinishing());

        View form = registerDialog();
        type(form, "etRegisterAccount", "cat03");
        type(form, "etRegisterPassword", "pw0003");
        type(form, "etConfirmPassword", "pw0004");
        submit(form, "btnRegister");
        // The mismatch is caught before any request is sent.
        assertEquals("The two passwords differ.", ShadowToast.getTextOfLatestToast());
        type(form, "etConfirmPassword", "pw0003");
        submit(form, "btnRegister");
        // With the confirmation corrected, the duplicate name reaches the server and the server's
        // message is shown.
        assertEquals("account cat03 exists", answerDialog());
        type(form, "etRegisterAccount", "dan04");
        submit(form, "btnRegister");
        assertEquals("registered", answerDialog());
        assertLoggedIn("dan04");
        // Three requests reached the server: cat03 from the window, the duplicate cat03 and dan04;
        // the two refusals that only toasted sent nothing.
        assertEquals(3, server.received("/api/register").size());
    }

    @Test
    public void accountCentreChangesThePasswordAndBindsAnEmail() throws Exception {
        register("eve05", "pw0005");
        EntranceActivity entrance = entrance(new Intent(game, EntranceActivity.class));
        // Once a registered account is logged in, the centre labels it "Game account".
        assertEquals("Game account", text(top(entrance), "mark_count_text"));
        view(top(entrance), "account_security_btn1").performClick(); // change password
        View form = top(entrance);
        type(form, "curpassword_text", "wrong5");
        type(form, "new_password_text", "pw5555");
        type(form, "confirm_password_text", "pw5556");
        submit(form, "change_password_btn");
        // The two new passwords are compared before the current one is sent, so the toast comes
        // first.
        assertEquals("The two passwords differ.", ShadowToast.getTextOfLatestToast());
        type(form, "confirm_password_text", "pw5555");
        submit(form, "change_password_btn");
        assertEquals("wrong account or password", answerDialog());
        type(form, "curpassword_text", "pw0005");
        submit(form, "change_password_btn");
        assertEquals("password changed", answerDialog());
        // The callback fires once, only for the successful change, and carries the account's name.
        assertEquals("[changePsd eve05]", callbacks.toString());
        assertTrue(entrance.isFinishing());

        entrance = entrance(new Intent(game, EntranceActivity.class));
        view(top(entrance), "account_security_btn2").performClick(); // bind e-mail
        type(top(entrance), "bind_email_edittext", "eve@example.org");
        submit(top(entrance), "bind_email_btn");
        assertEquals("e-mail eve@example.org bound", answerDialog());

        // A fresh login screen rejects the old password and accepts the new one, so the change
        // reached the server.
        View login = screen(loginScreen());
        type(login, "etPassword", "pw0005");
        submit(login, "btnLogin");
        assertEquals("wrong account or password", ShadowToast.getTextOfLatestToast());
        type(login, "etPassword", "pw5555");
        submit(login, "btnLogin");
        assertLoggedIn("eve05");
    }

    @Test
    public void guestUpgradesThenRetrievesThePasswordOfItsNewName() throws Exception {
        submit(screen(loginScreen()), "ivDirect");
        api.sqwSDKPresentUserUpgradeView();
        shadowOf(Looper.getMainLooper()).idle();
        // The upgrade view is started from game, so its intent is taken from game's started
        // activities and built here.
        EntranceActivity entrance = entrance(shadowOf((Activity) game).getNextStartedActivity());
        View form = top(entrance);
        type(form, "username_edittext", "fay06");
        type(form, "password_text", "pw0006");
        type(form, "confirmpassword_text", "pw0007");
        type(form, "email_text", "fay@example.org");
        submit(form, "register_button");
        assertEquals("The two passwords differ.", ShadowToast.getTextOfLatestToast());
        type(form, "confirmpassword_text", "pw0006");
        submit(form, "register_button");
        assertEquals("account upgraded to fay06", answerDialog());
        // There is one bind callback, and it carries the guest's account rather than the new name.
        assertTrue(callbacks.toString(), callbacks.size() == 1 && callbacks.get(0).startsWith("bind GUEST"));

        api.sqwSDKLogOut();
        entrance = entrance(new Intent(game, EntranceActivity.class));
        view(top(entrance), "login_forget_password").performClick();
        form = top(entrance);
        type(form, "retrive_username_edittext", "fay06");
        type(form, "bind_email_edittext", "nobody@example.org");
        submit(form, "retrieve_password_btn");
        // The server checks the name against the e-mail bound at the upgrade, and a wrong e-mail
        // is refused with both values named.
        assertEquals("no account fay06 with e-mail nobody@example.org", answerDialog());
        type(form, "bind_email_edittext", "fay@example.org");
        submit(form, "retrieve_password_btn");
        assertEquals("Done. Please check your e-mail.", answerDialog());

        submit(screen(loginScreen()), "btnLogin"); // the remembered fay06 / pw0006
        // Logging in as fay06 still reports a GUEST-prefixed account to Unity.
        assertLoggedIn("GUEST");
    }

    @Test
    public void logoutByDialogByAccountCentreAndSilently() throws Exception {
        // With nobody logged in, the logout view shows only a toast.
        api.sqwSDKPresentLogoutView();
        assertEquals("Please log in first.", ShadowToast.getTextOfLatestToast());
        register("gus07", "pw0007");
        api.sqwSDKPresentLogoutView();
        // Confirming logs out at once: the player is no longer logged in, autologin is off and one
        // logout callback fires.
        view(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "tvConfirm").performClick();
        assertFalse(api.sqwHaveLogin());
        assertFalse(settings().getBoolean("autologin", true));
        assertEquals("[logout]", callbacks.toString());

        submit(screen(loginScreen()), "btnLogin");
        EntranceActivity entrance = entrance(new Intent(game, EntranceActivity.class));
        // Binding an e-mail changes the account centre: its second button becomes Log out, as the
        // next window shows.
        view(top(entrance), "account_security_btn2").performClick(); // bind e-mail
        type(top(entrance), "bind_email_edittext", "gus@example.org");
        submit(top(entrance), "bind_email_btn");
        answerDialog();
        entrance = entrance(new Intent(game, EntranceActivity.class));
        View centre = top(entrance);
        assertEquals("Change password/Log out", text(centre, "account_security_btn1") + "/"
                + text(centre, "account_security_btn2"));
        view(centre, "account_security_btn2").performClick();
        View confirm = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("Log out of this account?", text(confirm, "message"));
        // Confirming closes EntranceActivity, turns autologin off and fires a second logout
        // callback.
        view(confirm, "positiveButton").performClick();
        assertTrue(entrance.isFinishing());
        assertFalse(settings().getBoolean("autologin", true));
        assertEquals("[logout, logout]", callbacks.toString());

        submit(screen(loginScreen()), "ivDirect");
        // sqwSDKLogOut logs out without a dialog and still fires the logout callback.
        api.sqwSDKLogOut();
        assertFalse(api.sqwHaveLogin());
        assertFalse(settings().getBoolean("autologin", true));
        assertEquals("[logout, logout, logout]", callbacks.toString());
        UnityPlayer.MESSAGES.clear();
        // With autologin off, a fresh start sends nothing to Unity.
        Robolectric.buildActivity(MainActivity.class).setup();
        awaitAnswer();
        assertTrue(UnityPlayer.MESSAGES.isEmpty());
    }
}
