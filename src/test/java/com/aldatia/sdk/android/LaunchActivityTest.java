package com.aldatia.sdk.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.aldatia.asniceplayfcmclient.NPFirebaseLocalData;
import com.aldatia.authclient_three.AuthHttpClient;
import com.aldatia.authclient_three.LocalData;
import com.aldatia.authclient_three.MaintainDialog;
import com.aldatia.authclient_three.NPPlayGameSDK;
import com.aldatia.niceplayevent.AldaTiaEvent;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.aldatia.Request;

/**
 * Program A's start, maintenance check, event log, language and small calls, each from
 * LaunchActivity as Unity drives it.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    private ProgramA program;
    /**
     * Only tests that run the maintenance check hand this listener over; calls collects each
     * callback as its name followed by its JSON.
     */
    private final ProgramA.Game game = new ProgramA.Game(false);

    @Before
    public void startService() throws Exception {
        // Each test gets its own service and proxy setting, which stopService restores.
        program = new ProgramA();
    }

    @After
    public void stopService() {
        program.close();
    }

    private List<String> events() {
        // Events are read back from the log lines written under the event tag, one message per
        // event.
        return ShadowLog.getLogsForTag(AldaTiaEvent.TAG).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    private MaintainDialog maintainDialog() {
        // The shown-dialog list also keeps dialogs already dismissed, so only a MaintainDialog
        // still showing counts; null means no notice is up.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof MaintainDialog && dialog.isShowing()) {
                return (MaintainDialog) dialog;
            }
        }
        return null;
    }

    /**
     * Launch makes a maintenance check of its own and later checks add more, so the last matching
     * request is the one the test's own call made.
     */
    private Request lastMaintenanceRequest() {
        Request last = null;
        for (Request request : program.service.requests) {
            if (request.path.endsWith("GetMaintainStatusV4")) {
                last = request;
            }
        }
        return last;
    }

    @Test
    public void startRegistersTheSdkThroughTheApplicationAndLogsInit() throws Exception {
        LaunchActivity activity = program.launch();

        assertTrue(activity.getApplication() instanceof App);
        assertTrue(NPPlayGameSDK.isInitPlayGameServices);
        assertEquals("ALDATIADEMO", AuthHttpClient.AppID);
        assertTrue(events().contains("EventInit"));
        // The app id the SDK registered at start is sent with the maintenance check made during
        // launch.
        assertEquals("ALDATIADEMO", lastMaintenanceRequest().param("appid"));
    }

    @Test
    public void openServiceAnswersTheMaintenanceCheckWithSuccess() throws Exception {
        LaunchActivity activity = program.launch();

        // Passing game here is how the listener reaches the SDK; the answer arrives only after
        // settle runs the looper.
        activity.nsNewClient_CheckMaintain(game);
        program.settle();

        assertEquals(1, game.calls.size());
        // The regex requires code 1 inside the JSON after the callback name, whatever the field
        // order.
        assertTrue(game.calls.get(0), game.calls.get(0).matches("OnCheckMaintain \\{.*\"code\":1.*"));
        assertTrue(game.calls.get(0).contains("\"message\":\"success\""));
        // An open service shows no notice dialog.
        assertNull(maintainDialog());
    }

    @Test
    public void maintenanceShowsTheNoticeAndReportsItsClose() throws Exception {
        // Set before launch so every check, the one launch makes included, finds the service under
        // maintenance.
        program.service.maintenance.set(true, "Down for upgrade", "Back at 10:00");
        LaunchActivity activity = program.launch();

        activity.nsNewClient_CheckMaintain(game);
        program.settle();

        assertEquals(1, game.calls.size());
        // Under maintenance the first answer carries code 0 while the notice stays up.
        assertTrue(game.calls.get(0), game.calls.get(0).contains("\"code\":0"));
        MaintainDialog dialog = maintainDialog();
        assertNotNull(dialog);
        // Collects every TextView's text in the dialog so the title and time are found wherever
        // they sit in the layout.
        List<String> texts = ProgramA.views(dialog.getWindow().getDecorView(), TextView.class, new ArrayList<>())
                .stream().map(view -> view.getText().toString()).collect(Collectors.toList());
        assertTrue(texts.toString(), texts.contains("Down for upgrade") && texts.contains("Back at 10:00"));

        // The first Button in the dialog's tree closes it; settle lets the close report reach the
        // game.
        ProgramA.views(dialog.getWindow().getDecorView(), Button.class, new ArrayList<>()).get(0).performClick();
        program.settle();

        assertFalse(dialog.isShowing());
        assertEquals(2, game.calls.size());
        // Closing the notice makes a second OnCheckMaintain callback, this time with code 1.
        assertTrue(game.calls.get(1), game.calls.get(1).contains("\"code\":1"));
    }

    @Test
    public void privacySwitchAsksConsentOnFirstStartAndNewMemberTermsLater() throws Exception {
        // With the privacy switch on, start asks for consent before answering the maintenance
        // check.
        program.service.maintenance.privacySwitch = 1;
        LaunchActivity activity = program.start(game);

        assertTrue(program.showing(ProgramA.string("np_private_dialog_title")));
        // Nothing reaches the game while the consent dialog is open.
        assertTrue(game.calls.isEmpty());
        // Confirming before the box is ticked only shows a toast and leaves the privacy status
        // empty.
        program.tap(ProgramA.string("np_provicy_dialog_btn1"));
        assertEquals(ProgramA.string("np_provicy_dialog_toast2"), ShadowToast.getTextOfLatestToast());
        assertEquals("", LocalData.getPrivacyStatus(activity, true));

        Dialog consent = ShadowDialog.getLatestDialog();
        ((View) ProgramA.withText(consent.getWindow().getDecorView(), ProgramA.string("np_private_dialog_checkbox"), true).getParent()).performClick();
        program.tap(ProgramA.string("np_provicy_dialog_btn1"));

        // Consent stores privacy status 1 together with member version 1, and only then does the
        // game get its code 1.
        assertEquals("1", LocalData.getPrivacyStatus(activity, true));
        assertEquals("1", LocalData.getMemberVersion(activity, true));
        assertTrue(game.calls.toString(), game.calls.size() == 1 && game.calls.get(0).contains("\"code\":1"));

        // Raising the member version makes the next start ask for new member terms instead of
        // privacy consent.
        program.service.maintenance.memberVersion = 2;
        game.calls.clear();
        // Restart keeps the stored local data, so the earlier consent carries over.
        activity = program.restart(game);

        assertFalse(program.showing(ProgramA.string("np_private_dialog_title")));
        program.tap(ProgramA.string("np_membership_dialog_btn1"));
        // Accepting the terms stores the new version 2.
        assertEquals("2", LocalData.getMemberVersion(activity, true));
        assertTrue(game.calls.toString(), game.calls.size() == 1 && game.calls.get(0).contains("\"code\":1"));
    }

    @Test
    public void eventLogLogsTheNamedEventWithItsData() throws Exception {
        LaunchActivity activity = program.launch();

        // Event type 2 with its three data strings is logged as EventRoleCreate, the strings
        // becoming Type, ServerID and RoleID in that order.
        activity.nsNewClient_EventLog(2, new String[] {"1", "S1", "R7"});

        assertTrue(events().toString(), events().contains("EventRoleCreate {RoleID=R7, ServerID=S1, Type=1, UID=}"));
    }

    @Test
    public void setLanguageStoresItAndTheServiceIsAskedInIt() throws Exception {
        LaunchActivity activity = program.launch();

        // The language is set before the check so both the stored value and the request's slang
        // parameter can be read back afterwards.
        activity.nsNewClient_SetLanguage(1041);
        activity.nsNewClient_CheckMaintain(game);
        program.settle();

        assertEquals("4", LocalData.getNPLanuage(activity, true));
        assertEquals("ja-JP", lastMaintenanceRequest().param("slang"));
    }

    @Test
    public void smallCallsAnswerTheGame() throws Exception {
        LaunchActivity activity = program.launch();
        List<String> windowInfo = new ArrayList<>();

        // The listener receives the window information as JSON; exactly one call is expected.
        activity.attachUnityListener(windowInfo::add);
        activity.nsNewClient_CopyTextToClipboard("gift code 42");
        activity.nsNewClient_GetFirebaseToken("GameManager", "OnToken");

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("gift code 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Only the token request sends a UnityPlayer message; the clipboard copy sends none.
        assertEquals(1, UnityPlayer.MESSAGES.size());
        String token = NPFirebaseLocalData.getFirebaseToken(activity);
        // The stored token must be over 100 characters long, and the message to the game must
        // carry that same token with code 1.
        assertTrue(token, token.length() > 100);
        assertEquals("0", NPFirebaseLocalData.getTokenStatus(activity));
        assertTrue(UnityPlayer.MESSAGES.get(0), UnityPlayer.MESSAGES.get(0).startsWith("GameManager.OnToken({")
                && UnityPlayer.MESSAGES.get(0).contains("\"token\":\"" + token + "\"") && UnityPlayer.MESSAGES.get(0).contains("\"code\":1"));
        // The bundle version is returned directly, not through a callback.
        assertEquals("1", activity.nsNewClient_GetBundleVersion());
        assertEquals(1, windowInfo.size());
        // Width and orientation keys must be present; their values are not checked.
        assertTrue(windowInfo.get(0), windowInfo.get(0).contains("\"width\":") && windowInfo.get(0).contains("\"orientation\":"));
    }
}
