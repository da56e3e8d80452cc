/*
 * Drives MainActivity under Robolectric through one session against a local KzqyServer and a
 * notification server: a guest login, a purchase and the SDK's other screens, registering an
 * account, changing its password, logging out and in again, the album calls, background
 * notification polling, and a restart. Each step starts with the call the game would make. The
 * test then plays the player's part: it builds the activity from the intent the shadow recorded,
 * types into fields found by resource name through Resource.getId, and clicks. Waits use runUntil
 * with a condition, or idle the main looper when the work is only posted to it. The steps depend
 * on each other: the password change needs the registered account, and the second login needs the
 * new password.
 */
package com.elrotec.kzqy;

import static com.elrotec.kzqy.GameRun.runUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.sylavik.sdk.api.UjoyGameApi;
import com.sylavik.sdk.utils.FBUtil;
import com.sylavik.sdk.ui.EntranceActivity;
import com.sylavik.sdk.ui.InteractionActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.sylavik.sdk.ui.LoginActivity;
import com.sylavik.sdk.ui.UpdateDialog;
import com.sylavik.sdk.utils.Resource;
import com.sylavik.sdk.widget.CustomProgressDialog;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.kzqy.KzqyServer;
import standin.kzqy.NotificationServerStandIn;

/**
 * Starts program B as Android would (MainActivity, under Robolectric) against the server stand-in
 * and does Unity's part, printing what reaches the game through UnityPlayer.UnitySendMessage.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityExample {

    /** Runs NotificationService as its alarm would and waits for its thread; prints prefs and notifications. */
    private static void runNotificationService(Context app) throws InterruptedException {
        // The service is not given an intent built here; it gets the intent saved in the next
        // scheduled alarm's PendingIntent, so it starts with the extras the app scheduled. This
        // relies on an alarm already being scheduled.
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        Intent intent = shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation).getSavedIntent();
        // create() then startCommand(0, 1) does what the system does on a start: onCreate, then
        // onStartCommand with flags 0 and start id 1.
        NotificationService service = Robolectric.buildService(NotificationService.class, intent)
                .create().startCommand(0, 1).get();
        ((Thread) ReflectionHelpers.getField(service, "messageThread")).join(10000);
        // The "notification" prefs and the alarm are read after the poll, to show what the service
        // saved and the interval it scheduled next.
        System.out.println("prefs: " + app.getSharedPreferences("notification", Context.MODE_PRIVATE).getAll()
                + ", next alarm in " + shadowOf(alarms).peekNextScheduledAlarm().getIntervalMs() + " ms");
        StringBuilder shown = new StringBuilder();
        // Lists the notifications posted and not cancelled so far, so later runs can also print
        // notifications left from earlier runs.
        for (Notification n : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            shown.append(" [").append(n.extras.getString(Notification.EXTRA_TITLE)).append(": ")
                    .append(n.extras.getString(Notification.EXTRA_TEXT)).append("]");
        }
        System.out.println("notifications shown:" + shown);
    }

    /**
     * Finds an EditText by resource name under root and replaces its text; a missing id or a view
     * of another type makes this throw.
     */
    private static void type(View root, String id, String text) {
        ((EditText) root.findViewById(Resource.getId(root.getContext(), id))).setText(text);
    }

    /** Clicks the view and runs the main thread until the request it sent, if any, is answered. */
    private static void submit(View root, String id) throws InterruptedException {
        // Clicking a button that sends a request shows a CustomProgressDialog; the wait lasts
        // while that dialog is the latest and still showing. If the click shows no progress
        // dialog, the condition already holds and submit returns at once.
        root.findViewById(Resource.getId(root.getContext(), id)).performClick();
        runUntil(() -> !(ShadowDialog.getLatestDialog() instanceof CustomProgressDialog)
                || !ShadowDialog.getLatestDialog().isShowing());
    }

    /** The text of the SDK's message dialog, whose OK is then pressed. */
    private static String answerDialog() {
        // Assumes the latest dialog is the SDK's message dialog. Its text is read before OK is
        // pressed, because pressing OK closes it.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        String text = ((TextView) dialog.findViewById(Resource.getId(dialog.getContext(), "dialog_content_info"))).getText().toString();
        dialog.findViewById(Resource.getId(dialog.getContext(), "dialog_sure_btn")).performClick();
        // Runs the tasks the OK click posted, so the next step sees their effects.
        shadowOf(Looper.getMainLooper()).idle();
        return text;
    }

    @Test
    public void run() throws Exception {
        // Both servers start before MainActivity and are stopped in the finally block, even when a
        // step throws.
        KzqyServer server = KzqyServer.start();
        NotificationServerStandIn notices = NotificationServerStandIn.start();
        try {
            System.out.println("== launching MainActivity");
            // setup() takes the activity through create, start and resume, which starts
            // MainActivity's install report; the wait below ends once /api/installInfo has been
            // received.
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            MainActivity game = controller.get();
            runUntil(() -> !server.received("/api/installInfo").isEmpty());
            System.out.println("install report: " + server.received("/api/installInfo"));

            // The shadow records the activities the game starts. Each getNextStartedActivity call
            // takes one intent off that record, so the calls must match the order of the starts.
            ShadowActivity shadow = shadowOf((Activity) game);
            System.out.println("== Unity: GameSDKLogin(0)");
            game.GameSDKLogin(0);
            // GameSDKLogin's work runs on the main looper; idling it makes sure the login screen's
            // intent is recorded before it is read.
            shadowOf(Looper.getMainLooper()).idle();
            Intent login = shadow.getNextStartedActivity();
            System.out.println("started: " + login);
            System.out.println("== the player taps \"play as guest\" on the login screen");
            LoginActivity loginScreen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
            // ivDirect is the guest button; the wait ends when the login's first message reaches
            // Unity.
            loginScreen.findViewById(Resource.getId(loginScreen, "ivDirect")).performClick();
            runUntil(() -> !UnityPlayer.MESSAGES.isEmpty());
            // Runs while the guest is logged in, because the purchase in sdkScreens is made by a
            // guest with no bound account.
            sdkScreens(game, server);

            System.out.println("== the player registers ann01 in the login screen's register dialog");
            game.GameSDKLogin(0);
            shadowOf(Looper.getMainLooper()).idle();
            loginScreen = Robolectric.buildActivity(LoginActivity.class, shadow.getNextStartedActivity()).setup().get();
            loginScreen.findViewById(Resource.getId(loginScreen, "btnOpenRegister")).performClick();
            // The register form is a dialog, so its fields are looked up under the latest dialog's
            // decor view and not under the activity.
            View form = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            type(form, "etRegisterAccount", "ann01");
            type(form, "etRegisterPassword", "pw0001");
            type(form, "etConfirmPassword", "pw0001");
            submit(form, "btnRegister");
            System.out.println("dialog: " + answerDialog());

            System.out.println("== the account centre (EntranceActivity): change password to pw0002");
            // Built from an explicit intent and not from one the game started, so the shadow's
            // record of started activities is left untouched.
            EntranceActivity entrance = Robolectric.buildActivity(EntranceActivity.class,
                    new Intent(game, EntranceActivity.class)).setup().get();
            entrance.findViewById(Resource.getId(game, "account_security_btn1")).performClick();
            // The password form is not a dialog. It is a view placed in the first child of the
            // content view, and the last child is taken as the one account_security_btn1 just
            // added.
            ViewGroup windows = (ViewGroup) ((ViewGroup) entrance.findViewById(android.R.id.content)).getChildAt(0);
            form = windows.getChildAt(windows.getChildCount() - 1);
            type(form, "curpassword_text", "pw0001");
            type(form, "new_password_text", "pw0002");
            type(form, "confirm_password_text", "pw0002");
            submit(form, "change_password_btn");
            System.out.println("dialog: " + answerDialog());

            System.out.println("== the SDK's logout dialog: log out");
            // Opens the logout dialog directly on UjoyGameApi; tvConfirm in that dialog logs out,
            // which the print below checks.
            game.sdk37.uaDemo.sqwSDKPresentLogoutView();
            submit(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "tvConfirm");
            System.out.println("logged in: " + game.sdk37.uaDemo.sqwHaveLogin());

            System.out.println("== Unity: GameSDKLogin(0); the old password is refused, the new one logs in");
            game.GameSDKLogin(0);
            shadowOf(Looper.getMainLooper()).idle();
            loginScreen = Robolectric.buildActivity(LoginActivity.class, shadow.getNextStartedActivity()).setup().get();
            // Both tries use the same login screen and type only the password; the account field
            // keeps what the screen shows.
            View screen = loginScreen.getWindow().getDecorView();
            type(screen, "etPassword", "pw0001");
            submit(screen, "btnLogin");
            // The refused old password is reported in a toast, printed here before the second try.
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            type(screen, "etPassword", "pw0002");
            submit(screen, "btnLogin");

            System.out.println("== Unity: OpenAlbum()");
            game.OpenAlbum();
            Intent pick = shadow.getNextStartedActivity();
            System.out.println("started: " + pick);
            Intent picked = new Intent().setData(Uri.parse("content://media/external/images/media/7"));
            // Delivers RESULT_OK with a content URI to the game, as a picker returning an image
            // would; the next started activity shows what the game did with it.
            shadow.receiveResult(pick, Activity.RESULT_OK, picked);
            System.out.println("started: " + shadow.getNextStartedActivity());

            System.out.println("== Unity: GetAlbumSavePath() = " + game.GetAlbumSavePath());
            System.out.println("== Unity: SendToAlbum(...)");
            // The file is named under the path the game itself reports; the application shadow
            // records the broadcasts SendToAlbum sends.
            game.SendToAlbum(game.GetAlbumSavePath() + "/shot1.png");
            System.out.println("broadcast: " + shadowOf(game.getApplication()).getBroadcastIntents());

            System.out.println("== Unity: GameSDKExitGame()");
            game.GameSDKExitGame();

            System.out.println("== Unity: SetPlayerRidToNotification(\"1001\"), SetServiceAddress(\"127.0.0.1\", "
                    + notices.port() + ")");
            // The notification server is told what to answer for rid 1001 before the game receives
            // the rid and the address it will poll.
            notices.schedule(1001L, 7, 30, "Your crops are ready");
            game.SetPlayerRidToNotification("1001");
            game.SetServiceAddress("127.0.0.1", notices.port());
            System.out.println("== the game goes to the background; its polling alarm fires twice");
            // Stopping the activity and listing this package as IMPORTANCE_CACHED makes code that
            // reads the running processes find the app cached rather than in the foreground.
            controller.pause().stop();
            ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                    game.getPackageName(), 1, new String[0]);
            process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
            shadowOf(game.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));
            // Two runs, as if the alarm fired twice.
            runNotificationService(game.getApplication());
            runNotificationService(game.getApplication());
            System.out.println("== nothing listens at 127.0.0.1:" + notices.port() + " any more; the alarm fires");
            // Stopping the notification server first means the third run finds nothing listening
            // at the address.
            notices.stop();
            runNotificationService(game.getApplication());
            controller.destroy();

            System.out.println("== the game starts again: MainActivity logs in the remembered account");
            // The count is taken first so that the wait ends only on a message sent by the second
            // MainActivity.
            int before = UnityPlayer.MESSAGES.size();
            ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class).setup();
            runUntil(() -> UnityPlayer.MESSAGES.size() > before);
            again.pause().stop().destroy();
            System.out.println("== messages that reached Unity:");
            for (String m : UnityPlayer.MESSAGES) {
                System.out.println("  " + m);
            }
        } finally {
            notices.stop();
            server.stop();
        }
    }

    /** Purchase, web screens, notice, Facebook interaction, tracking (UjoyGameApi). */
    private static void sdkScreens(MainActivity game, KzqyServer server) throws Exception {
        UjoyGameApi api = game.sdk37.uaDemo;
        ShadowActivity shadow = shadowOf((Activity) game);
        // A purchase by the guest is answered with an UpdateDialog; its tvContent text is printed.
        api.sqwSDKSetHWAppBillingCallback(p -> System.out.println("in-app billing callback: " + p));
        System.out.println("== googlePlayInAppBilling(kzqy.gold.60, ...) by the guest, who has bound no account");
        api.googlePlayInAppBilling("kzqy.gold.60", 7, "0.99", "3", "Hero", "12", "60", "cp-1", "", "r1");
        runUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        System.out.println("dialog: " + text(ShadowDialog.getLatestDialog(), "tvContent"));
        System.out.println("== sqwSDKPresentThirdPaymentDialog(): the player picks Google Play");
        api.sqwSDKPresentThirdPaymentDialog();
        // layoutGp picks Google Play; the wait ends when the server has received the submit
        // request.
        ShadowDialog.getLatestDialog().findViewById(Resource.getId(game, "layoutGp")).performClick();
        runUntil(() -> !server.received("/store/google_play/submit").isEmpty());
        System.out.println("== sqwSDKPresentUserCenterView(\"3\")");
        api.sqwSDKPresentUserCenterView("3");
        // The user centre opens EntranceActivity with a WebView; its last loaded URL shows which
        // page was opened.
        EntranceActivity web = Robolectric.buildActivity(EntranceActivity.class, shadow.getNextStartedActivity()).setup().get();
        System.out.println("page: " + shadowOf((WebView) web.findViewById(Resource.getId(web, "pwv"))).getLastLoadedUrl());
        System.out.println("== sqwSDKPresentTipDialog(), sqwSDKSendSelectSever(3), sqwSDKInitFBEvents(...)");
        api.sqwSDKPresentTipDialog();
        // The notice dialog's texts are read only after the latest dialog contains a tvTitle view.
        runUntil(() -> ShadowDialog.getLatestDialog().findViewById(Resource.getId(game, "tvTitle")) != null);
        System.out.println("notice: " + text(ShadowDialog.getLatestDialog(), "tvTitle") + ": " + text(ShadowDialog.getLatestDialog(), "tvContent"));
        api.sqwSDKSendSelectSever(3);
        runUntil(() -> !server.received("/api/addServer").isEmpty());
        api.sqwSDKInitFBEvents("USD", 0.99, "fb_mobile_level_achieved");
        System.out.println("== sqwSDKPresentInteractionView(\"r1\", \"3\") with Facebook account Ann");
        // Set before the interaction view opens and cleared at the end of this method, so later
        // steps do not see them.
        System.setProperty("facebook.account", "Ann");
        System.setProperty("facebook.invitable_friends", "Bob,Cid");
        api.sqwSDKPresentInteractionView("r1", "3");
        InteractionActivity centre = Robolectric.buildActivity(InteractionActivity.class, shadow.getNextStartedActivity()).setup().get();
        // tvGift5 is the last gift level filled in, so once it has text the levels above it can be
        // read too.
        runUntil(() -> text(centre, "tvGift5").length() > 0);
        System.out.println("invited so far: " + text(centre, "tvHaveInvited") + "; gift levels at "
                + text(centre, "tvGift1") + ", " + text(centre, "tvGift2") + ", ... " + text(centre, "tvGift5") + " friends");
        System.out.println("== the player shares on the centre's share tab, then taps Get on the award tab");
        // A CopyOnWriteArrayList, so the callback can add to it from any thread while runUntil
        // reads it on the test thread.
        java.util.List<java.util.Map<String, String>> claims = new java.util.concurrent.CopyOnWriteArrayList<>();
        api.sqwSDKSetHWInteractionCallback(p -> {
            System.out.println("interaction callback (the game hands out the award): " + p);
            claims.add(p);
        });
        centre.findViewById(Resource.getId(game, "ivShare")).performClick();
        // btnShare exists only after the share tab is shown. The wait ends when the server has
        // received the share record.
        runUntil(() -> centre.findViewById(Resource.getId(game, "btnShare")) != null);
        centre.findViewById(Resource.getId(game, "btnShare")).performClick();
        runUntil(() -> !server.received("/activity/fBOperator/createFBOperator.do").isEmpty());
        centre.findViewById(Resource.getId(game, "ivAward")).performClick();
        // The award list and its adapter exist only after the award tab has loaded, so both are
        // waited for.
        runUntil(() -> centre.findViewById(Resource.getId(game, "lvAward")) != null
                && ((ListView) centre.findViewById(Resource.getId(game, "lvAward"))).getAdapter() != null);
        ListView awards = (ListView) centre.findViewById(Resource.getId(game, "lvAward"));
        System.out.println("awards waiting: " + awards.getAdapter().getCount());
        // Row 0 is built through the adapter rather than taken from the laid-out list, and its
        // btnGet is clicked.
        awards.getAdapter().getView(0, null, awards).findViewById(Resource.getId(game, "btnGet")).performClick();
        runUntil(() -> !claims.isEmpty());
        System.out.println("== the game answers the claim: FBUtil.vendorResult(\"1000\", orderId, giftType)");
        // The game answers with the orderId and giftType taken from the first claim the
        // interaction callback received.
        FBUtil.vendorResult("1000", claims.get(0).get("orderId"), claims.get(0).get("giftType"));
        // The wait ends when the list's count changes after the answer.
        int waiting = awards.getAdapter().getCount();
        runUntil(() -> awards.getAdapter().getCount() != waiting);
        System.out.println("awards waiting: " + awards.getAdapter().getCount() + ", toast: " + ShadowToast.getTextOfLatestToast());
        System.out.println("== sqwSDKFacebookShareWithText(...), then sqwSDKFacebookShareWithoutPermissionWithText(...)");
        // Each share callback adds one entry, so waiting on sizes 1 and 2 keeps the second share
        // from starting before the first has answered.
        java.util.List<String> shares = new java.util.concurrent.CopyOnWriteArrayList<>();
        api.sqwSDKFacebookShareWithText("Come play", "Kzqy", "caption", "text", "fb.example/kzqy", "icon",
                p -> shares.add("share callback: " + p));
        runUntil(() -> shares.size() == 1);
        api.sqwSDKFacebookShareWithoutPermissionWithText("Kzqy", "caption", "text", "fb.example/kzqy", "icon",
                p -> shares.add("share callback: " + p));
        runUntil(() -> shares.size() == 2);
        System.out.println(shares);
        System.clearProperty("facebook.account");
        System.clearProperty("facebook.invitable_friends");
    }

    /**
     * Reads a TextView's text by resource name; a missing id makes this throw.
     */
    private static String text(Dialog dialog, String id) {
        return ((TextView) dialog.findViewById(Resource.getId(dialog.getContext(), id))).getText().toString();
    }

    private static String text(Activity activity, String id) {
        return ((TextView) activity.findViewById(Resource.getId(activity, id))).getText().toString();
    }
}
