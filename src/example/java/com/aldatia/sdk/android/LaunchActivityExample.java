package com.aldatia.sdk.android;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.aldatia.asniceplayfcmclient.NPFirebaseLocalData;
import com.aldatia.authclient_three.LocalData;
import com.aldatia.authclient_three.MaintainDialog;
import com.aldatia.niceplayevent.AldaTiaEvent;
import com.aldatia.toollist_three.main.NPAuthToolActivity;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts program A: the game-service stand-in, then LaunchActivity under Robolectric (App as the
 * Application, as the manifest says), and does Unity's part: hands over a UnityJavaProxy with the
 * maintenance check, has a player sign in with an account on the sign-up dialog, opens the tool
 * list (its home tab's notices), refreshes the token and logs out, checks maintenance again (now
 * on) and makes a few small calls, printing what reaches the game.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchActivityExample {

    @Test
    public void run() throws Exception {
        try (ProgramA program = new ProgramA()) {
            System.out.println("game service stand-in on 127.0.0.1:" + program.service.port());
            LaunchActivity activity = program.launch();
            System.out.println("LaunchActivity up, Application " + activity.getApplication().getClass().getName());

            ProgramA.Game game = new ProgramA.Game(true);
            activity.attachUnityListener(info -> System.out.println("foldable listener: " + info));
            activity.nsNewClient_CheckMaintain(game);
            program.settle();

            // Sign-in: the service knows the account player0001; the game asks for a sign-in, the
            // player picks account login on the sign-up dialog and types it in.
            program.service.members.register("player0001", "secret12");
            program.signIn(activity, "player0001", "secret12");
            // Purchases, all unpaid: Google Play (the Play Store app is installed; the billing
            // stand-in cancels), a product query, ONE store (the ONE store app is installed; the
            // player cancels on its purchase screen), and the third-party and PayLetter payment
            // pages, which the player closes without paying.
            Screens.installPlayStore(activity);
            activity.nsNewClient_BuyProduct("gem100", "ORDER1", "S1", "R7", "10", "PUBKEY");
            Screens.play(program, activity, null);
            activity.nsNewClient_QueryProductInfo(new String[] {"gem100", "gem200"}, "Shop");
            program.settle();
            Screens.installOneStore(activity);
            activity.nsNewClient_BuyProductOneStore("Shop", "OnOneStore", "gem100", "ORDER2", "S1", "R7", "PUBKEY", "OS123", "Gems", "1000");
            Screens.play(program, activity, Screens::cancelInOneStore);
            activity.nsNewClient_BuyProductThirdPay("Shop", "OnThirdPay", "S1", "R7", "APIKEY", "300");
            Screens.play(program, activity, Activity::onBackPressed);
            activity.nsNewClient_BuyProductPayLetter("Shop", "OnPayLetter", "S1", "R7", "APIKEY", "gem100", "ORDER3");
            Screens.play(program, activity, Activity::onBackPressed);
            program.service.payments.trades.forEach(trade -> System.out.println("payment service: " + trade));

            // Tool list: the game names the role and server and opens it; the home tab shows the
            // service's banners, then the player taps its notice sub-tab and the board's posts.
            activity.nsNewClient_SetToolListInfo("R7", "S1");
            activity.nsNewClient_ShowToolList();
            program.settle();
            NPAuthToolActivity tool = Robolectric.buildActivity(NPAuthToolActivity.class,
                    Shadows.shadowOf(activity).getNextStartedActivity()).setup().get();
            program.settle();
            System.out.println("tool list open, tabs: " + program.service.toolList.bookmarks.stream()
                    .map(bookmark -> bookmark.title).collect(Collectors.toList()));
            tool.findViewById(tool.getResources().getIdentifier("np_notice_btn", "id", tool.getPackageName())).performClick();
            program.settle();
            System.out.println("home tab, notices: " + ProgramA.views(tool.findViewById(
                    tool.getResources().getIdentifier("np_home_fl", "id", tool.getPackageName())), TextView.class, new ArrayList<>())
                    .stream().filter(View::isShown).map(TextView::getText).collect(Collectors.toList()));
            tool.finish();

            // The game refreshes the token and logs out (the player confirms the switch dialog).
            activity.nsNewClient_RefreshToken();
            program.settle();
            program.switchAccount(activity);

            // player0001 signs in again and the next start signs them in silently; the player logs
            // out, signs player0002 in on the dialog, and the game refreshes the token: player0002
            // stays signed in.
            program.service.members.register("player0002", "secret34");
            program.signIn(activity, "player0001", "secret12");
            activity = program.restart(game);
            activity.nsNewClient_Auth();
            program.settle();
            program.switchAccount(activity);
            program.signIn(activity, "player0002", "secret34");
            activity.nsNewClient_RefreshToken();
            program.settle();
            System.out.println("after the refresh, stored account " + LocalData.getNPUserAccount(activity, true)
                    + ", game uid " + LocalData.getNPGameUid(activity, true));

            program.service.maintenance.set(true, "Maintenance", "Back at 10:00 UTC");
            activity.nsNewClient_CheckMaintain(game);
            program.settle();
            System.out.println("maintenance dialog showing: " + (ShadowDialog.getLatestDialog() instanceof MaintainDialog
                    && ShadowDialog.getLatestDialog().isShowing()));
            program.service.maintenance.set(false);

            activity.nsNewClient_EventLog(1, new String[] {"S1", "R7"});
            activity.nsNewClient_SetLanguage(1028);
            System.out.println("stored NPLANGUAGE after nsNewClient_SetLanguage(1028): " + LocalData.getNPLanuage(activity, true));
            activity.nsNewClient_CopyTextToClipboard("copied by the game");
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            System.out.println("clipboard: " + clipboard.getPrimaryClip().getItemAt(0).getText());
            System.out.println("nsNewClient_GetBundleVersion: " + activity.nsNewClient_GetBundleVersion());
            activity.nsNewClient_GetFirebaseToken("GameManager", "OnFirebaseToken");
            program.settle();
            System.out.println("push token stored " + NPFirebaseLocalData.getFirebaseToken(activity)
                    + ", status " + NPFirebaseLocalData.getTokenStatus(activity));
            ShadowLog.getLogsForTag("NPGameLog").stream().filter(log -> log.msg.contains("register"))
                    .forEach(log -> System.out.println("push registration: " + log.msg));
            ShadowLog.getLogsForTag("Adjust").forEach(log -> System.out.println("Adjust: " + log.msg));

            System.out.println("-- what reached UnityJavaProxy:");
            game.calls.forEach(call -> System.out.println("  " + call));
            System.out.println("-- events logged (AldaTiaEvent):");
            ShadowLog.getLogsForTag(AldaTiaEvent.TAG).forEach(log -> System.out.println("  " + log.msg));
            System.out.println("-- UnityPlayer.MESSAGES:");
            UnityPlayer.MESSAGES.forEach(message -> System.out.println("  " + message));
            System.out.println("-- requests the game service received:");
            program.service.requests.forEach(request -> System.out.println("  " + request));
            System.out.println("-- members the game service keeps:");
            program.service.members.all.forEach(member -> System.out.println("  " + member));
        }
    }
}
