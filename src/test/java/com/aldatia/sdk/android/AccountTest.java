/*
 * Runs Program A under Robolectric the way Unity would. Each test starts a fresh ProgramA with its
 * Members, calls LaunchActivity's nsNewClient_ entry points and calls program.settle() before
 * checking. The SDK dialogs are driven by view id name through click, type and tap. Results are
 * checked in three places: the calls recorded on game, the messages sent through UnityPlayer and
 * read with message, and the member records and LocalData. restart relaunches with the same game,
 * so tests clear game.calls when only the new launch should count.
 */
package com.aldatia.sdk.android;

import static com.aldatia.sdk.android.ProgramA.message;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.aldatia.authclient_three.LocalData;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.aldatia.Members;
import standin.aldatia.Members.Member;

/**
 * Program A's account jobs (sign-in, refresh, log-out and switch, delete, reset, phone binding), each from LaunchActivity as Unity drives it, with the player tapping the SDK's dialogs,
 * against the members the game-service stand-in keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Name the account a Google or Apple sign-in gets; with no Google value set, a Google sign-in
     * does not reach the game.
     */
    private static final String GOOGLE = "standin.google.account";
    private static final String APPLE = "standin.apple.account";

    private ProgramA program;
    private Members members;
    private LaunchActivity activity;
    /**
     * One Game per test, shared across restarts, so calls from several launches pile up in
     * game.calls until cleared.
     */
    private final ProgramA.Game game = new ProgramA.Game(false);

    @Before
    public void start() throws Exception {
        program = new ProgramA();
        // The member records the program's service answers from; tests create and change accounts
        // here directly.
        members = program.service.members;
        activity = program.start(game);
    }

    @After
    public void stop() {
        // System properties outlive the test, so they are cleared before the next test could sign
        // in with them.
        System.clearProperty(GOOGLE);
        System.clearProperty(APPLE);
        program.close();
    }

    /**
     * Checks the latest OnAuth only: code 1, the member's uid and its current token, read at
     * assertion time so a refreshed token is what must match.
     */
    private void assertSignedIn(Member member) throws Exception {
        JSONObject auth = game.last("OnAuth");
        assertNotNull("no OnAuth", auth);
        assertEquals(auth.toString(), 1, auth.getInt("code"));
        assertEquals(member.gameUid, auth.getString("uid"));
        assertEquals(member.token, auth.getString("token"));
    }

    /**
     * Google and Apple sign-ins create members the test never registered; this finds the first one
     * with an open id on the channel, or null.
     */
    private Member withChannel(String channel) {
        return members.all.stream().filter(member -> member.openIds.containsKey(channel)).findFirst().orElse(null);
    }

    /**
     * True when any recorded request path ends with the name, such as MemberLogin, which lets a
     * test prove a check stopped before any request.
     */
    private boolean requested(String path) {
        return program.service.requests.stream().anyMatch(request -> request.path.endsWith(path));
    }

    private String text(String idName) {
        return ((TextView) program.view(idName)).getText().toString();
    }

    @Test
    public void accountLoginReachesTheGameAndTheNextStartSignsInSilently() throws Exception {
        Member member = members.register("player0001", "secret12");

        program.signIn(activity, "player0001", "secret12");
        assertSignedIn(member);

        // restart relaunches on the same game; clearing its calls afterwards leaves only this
        // launch's OnAuth to check.
        activity = program.restart(game);
        game.calls.clear();
        activity.nsNewClient_Auth();
        program.settle();
        assertSignedIn(member);
        // No sign-up view means the second launch signed in from stored data without showing the
        // dialog.
        assertNull(program.view("np_signup_rl"));
    }

    @Test
    public void theSignUpDialogStillSignsInAfterTheDeviceTurns() throws Exception {
        Member member = members.register("player0001", "secret12");
        activity.nsNewClient_Auth();
        program.settle();
        // The device turns while the sign-up dialog is open; logIn must still finish for the same
        // member.
        program.turn();
        program.logIn("player0001", "secret12");
        assertSignedIn(member);
    }

    @Test
    public void accountLoginRefusesAShortNameAnUnknownAccountAndAWrongPassword() throws Exception {
        members.register("player0001", "secret12");
        activity.nsNewClient_Auth();
        program.settle();
        program.click("np_signup_rl");

        // "short" has five characters and is refused by the format check, so MemberLogin is never
        // requested.
        program.type("np_signup_account_et", "short");
        program.type("np_signup_password_et", "secret12");
        program.click("np_login_btn");
        assertEquals(ProgramA.string("np_register_aldatia_account_format_wrong"), text("np_np_login_warn_tv"));
        assertFalse(requested("MemberLogin"));

        // Only the account text changes; the password typed earlier stays in its field.
        program.type("np_signup_account_et", "nobody0001");
        program.click("np_login_btn");
        assertEquals(ProgramA.string("np_signup_fail_not_exist"), text("np_np_login_warn_tv"));

        program.type("np_signup_account_et", "player0001");
        program.type("np_signup_password_et", "wrong123");
        program.click("np_login_btn");
        // A wrong password shows a dialog containing (-110), and the game gets no OnAuth.
        assertTrue(program.showing("(-110)"));
        assertNull(game.last("OnAuth"));
    }

    @Test
    public void thePrivacyBoxStartsTickedAndUntickedItStopsTheAccountLogin() throws Exception {
        activity.nsNewClient_Auth();
        program.settle();
        // picture and drawable compare resource ids, so this proves the box starts ticked.
        assertEquals(drawable("vipcheckbox_tick"), picture("np_privacy_img"));

        program.click("np_privacy_ll");
        assertEquals(drawable("vipcheckbox"), picture("np_privacy_img"));
        program.click("np_signup_rl");
        // With the box unticked, tapping the account login shows the privacy warning and the
        // account field stays hidden.
        assertEquals(ProgramA.string("np_provicy_check"), text("np_main_warn_tv"));
        assertFalse(program.view("np_signup_account_et").isShown());
    }

    private int picture(String idName) {
        // Robolectric's shadow reports which resource id built the view's background drawable.
        return org.robolectric.Shadows.shadowOf(program.view(idName).getBackground()).getCreatedFromResId();
    }

    private int drawable(String name) {
        // getIdentifier returns 0 when no drawable has that name.
        return activity.getResources().getIdentifier(name, "drawable", activity.getPackageName());
    }

    @Test
    public void registerRefusesATakenNameAndRegisterAndFastRegisterMakeAccountsThatSignIn() throws Exception {
        members.register("player0001", "secret12");
        activity.nsNewClient_Auth();
        program.settle();
        program.click("np_signup_rl");
        program.click("np_signup_register_tv");
        program.type("np_register_account_et", "player0001");
        program.type("np_register_password_et", "pass1234");
        program.type("np_register_check_password_et", "pass1234");
        program.click("np_register_btn");
        // A taken name shows the warning under the account field.
        assertEquals(ProgramA.string("np_register_fail_taken_content"), text("np_register_account_warn_tv"));

        // Both password fields keep pass1234, so only the new name is typed before registering
        // again.
        program.type("np_register_account_et", "newplayer1");
        program.click("np_register_btn");
        Member registered = members.byAccount("newplayer1");
        assertEquals("pass1234", registered.password);
        // A successful registration carries the new account name into the sign-in form.
        assertEquals("newplayer1", text("np_signup_account_et"));
        program.click("np_login_btn");
        assertSignedIn(registered);

        // switchAccount signs the registered account out so the fast register path starts from the
        // dialog again.
        program.switchAccount(activity);
        activity.nsNewClient_Auth();
        program.settle();
        program.click("np_fastregister_rl");
        // Fast register fills in a generated account and password; the member is found by the
        // shown name, and its stored password must match the shown one.
        Member fast = members.byAccount(text("np_fast_signup_account_et"));
        assertEquals(fast.password, text("np_fast_signup_password_et"));
        program.click("np_fast_login_btn");
        assertSignedIn(fast);
    }

    @Test
    public void googleAndAppleSignInTheAccountsTheirSettingsNameAndClosingReportsMinusOne() throws Exception {
        // Without the Google property no OnAuth arrives; closing the dialog then reports code -1.
        program.signInWithGoogle(activity);
        assertNull(game.last("OnAuth"));
        program.click("np_signup_back");
        assertEquals(-1, game.last("OnAuth").getInt("code"));

        System.setProperty(GOOGLE, "alice@example.org");
        program.signInWithGoogle(activity);
        Member alice = withChannel("Google");
        assertSignedIn(alice);
        // A restart signs the Google member in again without any dialog.
        activity = program.restart(game);
        game.calls.clear();
        activity.nsNewClient_Auth();
        program.settle();
        assertSignedIn(alice);

        program.switchAccount(activity);
        System.setProperty(APPLE, "bob@example.org");
        activity.nsNewClient_Auth();
        program.settle();
        // An Apple sign-in makes a separate member with its own game uid.
        program.click("apple_signup_rl");
        Member bob = withChannel("Apple");
        assertSignedIn(bob);
        assertNotEquals(alice.gameUid, bob.gameUid);
    }

    @Test
    public void forgottenAccountAndPasswordComeByMailAndOnlyTheNewPasswordSignsIn() throws Exception {
        Member member = members.register("player0001", "secret12");
        member.email = "player@example.org";
        activity.nsNewClient_Auth();
        program.settle();
        program.click("np_signup_rl");

        // An unknown address shows the not-exist dialog, while the bound address gets a mail
        // listing its accounts, recorded in members.sent.
        program.click("np_signup_forget_account_tv");
        program.type("np_forget_account_email_et", "nobody@example.org");
        program.click("np_forget_account_send_btn");
        assertTrue(program.showing(ProgramA.string("np_forget_account_not_exist")));
        // button4 is the label tapped to close the message dialogs throughout these flows.
        program.tap(ProgramA.string("bind_switch_dialog_button4"));
        program.type("np_forget_account_email_et", "player@example.org");
        program.click("np_forget_account_send_btn");
        assertTrue(members.sent.contains("player@example.org: your accounts: player0001"));
        program.tap(ProgramA.string("bind_switch_dialog_button4"));

        program.click("np_signup_forget_password_tv");
        program.type("np_forget_password_account_et", "player0001");
        program.click("np_forget_password_way_send_btn");
        program.tap(ProgramA.string("bind_switch_dialog_button4"));
        // Leaving after the first send and coming back must start at step one, with the second
        // step hidden again.
        program.click("np_forget_password_back_tv");
        program.click("np_signup_forget_password_tv");
        assertEquals(View.GONE, program.view("np_forget_password_second_step_rl").getVisibility());
        program.type("np_forget_password_account_et", "player0001");
        program.click("np_forget_password_way_send_btn");
        program.tap(ProgramA.string("bind_switch_dialog_button4"));
        // A wrong code shows the verify error; the code that works is the last one sent to the
        // member's address.
        program.type("np_forget_password_verify_edit_et", "wrong");
        program.click("np_forget_password_verify_btn");
        assertTrue(program.showing(ProgramA.string("np_forget_password_verify_error")));
        program.tap(ProgramA.string("bind_switch_dialog_button4"));
        program.type("np_forget_password_verify_edit_et", members.lastCode("player@example.org"));
        program.click("np_forget_password_verify_btn");
        program.type("np_forget_password_new_enter_et", "newpass99");
        program.type("np_forget_password_reenter_et", "newpass99");
        program.click("np_forget_new_password_confirm_btn");
        program.click("np_forget_password_final_confirm");

        // The old password now fails with (-110), and only the new one signs in.
        program.type("np_signup_account_et", "player0001");
        program.type("np_signup_password_et", "secret12");
        program.click("np_login_btn");
        assertTrue(program.showing("(-110)"));
        program.tap(ProgramA.string("bind_switch_dialog_button4"));
        program.type("np_signup_password_et", "newpass99");
        program.click("np_login_btn");
        assertSignedIn(member);
    }

    @Test
    public void refreshTokenSignsInAgainWithANewTokenWhileSomeoneIsSignedIn() throws Exception {
        Member member = members.register("player0001", "secret12");
        program.signIn(activity, "player0001", "secret12");
        String first = member.token;

        // Refresh signs the member in again; member.token has changed, and assertSignedIn reads
        // the new value.
        activity.nsNewClient_RefreshToken();
        program.settle();
        assertSignedIn(member);
        assertNotEquals(first, member.token);

        program.switchAccount(activity);
        game.calls.clear();
        // With nobody signed in after switchAccount, refresh sends no OnAuth at all.
        activity.nsNewClient_RefreshToken();
        program.settle();
        assertNull(game.last("OnAuth"));
    }

    @Test
    public void refreshAfterASwitchKeepsTheAccountSignedInOnTheDialog() throws Exception {
        members.register("player0001", "secret12");
        Member other = members.register("player0002", "secret34");
        program.signIn(activity, "player0001", "secret12");
        // A restart and a silent sign-in come first, so the switch starts from a restored login.
        activity = program.restart(game);
        activity.nsNewClient_Auth();
        program.settle();

        program.switchAccount(activity);
        program.signIn(activity, "player0002", "secret34");
        activity.nsNewClient_RefreshToken();
        program.settle();
        assertSignedIn(other);
        // The stored account follows the switch, and the next restart signs in player0002.
        assertEquals("player0002", LocalData.getNPUserAccount(activity, true));

        activity = program.restart(game);
        game.calls.clear();
        activity.nsNewClient_Auth();
        program.settle();
        assertSignedIn(other);
    }

    @Test
    public void logoutAndTransferClearTheLoginAndTellTheGameUnlessCancelled() throws Exception {
        Member member = members.register("player0001", "secret12");
        program.signIn(activity, "player0001", "secret12");

        activity.nsNewClient_Logout();
        program.settle();
        // Skipping the logout dialog reports -1 and keeps the stored game uid.
        program.tap(ProgramA.string("switch_dialogV4_guest_skip_btn"));
        assertEquals(-1, game.last("OnLogout").getInt("code"));
        assertEquals(member.gameUid, LocalData.getNPGameUid(activity, true));

        program.switchAccount(activity);
        // switchAccount reports 1 and empties both the game uid and the auth position.
        assertEquals(1, game.last("OnLogout").getInt("code"));
        assertEquals("", LocalData.getNPGameUid(activity, true));
        assertEquals("", LocalData.getAuthPosition(activity, true));

        program.signIn(activity, "player0001", "secret12");
        activity.nsNewClient_TransferAccount("GameManager", "OnTransfer");
        program.settle();
        // button1 confirms the transfer; afterwards Auth shows the sign-up dialog, so the login
        // was cleared.
        program.tap(ProgramA.string("bind_switch_dialog_button1"));
        assertEquals(1, message("GameManager", "OnTransfer").getInt("code"));
        activity.nsNewClient_Auth();
        program.settle();
        assertNotNull(program.view("np_signup_rl"));
    }

    @Test
    public void deleteTakesTheCodeSentToTheBoundEmailAndNeedsOneBound() throws Exception {
        Member member = members.register("player0001", "secret12");
        program.signIn(activity, "player0001", "secret12");

        activity.nsNewClient_DeleteAccountDialog("GameManager", "OnDelete");
        program.settle();
        // Confirming the delete with no email bound shows the not-bind dialog; cancelling leaves
        // the member as it was.
        program.click("np_delete_btn");
        program.tap(ProgramA.string("delete_agree_check_confirm"));
        assertTrue(program.showing(ProgramA.string("delete_error_not_bind_title")));
        program.tap(ProgramA.string("delete_agree_check_cancel"));
        assertFalse(member.deleted());

        member.email = "player@example.org";
        activity.nsNewClient_DeleteAccountDialog("GameManager", "OnDelete");
        program.settle();
        program.click("np_delete_btn");
        program.tap(ProgramA.string("delete_agree_check_confirm"));
        // With an email bound, the dialog shows that address and asks for the code sent to it.
        assertEquals("player@example.org", text("delete_bind_email_content"));
        program.type("np_email_verfy_et", "wrong");
        program.click("np_verify_email_send_btn");
        assertTrue(program.showing(ProgramA.string("delete_np_account_verify_code_error")));
        program.tap(ProgramA.string("bind_switch_dialog_button4"));
        assertFalse(member.deleted());
        program.type("np_email_verfy_et", members.lastCode("player@example.org"));
        program.click("np_verify_email_send_btn");
        program.tap(ProgramA.string("bind_switch_dialog_button4"));

        // The result goes to the Unity object and method named in the call, with code 1 and
        // message Success; the member is deleted and the stored game uid emptied.
        JSONObject result = message("GameManager", "OnDelete");
        assertEquals(1, result.getInt("code"));
        assertEquals("Success", result.getString("message"));
        assertTrue(member.deleted());
        assertEquals("", LocalData.getNPGameUid(activity, true));
    }

    @Test
    public void aDeletedAccountIsRefusedAtSignInUntilRecovered() throws Exception {
        Member member = members.register("player0001", "secret12");
        program.signIn(activity, "player0001", "secret12");
        // Setting deletedAt marks the member deleted directly in the records, without the SDK's
        // delete flow.
        member.deletedAt = System.currentTimeMillis();

        activity = program.restart(game);
        game.calls.clear();
        activity.nsNewClient_Auth();
        program.settle();
        assertNull(game.last("OnAuth"));
        // The next launch holds back OnAuth and shows the deleted-account warning.
        assertTrue(program.showing(ProgramA.string("delete_np_account_warning_title")));

        // Recover clears the deletion; closing the following dialog finishes the sign-in.
        program.tap(ProgramA.string("delete_np_account_warning_recover"));
        assertFalse(member.deleted());
        program.tap(ProgramA.string("bind_switch_dialog_button4"));
        assertSignedIn(member);
    }

    @Test
    public void resetClearsTheGameDataUnlessTheAccountIsBeingDeleted() throws Exception {
        Member member = members.register("player0001", "secret12");
        program.signIn(activity, "player0001", "secret12");

        activity.nsNewClient_ResetOpenIDDataDialog("GameManager", "OnReset");
        program.settle();
        program.click("np_reset_btn");
        program.tap(ProgramA.string("reset_np_data_check_confirm"));
        program.tap(ProgramA.string("bind_switch_dialog_button4"));
        assertEquals(1, message("GameManager", "OnReset").getInt("code"));
        // One confirmed reset reports 1 and counts one reset on the member.
        assertEquals(1, member.resets);

        // Cleared so the null check below sees only messages from the second attempt.
        UnityPlayer.MESSAGES.clear();
        member.deletedAt = System.currentTimeMillis();
        activity.nsNewClient_ResetOpenIDDataDialog("GameManager", "OnReset");
        program.settle();
        program.click("np_reset_btn");
        program.tap(ProgramA.string("reset_np_data_check_confirm"));
        // A member marked deleted gets a dialog showing ( -450 ), no OnReset and no extra reset.
        assertTrue(program.showing("( -450 )"));
        assertNull(message("GameManager", "OnReset"));
        assertEquals(1, member.resets);
    }

    @Test
    public void aPhoneIsBoundWithTheSmsCodeSentToItOnceGoogleIsBound() throws Exception {
        members.register("player0001", "secret12");
        program.signIn(activity, "player0001", "secret12");
        activity.nsNewClient_GetPhoneAreaCode("GameManager", "OnArea");
        // Signed in with an account only, the area code call answers -11 at once, with no settle
        // and no PhoneAreaCodeGet request.
        assertEquals(-11, message("GameManager", "OnArea").getInt("code"));
        assertFalse(requested("PhoneAreaCodeGet"));

        program.switchAccount(activity);
        System.setProperty(GOOGLE, "alice@example.org");
        program.signInWithGoogle(activity);
        Member alice = withChannel("Google");

        // Both calls are made before one settle; their answers go to different methods.
        activity.nsNewClient_GetPhoneBindingCheck("GameManager", "OnPhone");
        activity.nsNewClient_GetPhoneAreaCode("GameManager", "OnArea");
        program.settle();
        assertEquals(-452, message("GameManager", "OnPhone").getInt("code"));
        // After the Google sign-in the phone check gives -452 and the area codes include 886,
        // while the email check gives -453.
        assertTrue(message("GameManager", "OnArea").getString("data").contains("\"AreaCode\":\"886\""));
        activity.nsNewClient_GetEmailBindingCheck("GameManager", "OnEmail");
        program.settle();
        assertEquals(-453, message("GameManager", "OnEmail").getInt("code"));

        activity.nsNewClient_GetVerifyCodeCheck("GameManager", "OnSms", "886", "912345678");
        program.settle();
        assertEquals(1, message("GameManager", "OnSms").getInt("code"));
        // A wrong SMS code gives -3 and binds nothing.
        activity.nsNewClient_BindPhoneAccount("GameManager", "OnBind", "886", "912345678", "wrong");
        program.settle();
        assertEquals(-3, message("GameManager", "OnBind").getInt("code"));
        assertEquals("", alice.phone);
        // The right code is the last one sent to the area code and number joined, 886912345678,
        // which is also how the phone is stored.
        activity.nsNewClient_BindPhoneAccount("GameManager", "OnBind", "886", "912345678", members.lastCode("886912345678"));
        program.settle();
        assertEquals(1, message("GameManager", "OnBind").getInt("code"));
        activity.nsNewClient_GetPhoneBindingCheck("GameManager", "OnPhone");
        program.settle();
        assertEquals(1, message("GameManager", "OnPhone").getInt("code"));
        assertEquals("886912345678", alice.phone);
    }
}
