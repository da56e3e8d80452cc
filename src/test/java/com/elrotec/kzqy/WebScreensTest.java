/*
 * Drives a logged-in game through UjoyGameApi's screen calls and checks what each one shows. It
 * covers the URLs built for the user centre, customer service, official site and a given page; the
 * notice dialog texts; the welcome toast; the server-selection request; and the float menu's three
 * buttons. Everything runs against a local KzqyServer on port 18473. The GameRun helpers view and
 * webPage read back the shown views and the loaded page.
 */
package com.elrotec.kzqy;

import static com.elrotec.kzqy.GameRun.api;
import static com.elrotec.kzqy.GameRun.runUntil;
import static com.elrotec.kzqy.GameRun.view;
import static com.elrotec.kzqy.GameRun.webPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sylavik.sdk.api.UjoyGameApi;
import com.sylavik.sdk.data.UserInformation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import standin.kzqy.KzqyServer;

/** Web screens, game notice, float menu, welcome toast, the chosen server reported. */
@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {
    /**
     * Prefix of the direct-login page on the local server. The user centre and customer service
     * pages open through it, with their target carried URL-encoded in the forward parameter.
     */
    private static final String DIR_LOGIN = "http://127.0.0.1:18473/passport/login/dirLogin?";
    private KzqyServer server;

    @Before
    public void setUp() throws Exception {
        GameRun.reset();
        server = KzqyServer.start();
    }

    @After
    public void tearDown() {
        // GameRun is reset after each test as well as before it.
        GameRun.reset();
        server.stop();
    }

    /**
     * Casts without a check, so it suits only views that are TextViews.
     */
    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void screensShowWhatTheCodeBuildsAndTheServerSends() throws Exception {
        MainActivity game = GameRun.startLoggedIn(server, "ANYNOMOUS_TYPE");
        UjoyGameApi api = api(game);
        String account = UserInformation.getInstance().getLoginAccount();

        api.sqwSDKPresentUserCenterView("5");
        String page = webPage(game);
        // The forward target is percent-encoded inside the query: %3A is ':', %2F is '/', %3F is
        // '?' and %3D is '='. So serverId%3D5 carries the "5" passed above.
        assertTrue(page, page.startsWith(DIR_LOGIN) && page.contains("loginName=" + account)
                && page.contains("forward=http%3A%2F%2F127.0.0.1%3A18473%2Fpassport%2Findex%2Faccount%3F")
                && page.contains("serverId%3D5"));
        api.sqwSDKPresentKeFuView("6");
        page = webPage(game);
        assertTrue(page, page.startsWith(DIR_LOGIN) && page.contains("%2Fcs%2F%3F")
                && page.contains("includeName%3DFAQ") && page.contains("serverId%3D6"));
        api.sqwSDKPresentOffcialWebsiteView();
        assertEquals("http://127.0.0.1:18473/api/gameSite?gameId=37", webPage(game));
        api.sqwSDKPresentWebviewWithUrl("http://127.0.0.1:18473/news?id=4");
        assertEquals("http://127.0.0.1:18473/news?id=4", webPage(game));

        api.sqwSDKPresentTipDialog();
        Dialog notice = ShadowDialog.getLatestDialog();
        // The notice's views may not exist yet when the dialog is first returned, so the test
        // polls until tvTitle is found.
        runUntil(() -> view(notice, "tvTitle") != null);
        assertEquals("Notice|Welcome to the game.|Close|OK", String.join("|", text(view(notice, "tvTitle")),
                text(view(notice, "tvContent")), text(view(notice, "btnClose")), text(view(notice, "btnCheck"))));

        api.sqwSDKPresentWelcomeToast();
        assertEquals(account, text(view(ShadowToast.getLatestToast().getView(), "tvAccount")));

        api.sqwSDKSendSelectSever(5);
        // The request is not sent synchronously, so the test polls until the server logs it.
        // answer holds the server's reply to that first request.
        runUntil(() -> !server.received("/api/addServer").isEmpty());
        assertEquals("{\"result\":1,\"msg\":\"server 5 recorded\"}", server.received("/api/addServer").get(0).answer);

        api.sqwSDKPresentFloatWindow("7");
        View menu = null;
        // The float menu is added to the window manager rather than to the activity, so the test
        // scans the shadow's views for one that contains iv01. If several do, the last one wins;
        // if none does, menu stays null.
        ShadowWindowManagerImpl windows = Shadow.extract(game.getApplication().getSystemService(Context.WINDOW_SERVICE));
        for (View window : windows.getViews()) {
            menu = view(window, "iv01") != null ? window : menu;
        }
        // iv01 opens the account page and iv02 opens customer service for server id 7, which was
        // given to the float window. iv03 shows a dialog whose tvConfirm view is visible.
        view(menu, "iv01").performClick();
        assertTrue(webPage(game).contains("index%2Faccount%3F"));
        view(menu, "iv02").performClick();
        page = webPage(game);
        assertTrue(page, page.contains("includeName%3DFAQ") && page.contains("serverId%3D7"));
        view(menu, "iv03").performClick();
        assertTrue(view(ShadowDialog.getLatestDialog(), "tvConfirm").isShown());
    }
}
