/*
 * Checks program B's Facebook interaction centre, invite screen and award list against a local
 * KzqyServer. Each test resets the SDK singletons, starts the server, sets the Facebook account
 * and friend lists through system properties, and starts the game logged in as a Facebook user.
 * Screens are built from the Intent the game or SDK recorded. Requests are checked by the form the
 * server received and its answer, and game-side callbacks are kept as text in toGame for
 * comparison.
 */
package com.elrotec.kzqy;

import static com.elrotec.kzqy.GameRun.api;
import static com.elrotec.kzqy.GameRun.runUntil;
import static com.elrotec.kzqy.GameRun.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.Session;
import com.sylavik.sdk.api.UjoyGameApi;
import com.sylavik.sdk.ui.AwardActivity;
import com.sylavik.sdk.ui.FriendListActivityFragment;
import com.sylavik.sdk.ui.InteractionActivity;
import com.sylavik.sdk.utils.FBUtil;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.kzqy.KzqyServer;

/** The Facebook interaction centre, the invite screen with level gifts, the award list. */
@RunWith(RobolectricTestRunner.class)
public class InteractionTest {
    private KzqyServer server;
    /**
     * A copy-on-write list, so callbacks can add to it while runUntil reads it, without locking.
     */
    private final List<String> toGame = new CopyOnWriteArrayList<>();
    private UjoyGameApi api;
    private MainActivity game;

    @Before
    public void setUp() throws Exception {
        GameRun.reset();
        server = KzqyServer.start();
        System.setProperty(Session.ACCOUNT_PROPERTY, "Ann");
        // The invitable friends and the friends who play come from these properties; the server
        // sees them as "invite-Bob", "fb-Dan" and so on.
        System.setProperty("facebook.invitable_friends", "Bob,Cid,Dee");
        System.setProperty("facebook.friends", "Dan,Eve");
        game = GameRun.startLoggedIn(server, "FACEBOOK_TYPE");
        api = api(game);
        // TreeMap orders the keys, so the text is stable: gameCode, giftId, giftType, orderId,
        // roleId, serverCode, sign.
        api.sqwSDKSetHWInteractionCallback(params -> toGame.add("interaction " + new TreeMap<>(params)));
        api.sqwSDKSetHWInviteSuccessCallback(params -> toGame.add("invite " + params));
    }

    @After
    public void tearDown() {
        System.clearProperty("facebook.invitable_friends");
        System.clearProperty("facebook.friends");
        // Resetting again keeps the Facebook session out of the next test.
        GameRun.reset();
        server.stop();
    }

    private static String text(Activity activity, String id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    /** Taps cells of the first row of a friend list. */
    private static void pick(Activity activity, String list, String... cells) {
        ListView listView = (ListView) view(activity, list);
        // The first row is built fresh with getView(0, null, ...); each of its cells is one
        // friend, so taps select friends in that row.
        View row = listView.getAdapter().getView(0, null, listView);
        for (String cell : cells) {
            view(row, cell).performClick();
        }
    }

    private String answer(String path) throws InterruptedException {
        // Waits for the first request to path and returns its form and the server's answer, joined
        // by " -> ".
        runUntil(() -> !server.received(path).isEmpty());
        return server.received(path).get(0).form + " -> " + server.received(path).get(0).answer;
    }

    @Test
    public void centreTabsAreFilledFromFacebookAndTheActivityServer() throws Exception {
        api.sqwSDKPresentInteractionView("r1", "5");
        InteractionActivity centre = Robolectric.buildActivity(InteractionActivity.class,
                shadowOf((Activity) game).getNextStartedActivity()).setup().get();
        // The centre is ready once the activity server has filled the second gift count with "9".
        runUntil(() -> "9".equals(text(centre, "tvGift2")));
        assertEquals("0", text(centre, "tvHaveInvited"));

        pick(centre, "lvFriends", "civ_one", "civ_two");
        view(centre, "btnInvite").performClick();
        String invite = answer("/activity/fBInvite/addFBInvite.do");
        // Two cells of the first row pick Bob and Cid, sent as ids joined by "|".
        assertTrue(invite, invite.contains("invitedfacebookId_list=invite-Bob|invite-Cid")
                && invite.endsWith("{\"code\":1000,\"message\":\"2 friends invited\"}"));

        view(centre, "ivGift").performClick();
        // The gift list has loaded when the third article reads "Gold x10"; that article is sent
        // as giftId 103.
        runUntil(() -> "Gold x10".equals(text(centre, "tvArticle3")));
        pick(centre, "lvLoginedFriend", "civ_one");
        view(centre, "ivArticle3").performClick();
        view(centre, "btnPresent").performClick();
        String gift = answer("/activity/fBGiftDonate/createFBGiftDonate.do");
        assertTrue(gift, gift.contains("donatedFacebookId=fb-Dan") && gift.contains("giftId=103")
                && gift.endsWith("{\"code\":1000,\"message\":\"Gold x10 given to 1 friends\"}"));

        view(centre, "ivShare").performClick();
        runUntil(() -> view(centre, "btnShare") != null);
        view(centre, "btnShare").performClick();
        assertTrue(answer("/activity/fBOperator/createFBOperator.do").endsWith("{\"code\":1000,\"message\":\"share recorded\"}"));

        view(centre, "ivAward").performClick();
        runUntil(() -> view(centre, "lvAward") != null && ((ListView) view(centre, "lvAward")).getAdapter() != null);
        ListView awards = (ListView) view(centre, "lvAward");
        View first = awards.getAdapter().getView(0, null, awards);
        assertEquals(2, awards.getAdapter().getCount());
        assertEquals("Invite reward", ((TextView) view(first, "tvAwardMsg")).getText().toString());
        view(first, "btnGet").performClick();
        // Claiming an award calls the game's interaction callback with the order, gift and role
        // first.
        runUntil(() -> !toGame.isEmpty());
        assertTrue(toGame.get(0), toGame.get(0).startsWith("interaction {gameCode=kzqy, giftId=301, giftType=4, orderId=AW1, roleId=r1, serverCode=5, sign="));

        // Vendor result 1001 cancels order AW1 at the server, and the award stays listed.
        FBUtil.vendorResult("1001", "AW1", "4");
        assertTrue(answer("/activity/fBGetAward/gainGetAwardFinal.do").endsWith("{\"code\":1001,\"message\":\"award order AW1 cancelled\"}"));
        assertEquals(2, awards.getAdapter().getCount());
        view(awards.getAdapter().getView(0, null, awards), "btnGet").performClick();
        runUntil(() -> toGame.size() == 2);
        // Result 1000 on the retried claim completes it: the list drops to one entry and a toast
        // confirms.
        FBUtil.vendorResult("1000", "AW1", "4");
        runUntil(() -> awards.getAdapter().getCount() == 1);
        assertEquals("Award claimed.", ShadowToast.getTextOfLatestToast());
    }

    private static String string(Activity activity, String name) {
        return activity.getString(activity.getResources().getIdentifier(name, "string", activity.getPackageName()));
    }

    @Test
    public void noGiftGoesWithoutTheGiftListAndRepliesAfterLeavingAreDropped() throws Exception {
        api.sqwSDKPresentInteractionView("r1", "5");
        ActivityController<InteractionActivity> controller = Robolectric.buildActivity(InteractionActivity.class,
                shadowOf((Activity) game).getNextStartedActivity()).setup();
        InteractionActivity centre = controller.get();
        runUntil(() -> "9".equals(text(centre, "tvGift2")));
        // With the server gone, asking for the gift list fails with a toast.
        server.stop();
        view(centre, "ivGift").performClick();
        String failed = string(centre, "send_get_article_request_fail");
        runUntil(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        pick(centre, "lvLoginedFriend", "civ_one");
        view(centre, "ivArticle3").performClick();
        view(centre, "btnPresent").performClick();
        // With no gift list loaded, a present cannot be sent even with a friend and an article
        // picked.
        assertEquals(string(centre, "select_present_gift_please"), ShadowToast.getTextOfLatestToast());

        // the award list is asked for, the player leaves, and only then does the request fail
        try (ServerSocket silent = new ServerSocket(KzqyServer.PORT, 1, InetAddress.getLoopbackAddress())) {
            // accept() waits at most ten seconds for the award request.
            silent.setSoTimeout(10000);
            view(centre, "ivAward").performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // This socket takes the request but never answers it.
            Socket request = silent.accept();
            // The centre is paused, stopped and destroyed before the connection closes, so the
            // failure reaches it after it is gone.
            controller.pause().stop().destroy();
            request.close();
        }
        long end = System.currentTimeMillis() + 1000;
        // Runs the main queue for about a second, so a late reply is handled, and must not throw,
        // within the test.
        runUntil(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void sharesReportThePostOrTheFailureToTheGame() throws Exception {
        api.sqwSDKFacebookShareWithoutPermissionWithText("Kzqy", "caption", "text", "fb.example/kzqy", "icon",
                params -> toGame.add("feed " + params));
        api.sqwSDKFacebookShareWithText("Come play", "Kzqy", "caption", "text", "fb.example/kzqy", "icon",
                params -> toGame.add("post " + params));
        // Closing the session and clearing the account makes the third share fail.
        Session.getActiveSession().closeAndClearTokenInformation();
        System.clearProperty(Session.ACCOUNT_PROPERTY);
        api.sqwSDKFacebookShareWithText("Come play", "Kzqy", "caption", "text", "fb.example/kzqy", "icon",
                params -> toGame.add("post " + params));
        runUntil(() -> toGame.size() == 3);
        // Post ids vary, so they are normalised; the failed share reports null to its callback.
        assertEquals("[feed {postId=post-n}, post {postId=post-n}, post null]",
                toGame.toString().replaceAll("post-\\d+", "post-n"));
    }

    @Test
    public void inviteScreenUnlocksGiftLevelsByFriendsInvited() throws Exception {
        api.sqwSDKPresentFacebookInviteView("Join me", "Invite", "g1", "g2", "g3", "g4", "g5", "fb.example/kzqy");
        FriendListActivityFragment screen = Robolectric.buildActivity(FriendListActivityFragment.class,
                shadowOf((Activity) game).getNextStartedActivity()).setup().get();
        view(screen, "ivGift_one").performClick();
        // Claiming a gift before any invite asks the player to choose friends.
        assertEquals("Please choose friends to invite.", ShadowToast.getTextOfLatestToast());

        pick(screen, "lvInvite", "civ_one");
        view(screen, "btnSend").performClick();
        // One friend invited shows a count of 1.
        assertEquals("1", text(screen, "tvNum"));
        view(screen, "ivGift_two").performClick();
        // The second level needs more invites than one.
        assertEquals("Invite more friends to get this gift.", ShadowToast.getTextOfLatestToast());
        view(screen, "ivGift_one").performClick();
        runUntil(() -> !toGame.isEmpty());
        // The first level is reported to the game as inviteLevel 0.
        assertEquals("[invite {inviteLevel=0}]", toGame.toString());
        view(screen, "ivGift_one").performClick();
        String claimed = "You already have this award.";
        // Claiming the same level again shows an already-claimed dialog instead.
        runUntil(() -> claimed.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        assertEquals(claimed, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        view(screen, "btnCheck").performClick();
        AwardActivity gifts = Robolectric.buildActivity(AwardActivity.class,
                shadowOf((Activity) screen).getNextStartedActivity()).setup().get();
        ListView levels = (ListView) view(gifts, "lvAward");
        View first = levels.getAdapter().getView(0, null, levels);
        // The award list shows one row for each of the five gift texts, g1 first.
        assertEquals(5, levels.getAdapter().getCount());
        assertEquals("g1", ((TextView) view(first, "tvAwardContent")).getText().toString());
    }
}
