/*
 * Runs in-app purchases from an already logged-in game, with the Play billing service replaced
 * through the static IInAppBillingService.Stub.playStore. setUp installs an Unpaid subclass that
 * records each getBuyIntent and, when purchaseScreen is set, answers with that screen; tearDown
 * puts the previous store back. A Google Play order first goes to "/store/google_play/submit". The
 * orderId in the server's answer becomes the developer payload of the buy request, and the billing
 * callback reports the outcome, which is recorded as a string. The server can instead send orders
 * to a route dialog from a given level on, and a guest account is sent to bind before it can buy.
 */
package com.elrotec.kzqy;

import static com.elrotec.kzqy.GameRun.api;
import static com.elrotec.kzqy.GameRun.runUntil;
import static com.elrotec.kzqy.GameRun.view;
import static com.elrotec.kzqy.GameRun.webPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.facebook.Session;
import com.sylavik.sdk.api.UjoyGameApi;
import com.sylavik.sdk.business.ThirdPaymentCallBack;
import com.sylavik.sdk.ui.ThirdPaymentDialog;
import com.sylavik.sdk.ui.UpdateDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import standin.kzqy.KzqyServer;

/** Google Play purchase (unpaid), the payment-route dialog, the guest who must bind first. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    private KzqyServer server;
    private IInAppBillingService playStore;
    /**
     * Each entry is the sku and developer payload passed to getBuyIntent, separated by a space.
     */
    private final List<String> buyIntents = new CopyOnWriteArrayList<>();
    /**
     * String.valueOf keeps a null parameter map visible as "null", so "[null]" means one callback
     * with no parameters.
     */
    private final List<String> billingResults = new CopyOnWriteArrayList<>();
    /** The store's purchase screen; null: the store answers unpaid at once. */
    private PendingIntent purchaseScreen;

    @Before
    public void setUp() throws Exception {
        GameRun.reset();
        server = KzqyServer.start();
        playStore = IInAppBillingService.Stub.playStore;
        IInAppBillingService.Stub.playStore = new IInAppBillingService.Unpaid() {
            @Override
            public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                    String developerPayload) {
                buyIntents.add(sku + " " + developerPayload);
                // RESPONSE_CODE 0 with a BUY_INTENT hands the app a purchase screen, so the
                // outcome comes later through onActivityResult.
                if (purchaseScreen != null) {
                    Bundle answer = new Bundle();
                    answer.putInt("RESPONSE_CODE", 0);
                    answer.putParcelable("BUY_INTENT", purchaseScreen);
                    return answer;
                }
                return super.getBuyIntent(apiVersion, packageName, sku, type, developerPayload);
            }
        };
    }

    @After
    public void tearDown() {
        IInAppBillingService.Stub.playStore = playStore;
        GameRun.reset();
        server.stop();
    }

    private MainActivity start(String userType) throws InterruptedException {
        MainActivity game = GameRun.startLoggedIn(server, userType);
        api(game).sqwSDKSetHWAppBillingCallback(params -> billingResults.add(String.valueOf(params)));
        return game;
    }

    @Test
    public void orderGoesToTheStoreAndBillingAnswersUnpaid() throws Exception {
        System.setProperty(Session.ACCOUNT_PROPERTY, "Ann");
        api(start("FACEBOOK_TYPE")).googlePlayInAppBilling("kzqy.gold.60", 7, "0.99", "3", "Hero", "12",
                "60", "cp-1", "x", "r1");
        runUntil(() -> !billingResults.isEmpty());

        KzqyServer.Received order = server.received("/store/google_play/submit").get(0);
        // The form carries the order's arguments; the price "0.99" arrives as "$0.99" with the
        // currency "USD".
        assertEquals("kzqy.gold.60 cp-1 3 Hero 60 $0.99 USD", String.join(" ", order.form.get("productId"),
                order.form.get("cpOrderId"), order.form.get("serverCode"), order.form.get("roleName"),
                order.form.get("stone"), order.form.get("localMoney"), order.form.get("localCurrency")));
        assertTrue(order.answer, order.answer.contains("\"orderId\":\"KZ"));
        // The regex keeps only the id, so an answer containing "orderId":"KZ42" yields KZ42.
        String orderId = order.answer.replaceAll(".*\"orderId\":\"(KZ\\d+)\".*", "$1");
        // The store was asked once, with the server's order id as payload rather than cp-1.
        assertEquals("[kzqy.gold.60 " + orderId + "]", buyIntents.toString());
        assertEquals("[null]", billingResults.toString());
    }

    @Test
    public void leavingTheStoresPurchaseScreenReportsTheOrderUnpaid() throws Exception {
        purchaseScreen = PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0, new Intent(),
                PendingIntent.FLAG_IMMUTABLE);
        System.setProperty(Session.ACCOUNT_PROPERTY, "Ann");
        MainActivity game = start("FACEBOOK_TYPE");
        api(game).googlePlayInAppBilling("kzqy.gold.60", 7, "0.99", "3", "Hero", "12", "60", "cp-5", "x", "r1");
        runUntil(() -> !buyIntents.isEmpty());
        // onActivityResult is protected, so it is called by reflection with request code 7 and
        // RESULT_CANCELED, as if the user left the purchase screen.
        ReflectionHelpers.callInstanceMethod(game, "onActivityResult", ClassParameter.from(int.class, 7),
                ClassParameter.from(int.class, Activity.RESULT_CANCELED), ClassParameter.from(Intent.class, null));
        assertEquals("[null]", billingResults.toString());
    }

    @Test
    public void fromTheLevelTheServerOpensTheRouteDialogReplacesGooglePlay() throws Exception {
        // From level 20 the server switches orders to the route dialog; the orders below pass "25"
        // where the other tests pass "12".
        server.thirdPartyFromLevel = 20;
        System.setProperty(Session.ACCOUNT_PROPERTY, "Ann");
        MainActivity game = start("FACEBOOK_TYPE");
        api(game).googlePlayInAppBilling("kzqy.gold.60", 7, "0.99", "3", "Hero", "25", "60", "cp-3", "x", "r1");
        // Waits until the first order has finished and its answer has set the route flag in the
        // "UpgradeAppBillingCache" preferences.
        runUntil(() -> !billingResults.isEmpty() && game.getSharedPreferences("UpgradeAppBillingCache", 0)
                .getBoolean(ThirdPaymentCallBack.THIRDPARTPAYMENTKEY, false));
        api(game).googlePlayInAppBilling("kzqy.gold.60", 7, "0.99", "3", "Hero", "25", "60", "cp-4", "x", "r1");
        assertTrue(ShadowDialog.getLatestDialog() instanceof ThirdPaymentDialog);
        // The second order opened the dialog and never reached the store, so only the first buy
        // request is recorded.
        assertEquals(1, buyIntents.size());
    }

    @Test
    public void guestBindsFirstAndTheRouteDialogOffersWebAndGooglePlay() throws Exception {
        MainActivity game = start("ANYNOMOUS_TYPE");
        UjoyGameApi api = api(game);
        api.googlePlayInAppBilling("kzqy.gold.1", 7, "0.99", "3", "Hero", "12", "60", "cp-2", "x", "r1");
        // A guest's order opens the upgrade dialog instead of buying.
        runUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("Please upgrade your account first.", ((TextView) view(update, "tvContent")).getText().toString());
        view(update, "tvConfirm").performClick();
        String bindPage = webPage(game);
        // The bind page is reached through the direct-login URL, with the bind path URL-encoded in
        // its query.
        assertTrue(bindPage, bindPage.startsWith("http://127.0.0.1:18473/passport/login/dirLogin?")
                && bindPage.contains("passport%2Findex%2Fbind%3F"));

        api.sqwSDKPresentThirdPaymentDialog();
        // The web route opens the recharge page with the order's role name and server id
        // URL-encoded.
        view(ShadowDialog.getLatestDialog(), "layoutUjoy").performClick();
        String rechargePage = webPage(game);
        assertTrue(rechargePage, rechargePage.contains("store%2Fmobile%3F")
                && rechargePage.contains("roleName%3DHero") && rechargePage.contains("serverId%3D3"));

        api.sqwSDKPresentThirdPaymentDialog();
        // The Google Play route submits the order; the server refuses the unknown product, its msg
        // appears as a toast, the callback reports null parameters and the store is never asked.
        view(ShadowDialog.getLatestDialog(), "layoutGp").performClick();
        runUntil(() -> !billingResults.isEmpty());
        assertEquals("{\"result\":0,\"msg\":\"no product kzqy.gold.1\"}",
                server.received("/store/google_play/submit").get(0).answer);
        assertEquals("no product kzqy.gold.1", ShadowToast.getTextOfLatestToast());
        assertEquals("[null]", billingResults.toString());
        assertTrue(buyIntents.isEmpty());
    }
}
