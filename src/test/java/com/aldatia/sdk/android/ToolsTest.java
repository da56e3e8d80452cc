/*
 * Drives the tool screens the way the game would: each test signs the registered player in through
 * the launch activity and calls one of its nsNewClient_ entry points. It then follows the Intent
 * Robolectric recorded into the started activity and works its views by resource-id name or by
 * shown text. program.settle() runs after every action so queued work finishes before anything is
 * asserted. Results are checked on screen and in the service's members, tool list, mailbox and
 * customer-service data, and achievements in the static UNLOCKED and STEPS collections of
 * AchievementsClient.
 */
package com.aldatia.sdk.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.aldatia.authclient_three.NPToolWebView;
import com.aldatia.toollist_three.fragment.NPHomeFragmentV4;
import com.aldatia.toollist_three.main.NPAuthToolActivity;
import com.aldatia.toollist_three.main.NPBoardPopActivity;
import com.aldatia.toollist_three.main.NPPlatformChangeActivity;
import com.aldatia.toollist_three.tool.NPToolUtils;
import com.google.android.gms.games.AchievementsClient;
import com.unity3d.player.UnityPlayer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.aldatia.Members;
import standin.aldatia.Members.Member;

/**
 * Program A's tool jobs, each from LaunchActivity as Unity drives it after a sign-in: the tool list
 * and its tabs, the fan page, survey, VIP reminder and support centre and achievements, against what the game-service stand-in keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

    private ProgramA program;
    private Members members;
    private LaunchActivity activity;
    private Member player;
    /**
     * JUnit builds a new test object for each test, so every test hands a fresh Game to
     * program.start.
     */
    private final ProgramA.Game game = new ProgramA.Game(false);

    @Before
    public void start() throws Exception {
        // A new ProgramA per test keeps service data from one test out of the next.
        program = new ProgramA();
        members = program.service.members;
        activity = program.start(game);
        // The player exists before any sign-in; tests that need a bound email, phone or
        // registration date set them on player before calling signIn().
        player = members.register("player0001", "secret12");
    }

    /** The player signs in with the account, and the game names its server and role. */
    private void signIn() throws Exception {
        program.signIn(activity, "player0001", "secret12");
        // The first argument is shown as the role name and the second as the server: ("R7", "S1")
        // later reads "S1 R7" in the account tab.
        activity.nsNewClient_SetToolListInfo("R7", "S1");
    }

    @After
    public void stop() {
        // The achievements test sets this property to sign in with Google; clearing it keeps later
        // tests on the password sign-in.
        System.clearProperty("standin.google.account");
        program.close();
    }

    /** The activity that the last call on this activity started, brought up as Android would. */
    private <T extends Activity> T started(Activity from, Class<T> type) throws Exception {
        // getNextStartedActivity consumes the recorded Intent, so each call sees the next launch
        // and a second call on the same launch gets null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        // Fails early if a different screen than expected was launched.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Built from the recorded Intent so its extras, such as the page numbers, reach the new
        // activity.
        T started = Robolectric.buildActivity(type, intent).setup().get();
        // Lets the new screen's startup requests finish before the caller inspects it.
        program.settle();
        return started;
    }

    private NPAuthToolActivity toolList(int page, int innerPage) throws Exception {
        // Page numbers go through unchanged; the tests use 2 for the account tab, 3 for customer
        // service, 6 for the mailbox and 7 for the official site.
        activity.nsNewClient_ShowTargetToolList(page, innerPage);
        program.settle();
        return started(activity, NPAuthToolActivity.class);
    }

    private static View view(Activity activity, String idName) {
        // Looks the id up by name at run time, so the tests do not need the R class of the tool
        // screens.
        return activity.findViewById(activity.getResources().getIdentifier(idName, "id", activity.getPackageName()));
    }

    private void click(Activity activity, String idName) throws Exception {
        view(activity, idName).performClick();
        // Settling after the click lets the requests and dialogs it started complete before
        // assertions.
        program.settle();
    }

    private static void type(Activity activity, String idName, String text) {
        ((TextView) view(activity, idName)).setText(text);
    }

    private static String text(Activity activity, String idName) {
        return ((TextView) view(activity, idName)).getText().toString();
    }

    private void tapText(Activity activity, String text) throws Exception {
        // Searches the whole window, dialogs' host included, for a view showing exactly this text.
        View view = ProgramA.withText(activity.getWindow().getDecorView(), text, true);
        assertNotNull("no \"" + text + "\" shown", view);
        // Labels are often not clickable themselves, so this climbs to the nearest clickable
        // ancestor, such as the list row or button that owns the label.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        program.settle();
    }

    private static String toast() {
        // Gives only the most recent toast of the run, so each assertion compares against whatever
        // was shown last.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void showToolListOpensTheHomeTabWithTheBannersAndBoardPostsOfTheService() throws Exception {
        signIn();
        activity.nsNewClient_ShowToolList();
        program.settle();
        NPAuthToolActivity tool = started(activity, NPAuthToolActivity.class);
        ViewGroup tabs = (ViewGroup) view(tool, "np_tool_tab_ll");
        // One tab for each bookmark the service holds.
        assertEquals(program.service.toolList.bookmarks.size(), tabs.getChildCount());
        // pictures() counts only images that loaded and carry their URL as tag, so this proves
        // both banners were fetched and shown.
        List<String> pictures = pictures(view(tool, "np_home_fl"));
        assertTrue(pictures.toString(), pictures.contains(program.service.toolList.banners.get(0).picture));
        assertTrue(pictures.toString(), pictures.contains(program.service.toolList.banners.get(1).picture));

        click(tool, "np_notice_btn");
        assertNotNull(ProgramA.withText(tool.getWindow().getDecorView(), "Winter event", true));
        // Tapping a post opens its popup for result, with the post body carried in the "data"
        // extra.
        tapText(tool, "Maintenance on Friday");
        Intent popup = shadowOf(tool).getNextStartedActivityForResult().intent;
        assertTrue(popup.getStringExtra("data").contains("02:00 to 04:00"));
        // The popup is built by hand from the same Intent; its first button closes it, and its
        // result is handed back to the tool screen as Android would on finish.
        NPBoardPopActivity notice = Robolectric.buildActivity(NPBoardPopActivity.class, popup).setup().get();
        assertNotNull(ProgramA.withText(notice.getWindow().getDecorView(), "Maintenance on Friday", true));
        ProgramA.views(notice.getWindow().getDecorView(), Button.class, new ArrayList<>()).get(0).performClick();
        shadowOf(tool).receiveResult(popup, shadowOf(notice).getResultCode(), shadowOf(notice).getResultIntent());
        program.settle();
        // The board must still list the post after the popup returns.
        assertNotNull(ProgramA.withText(tool.getWindow().getDecorView(), "Maintenance on Friday", true));
        tapText(tool, "Patch notes");
        assertNotNull(ProgramA.withText(tool.getWindow().getDecorView(), "Patch 1.2: the frozen keep", true));

        // Emptying the posts, then leaving and reopening the board, makes it fetch again; the old
        // post must be gone.
        program.service.toolList.posts.clear();
        click(tool, "np_banner_btn");
        click(tool, "np_notice_btn");
        assertNull(ProgramA.withText(tool.getWindow().getDecorView(), "Winter event", true));

        // homeFragmentV4 is private, so it is read by reflection.
        NPHomeFragmentV4 home = ReflectionHelpers.getField(tool, "homeFragmentV4");
        home.progressbar();
        // progressbar() must add exactly one ProgressBar under the home frame, and refreshPage()
        // must take it away again.
        assertEquals(1, ProgramA.views(view(tool, "np_home_fl"), ProgressBar.class, new ArrayList<>()).size());
        home.refreshPage();
        assertTrue(ProgramA.views(view(tool, "np_home_fl"), ProgressBar.class, new ArrayList<>()).isEmpty());

        // a title too long for its width even at the smallest size: the fitting still ends
        TextView title = new TextView(tool);
        // The fitting runs on its own thread with a five-second join, so a loop that never ends
        // fails the test rather than hanging the run.
        Thread fitting = new Thread(() -> NPToolUtils.adjustTvTextWidthSize(title, 40,
                "Patch 1.2: the frozen keep, the winter event and the new guild hall"));
        // As a daemon the thread cannot keep the JVM alive if it is still running.
        fitting.setDaemon(true);
        fitting.start();
        fitting.join(5000);
        assertFalse("still fitting", fitting.isAlive());
    }

    @Test
    public void accountTabBindsTheEmailAndPhoneWithTheCodesSentAndKeepsTheProfile() throws Exception {
        signIn();
        NPAuthToolActivity tool = toolList(2, 2);
        // Shows the mapping from signIn(): role "R7", server "S1".
        assertEquals("S1 R7", text(tool, "np_account_platform_server_tv") + " " + text(tool, "np_account_platform_rolename_tv"));
        click(tool, "v4_bind_mail_sms_btn");
        // Asking for a code with the email field empty shows the email hint as a toast.
        assertEquals(ProgramA.string("np_forget_account_email_et_hint"), toast());
        type(tool, "v4_mail_bind_edit_et", "alice@example.org");
        click(tool, "v4_bind_mail_sms_btn");
        // lastCode reads the code the service sent to that address, so the test never has to guess
        // it.
        String code = members.lastCode("alice@example.org");
        ((CheckBox) view(tool, "v4_mail_bind_privacy_cb")).setChecked(true);
        // A wrong code is built as whichever of 123456 and 654321 differs from the real one, so it
        // is wrong whatever was sent: if the real code is 123456, 654321 is typed.
        type(tool, "v4_mail_sms_edit_et", code.equals("123456") ? "654321" : "123456");
        click(tool, "v4_mail_bind_send_btn");
        assertTrue(program.showing(ProgramA.string("toollist_bind_verify_error")));
        // After the failed check the email stays empty.
        assertEquals("", player.email);
        // Closes the result dialog before the next step.
        program.tap(ProgramA.string("bind_switch_dialog_button4"));
        type(tool, "v4_mail_sms_edit_et", code);
        click(tool, "v4_mail_bind_send_btn");
        assertTrue(program.showing(ProgramA.string("toollist_bind_mail_finish")));
        assertEquals("alice@example.org", player.email);
        program.tap(ProgramA.string("bind_switch_dialog_button4"));
        assertEquals("alice@example.org", text(tool, "np_account_platform_mail_tv"));

        click(tool, "np_account_platform_phone_btn");
        type(tool, "v4_phone_bind_edit_et", "912345678");
        click(tool, "v4_bind_sms_btn");
        ((CheckBox) view(tool, "v4_phone_bind_privacy_cb")).setChecked(true);
        // The typed number 912345678 is sent to and stored as 886912345678, so the 886 prefix is
        // added by the binding flow.
        type(tool, "v4_phone_sms_edit_et", members.lastCode("886912345678"));
        click(tool, "v4_phone_bind_send_btn");
        assertTrue(program.showing(ProgramA.string("toollist_bind_phone_finish")));
        assertEquals("886912345678", player.phone);
        activity.nsNewClient_GetPhoneBindingCheck("GameManager", "OnPhone");
        program.settle();
        // The newest Unity message must go to GameManager.OnPhone with code 1, now that a phone is
        // bound.
        String phoneCheck = UnityPlayer.MESSAGES.get(UnityPlayer.MESSAGES.size() - 1);
        assertTrue(phoneCheck, phoneCheck.startsWith("GameManager.OnPhone(") && phoneCheck.contains("\"code\":1"));
        program.tap(ProgramA.string("bind_switch_dialog_button4"));

        click(tool, "np_account_member_info_btn");
        sendProfile(tool, "13");
        // Month 13 is rejected with the birthday format error and nothing is stored.
        assertTrue(program.showing(ProgramA.string("info_birthday_format_error")));
        program.tap(ProgramA.string("bind_switch_dialog_button4"));
        sendProfile(tool, "5");
        assertTrue(program.showing(ProgramA.string("finish_tv_1")));
        // Year 1990, month 5 and day 5 are stored as "1990-5-5", without zero padding.
        assertEquals("1990-5-5", program.service.toolList.memberCentre.profiles.get(player.uid).birthday);
        // Gender spinner position 2 is stored as "0".
        assertEquals("0", program.service.toolList.memberCentre.profiles.get(player.uid).gender);
        program.tap(ProgramA.string("bind_switch_dialog_button4"));
        assertEquals("Alice", text(tool, "np_member_name_et"));
    }

    @Test
    public void changingTheBoundEmailOrPhoneNeedsTheBoundOneFirst() throws Exception {
        // With both already bound, the tab opens the change flow, which first asks for the bound
        // address or number.
        player.email = "alice@example.org";
        player.phone = "886912345678";
        signIn();
        NPAuthToolActivity tool = toolList(2, -1);
        click(tool, "np_account_platform_mail_btn");
        type(tool, "v4_new_mail_check_edit_et", "bob@example.org");
        click(tool, "v4_new_mail_check_send_btn");
        // An address other than the bound one is refused.
        assertTrue(program.showing(ProgramA.string("toollist_bind_mail_unmatched")));
        program.tap(ProgramA.string("bind_switch_dialog_button4"));
        type(tool, "v4_new_mail_check_edit_et", "alice@example.org");
        // Matching the bound address leads on to the form for the new one.
        click(tool, "v4_new_mail_check_send_btn");
        type(tool, "v4_mail_bind_edit_et", "alice@example.net");
        click(tool, "v4_bind_mail_sms_btn");
        ((CheckBox) view(tool, "v4_mail_bind_privacy_cb")).setChecked(true);
        type(tool, "v4_mail_sms_edit_et", members.lastCode("alice@example.net"));
        click(tool, "v4_mail_bind_send_btn");
        assertEquals("alice@example.net", player.email);
        program.tap(ProgramA.string("bind_switch_dialog_button4"));

        click(tool, "np_account_platform_phone_btn");
        type(tool, "v4_new_phone_check_edit_et", "911111111");
        click(tool, "v4_new_phone_check_send_btn");
        // 911111111 does not match the bound 886912345678, so the change is refused.
        assertTrue(program.showing(ProgramA.string("toollist_bind_phone_new_unmatch_error_content")));
        program.tap(ProgramA.string("bind_switch_dialog_button4"));
        // The local number 912345678 is accepted against the stored 886912345678.
        type(tool, "v4_new_phone_check_edit_et", "912345678");
        click(tool, "v4_new_phone_check_send_btn");
        type(tool, "v4_phone_bind_edit_et", "922222222");
        click(tool, "v4_bind_sms_btn");
        ((CheckBox) view(tool, "v4_phone_bind_privacy_cb")).setChecked(true);
        type(tool, "v4_phone_sms_edit_et", members.lastCode("886922222222"));
        click(tool, "v4_phone_bind_send_btn");
        assertEquals("886922222222", player.phone);
    }

    /** Fills in the profile form (Alice, female, born 1990-month-5) and sends it. */
    private void sendProfile(NPAuthToolActivity tool, String month) throws Exception {
        type(tool, "np_member_name_et", "Alice");
        ((Spinner) view(tool, "np_member_gender_sp")).setSelection(2);
        // Lets any work the selection queued run before the rest of the form is filled in.
        program.settle();
        type(tool, "np_member_birth_year_et", "1990");
        type(tool, "np_member_birth_month_et", month);
        type(tool, "np_member_birth_day_et", "5");
        ((CheckBox) view(tool, "np_member_privacy_cb")).setChecked(true);
        click(tool, "np_member_info_send_btn");
    }

    @Test
    public void mailboxTabListsReadsAndDeletesTheMembersMail() throws Exception {
        signIn();
        // Both mails exist before the tab opens, so its first load lists them.
        program.service.toolList.mailbox.send(player, "Welcome gift", "<p>Your welcome gift: 100 gems.</p>");
        program.service.toolList.mailbox.send(player, "Winter event reward", "<p>Thanks for playing.</p>");
        NPAuthToolActivity tool = toolList(6, -1);
        assertNotNull(ProgramA.withText(tool.getWindow().getDecorView(), "Winter event reward", true));
        tapText(tool, "Welcome gift");
        // Index 0 is the first mail sent; opening it marks it read at the service.
        assertTrue(program.service.toolList.mailbox.box(player).get(0).read);
        // The opened mail shows its end date as kept by the service.
        assertTrue(text(tool, "np_notice_mail_enddate_tv").contains(program.service.toolList.mailbox.box(player).get(0).endDate));

        // Every row's delete button has the same id, so it is looked up inside the row: two
        // parents above the title, by the id of the first delete button on screen.
        View delete = ((View) ProgramA.withText(tool.getWindow().getDecorView(), "Welcome gift", true).getParent().getParent())
                .findViewById(view(tool, "np_notice_mail_delete_ib").getId());
        delete.performClick();
        program.settle();
        // Cancelling the confirmation deletes nothing.
        program.tap(ProgramA.string("np_mail_dialog_Negative"));
        assertEquals(2, program.service.toolList.mailbox.box(player).size());
        // The same button is used again after the cancel; confirming deletes one mail.
        delete.performClick();
        program.settle();
        program.tap(ProgramA.string("np_mail_dialog_Positive"));
        assertEquals(1, program.service.toolList.mailbox.box(player).size());
        assertNull(ProgramA.withText(tool.getWindow().getDecorView(), "Welcome gift", true));
        ((View) ProgramA.withText(tool.getWindow().getDecorView(), "Winter event reward", true).getParent().getParent())
                .findViewById(delete.getId()).performClick();
        program.settle();
        program.tap(ProgramA.string("np_mail_dialog_Positive"));
        // Deleting the last mail shows the empty-mailbox label.
        assertTrue(view(tool, "np_notice_none_mail_tv").isShown());
    }

    @Test
    public void officialSiteOpensInTheBrowserAndCustomerServiceSendsTheQuestion() throws Exception {
        signIn();
        NPAuthToolActivity tool = toolList(7, -1);
        // The site goes to the browser only after confirming the dialog.
        program.tap(ProgramA.string("to_browser_btn_1"));
        Intent browser = shadowOf(tool).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.gameservice.example/", browser.getDataString());

        tool = toolList(3, -1);
        // The form's fields are found by position under the title's parent: child 2 takes the
        // reply address and child 3 the question.
        ViewGroup form = (ViewGroup) ProgramA.withText(tool.getWindow().getDecorView(), "Customer service", true).getParent();
        tapText(tool, ProgramA.string("suggest_send"));
        // Sending an empty form shows the empty-field toast.
        assertEquals(ProgramA.string("member_info_empty"), toast());
        ((TextView) form.getChildAt(2)).setText("not an address");
        ((TextView) form.getChildAt(3)).setText("My gems are gone.");
        tapText(tool, ProgramA.string("suggest_send"));
        // An invalid address is refused with a toast that starts with "(-464)".
        assertTrue(toast(), toast().startsWith("(-464)"));
        ((TextView) form.getChildAt(2)).setText("alice@example.org");
        tapText(tool, ProgramA.string("suggest_send"));
        assertEquals(ProgramA.string("suggest_send_success"), toast());
        // Only the valid send stores the question.
        assertEquals("My gems are gone.", program.service.toolList.customerService.questions.get(0));
    }

    @Test
    public void fanPageSurveyVipReminderAndSupportCentreOpenWithTheServicesData() throws Exception {
        // Before sign-in the support centre starts nothing.
        activity.nsNewClient_StartSupportCenter("S1", "R7");
        program.settle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Registration date ten days back, in the "yyyy-MM-dd HH:mm:ss" form: 10 * 24 * 60 * 60 *
        // 1000 = 864,000,000 ms before now.
        player.regdate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 10L * 24 * 60 * 60 * 1000));
        signIn();
        // Drops the launches recorded during sign-in so the checks below see only their own.
        shadowOf(activity).clearNextStartedActivities();

        activity.nsNewClient_ShowFBFanpage();
        program.settle();
        program.tap(ProgramA.string("to_browser_btn_1"));
        // The fan page goes to the browser after the confirm dialog, at the service's link.
        assertEquals(program.service.toolList.fanPageLink, shadowOf(activity).getNextStartedActivity().getDataString());

        activity.nsNewClient_ShowSurvey();
        program.settle();
        NPPlatformChangeActivity survey = started(activity, NPPlatformChangeActivity.class);
        // The survey screen's first WebView must load the service's survey URL.
        assertEquals(program.service.toolList.surveyUrl, shadowOf(ProgramA.views(survey.getWindow().getDecorView(), WebView.class, new ArrayList<>()).get(0)).getLastLoadedUrl());
        program.service.toolList.surveyUrl = null;
        activity.nsNewClient_ShowSurvey();
        program.settle();
        // With no survey URL nothing is started.
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.nsNewClient_VIPDialog("GameManager", "OnVIP", 0);
        program.settle();
        program.tap(ProgramA.string("vippopup_bind_confirm_btn"));
        Intent bind = shadowOf(activity).getNextStartedActivity();
        assertEquals(NPAuthToolActivity.class.getName(), bind.getComponent().getClassName());
        // Confirming the VIP reminder opens the tool list at page 2, inner page 1.
        assertEquals(2, bind.getIntExtra("Page", -1));
        assertEquals(1, bind.getIntExtra("InnerPage", -1));
        activity.nsNewClient_VIPDialog("GameManager", "OnVIP", 0);
        program.settle();
        // A second VIP request does not show the reminder again.
        assertFalse(program.showing(ProgramA.string("vippopup_content")));

        activity.nsNewClient_StartSupportCenter("S1", "R7");
        program.settle();
        // Started for result once signed in, at a help-desk URL carrying the app id, the player's
        // uid, server S1 and role R7.
        Intent support = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(NPToolWebView.class.getName(), support.getComponent().getClassName());
        assertTrue(support.getStringExtra("url"), support.getStringExtra("url").startsWith(
                "https://helpdesk.example/Contact/Index?Appid=ALDATIADEMO&UID=" + player.uid + "&Serverid=S1&Role=R7"));
    }

    @Test
    public void achievementsReachPlayGamesOnlyForAGoogleSignIn() throws Exception {
        // The static collections outlive each test, so they are emptied first.
        AchievementsClient.UNLOCKED.clear();
        AchievementsClient.STEPS.clear();
        signIn();
        activity.nsNewClient_AchievementUnlock("first-win", -1);
        // A password sign-in reports no achievements.
        assertTrue(AchievementsClient.UNLOCKED.isEmpty());

        program.switchAccount(activity);
        // The account name for the Google sign-in comes from this property, which stop() clears.
        System.setProperty("standin.google.account", "alice@example.org");
        program.signInWithGoogle(activity);
        // -1 unlocks outright; a positive number adds steps.
        activity.nsNewClient_AchievementUnlock("first-win", -1);
        activity.nsNewClient_AchievementUnlock("hundred-wins", 3);
        activity.nsNewClient_AchievementUnlock("hundred-wins", 2);
        assertTrue(AchievementsClient.UNLOCKED.contains("first-win"));
        // Steps add up per achievement: 3 then 2 give 5.
        assertEquals(Integer.valueOf(5), AchievementsClient.STEPS.get("hundred-wins"));
    }

    /** The URLs of the pictures shown under view. */
    private static List<String> pictures(View view) {
        List<String> urls = new ArrayList<>();
        for (ImageView image : ProgramA.views(view, ImageView.class, new ArrayList<>())) {
            // Only images with a loaded drawable and a String tag count, so images still loading
            // or with other tags are left out.
            if (image.getDrawable() != null && image.getTag() instanceof String) {
                urls.add((String) image.getTag());
            }
        }
        return urls;
    }
}
