package com.aldatia.sdk.android;

import static com.aldatia.sdk.android.ProgramA.message;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.UnpaidStandInStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.aldatia.Payments;

/**
 * Program A's purchases: Google Play with the product query, and the ONE store,
 * third-party and PayLetter screens, each from LaunchActivity as Unity calls it, against the
 * payment service and the Play Billing stand-in, unpaid; one test alone lets a purchase be paid.
 */
@RunWith(RobolectricTestRunner.class)
public class BuyProductTest {

    private ProgramA program;
    private Payments payments;
    private LaunchActivity activity;
    /**
     * Print stays off, so callbacks are only recorded in calls, not printed.
     */
    private final ProgramA.Game game = new ProgramA.Game(false);

    @Before
    public void start() throws Exception {
        program = new ProgramA();
        payments = program.service.payments;
        // start launches the activity and runs the maintenance check, which hands game over as the
        // listener that later callbacks reach.
        activity = program.start(game);
    }

    @After
    public void stop() {
        BillingClient.standInStore = new UnpaidStandInStore();
        program.close();
    }

    private void signIn() throws Exception {
        program.service.members.register("player0001", "secret12");
        program.signIn(activity, "player0001", "secret12");
        // An OnAuth code of 1 is required here, so a failed sign-in stops the test at this point
        // rather than at a later purchase assertion.
        assertEquals(1, game.last("OnAuth").getInt("code"));
    }

    private static void assertCode(int code, JSONObject result) throws Exception {
        assertNotNull("no result", result);
        // The whole result JSON is the failure message, so a wrong code shows the rest of the
        // answer too.
        assertEquals(result.toString(), code, result.getInt("code"));
    }

    /** The payment page's address that the screen showed last. */
    private String shownPage;

    /** The player looks at the payment page and closes it without paying. */
    private void closePage(Activity screen) {
        // Takes the first WebView in the screen's view tree and records the address it loaded
        // last, before the back press finishes the screen and Screens.play destroys it.
        shownPage = shadowOf(ProgramA.views(screen.getWindow().getDecorView(), WebView.class, new ArrayList<>()).get(0)).getLastLoadedUrl();
        // Backing out finishes the screen unpaid, which Screens.play waits for before passing the
        // result to the activity.
        screen.onBackPressed();
    }

    @Test
    public void googlePurchaseGetsItsTradeAndEndsUnpaid_andProductsAreQueried() throws Exception {
        signIn();
        Screens.installPlayStore(activity);
        activity.nsNewClient_BuyProduct("gem100", "ORDER1", "S1", "R7", "10", "PUBKEY");
        Screens.play(program, activity, null);

        assertEquals(1, payments.trades.size());
        Payments.Trade trade = payments.trades.get(0);
        // Joining the four fields into one string checks them in one assertion and shows all of
        // them when one is wrong.
        assertEquals("GOOGLE gem100 ORDER1 5000002", trade.billingType + " " + trade.itemId + " " + trade.gameOrder + " " + trade.gameUid);
        JSONObject bought = game.last("OnBuyProduct");
        assertCode(-1, bought);
        assertEquals("USER_CANCELED", bought.getString("message"));

        // Only gem100 of the two ids is expected back, so the answer reports one product of two
        // and its data array holds just gem100.
        activity.nsNewClient_QueryProductInfo(new String[] {"gem100", "gem999"}, "Shop");
        // settle runs the main looper long enough for the query's answer to reach the game.
        program.settle();
        assertEquals("QuerySkuDetails ok : 1 of 2", game.last("OnQueryProductInfo").getString("message"));
        assertEquals("gem100", new JSONArray(game.last("OnQueryProductInfo").getString("data")).getJSONObject(0).getString("productId"));
    }

    @Test
    public void oneStoreThirdPayAndPayLetterAnswerTheirGameObjectUnpaid() throws Exception {
        signIn();
        Screens.installOneStore(activity);
        activity.nsNewClient_BuyProductOneStore("Shop", "OnOneStore", "gem100", "ORDER2", "S1", "R7", "PUBKEY", "OS123", "Gems", "1000");
        // cancelInOneStore plays the store app's own screen, which the purchase screen starts in
        // turn, and returns RESULT_CANCELED to it.
        Screens.play(program, activity, Screens::cancelInOneStore);
        assertCode(-1, message("Shop", "OnOneStore"));

        activity.nsNewClient_BuyProductThirdPay("Shop", "OnThirdPay", "S1", "R7", "APIKEY", "300");
        Screens.play(program, activity, this::closePage);
        // The assertion expects the second trade this service made, after the one from the
        // OneStore call.
        assertEquals("http://api.payments.example/IAP/PayPage?TradeID=TR00000002", shownPage);
        // Comparing the full JSON text checks that code 2 is the only field the unpaid third-party
        // screen returns.
        assertEquals("{\"code\":2}", message("Shop", "OnThirdPay").toString());

        activity.nsNewClient_BuyProductPayLetter("Shop", "OnPayLetter", "S1", "R7", "APIKEY", "gem100", "ORDER3");
        Screens.play(program, activity, this::closePage);
        assertEquals("http://api.payments.example/IAP/PayPage?TradeID=TR00000003", shownPage);
        assertCode(2, message("Shop", "OnPayLetter"));

        // Trades are listed in call order; the third-party call has no item id and the PayLetter
        // call no price, hence the doubled and trailing spaces.
        assertEquals("[ONESTORE gem100 1000, THIRDPAY  300, PAYLETTER gem100 ]", payments.trades.stream()
                .map(t -> t.billingType + " " + t.itemId + " " + t.itemPrice).collect(Collectors.toList()).toString());
    }

    @Test
    public void purchasesNeedASignedInPlayerAProductAndThePlayStore() throws Exception {
        // No member is signed in yet, and the refusal must already be there without any screen,
        // since the assertion follows the call directly.
        activity.nsNewClient_BuyProduct("gem100", "ORDER1", "S1", "R7", "10", "PUBKEY");
        assertCode(0, game.last("OnBuyProduct"));
        // Unlike BuyProduct, the third-party call starts its screen even without a member, and
        // that screen answers -10.
        activity.nsNewClient_BuyProductThirdPay("Shop", "OnThirdPay", "S1", "R7", "APIKEY", "300");
        Screens.play(program, activity, null);
        assertCode(-10, message("Shop", "OnThirdPay"));

        signIn();
        activity.nsNewClient_BuyProduct("gem100", "ORDER1", "S1", "R7", "10", "PUBKEY");
        Screens.play(program, activity, null);
        // Signed in but with no Play Store package registered, the Google purchase screen fails
        // with this message.
        assertEquals("Google Play App Not Installed", game.last("OnBuyProduct").getString("message"));
        Screens.installPlayStore(activity);
        // An empty product id is refused with -10 even with the Play Store present; the PayLetter
        // and OneStore calls below check the same for their product id.
        activity.nsNewClient_BuyProduct("", "ORDER1", "S1", "R7", "10", "PUBKEY");
        Screens.play(program, activity, null);
        assertCode(-10, game.last("OnBuyProduct"));
        activity.nsNewClient_BuyProductPayLetter("Shop", "OnPayLetter", "S1", "R7", "APIKEY", "", "ORDER3");
        Screens.play(program, activity, null);
        assertCode(-10, message("Shop", "OnPayLetter"));
        activity.nsNewClient_BuyProductOneStore("Shop", "OnOneStore", "", "ORDER2", "S1", "R7", "PUBKEY", "OS123", "Gems", "1000");
        Screens.play(program, activity, null);
        assertCode(-10, message("Shop", "OnOneStore"));
        // None of the refused calls created a trade on the payment service.
        assertTrue(payments.trades.isEmpty());
    }

    /** A store that takes the money (for this test alone) and tells the payment service so. */
    private final class PayingStore extends UnpaidStandInStore {
        /**
         * Purchases handed out and not yet consumed, matched later by purchase token.
         */
        private final List<Purchase> owned = new ArrayList<>();

        @Override
        public List<Purchase> purchase(Activity screen, BillingFlowParams params) {
            try {
                String tradeId = params.getObfuscatedProfileId();
                String productId = params.getProductDetailsParamsList().get(0).getProductDetails().getProductId();
                // The purchase token and signature both embed the trade id, so consume and the
                // stored receipt trace back to this trade, as the signature-TR00000001 receipt
                // assertion shows.
                Purchase purchase = new Purchase(new JSONObject().put("orderId", "GPA.0001").put("packageName", screen.getPackageName())
                        .put("productIds", new JSONArray().put(productId)).put("purchaseTime", 1L).put("purchaseState", 1)
                        .put("purchaseToken", "token-" + tradeId).put("obfuscatedProfileId", tradeId).toString(), "signature-" + tradeId);
                // Marks the service's trade paid directly, as the store's report of the payment
                // would.
                payments.trade(tradeId).paid = true;
                owned.add(purchase);
                return Collections.singletonList(purchase);
            } catch (Exception e) {
                // Building the JSON throws a checked exception the override cannot declare, so it
                // is rethrown unchecked.
                throw new IllegalStateException(e);
            }
        }

        @Override
        public boolean consume(String purchaseToken) {
            // Returns true only when a purchase with this token was still owned; a second consume
            // of the same token returns false.
            return owned.removeIf(purchase -> purchase.getPurchaseToken().equals(purchaseToken));
        }
    }

    @Test
    public void aPurchaseIsPaidOnlyWhenATestSaysSo() throws Exception {
        signIn();
        Screens.installPlayStore(activity);
        // Set before the purchase call so the purchase screen's billing goes through this store.
        BillingClient.standInStore = new PayingStore();
        activity.nsNewClient_BuyProduct("gem100", "ORDER1", "S1", "R7", "10", "PUBKEY");
        Screens.play(program, activity, null);
        JSONObject bought = game.last("OnBuyProduct");
        assertCode(1, bought);
        assertEquals("TR00000001", bought.getString("tradeid"));
        // The service keeps the purchase's signature as the trade's receipt.
        assertEquals("signature-TR00000001", payments.trade("TR00000001").receipt);

        activity.nsNewClient_BuyProductThirdPay("Shop", "OnThirdPay", "S1", "R7", "APIKEY", "300");
        // The player marks the second trade paid on the service before backing out, so the
        // third-party screen reports code 1 instead of 2.
        Screens.play(program, activity, screen -> {
            payments.trade("TR00000002").paid = true;
            screen.onBackPressed();
        });
        assertCode(1, message("Shop", "OnThirdPay"));
    }
}
