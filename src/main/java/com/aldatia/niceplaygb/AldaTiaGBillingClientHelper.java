/*
 * Runs two Google Play billing jobs outside the purchase screen, each on its own billing client
 * built and connected by connect, which then runs the job through the OnConnected callback.
 * querySkuDetails looks up one-time products and returns them to its listener as a JSON array.
 * checkOwnedItem lists owned purchases and, for each paid but unacknowledged one, sendOwnedItem
 * posts it to the payment service, consumes it only after the service answers code 1, and only
 * then tells the helper listener. Connection failures go to the query listener, or are only logged
 * when there is none.
 */
package com.aldatia.niceplaygb;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.aldatia.serverutil.HttpPostAsyncTask;
import com.aldatia.serverutil.OnHttpResultListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Google Play billing outside the purchase screen: looks up products for the game, and finishes
 * purchases that were paid but not delivered (reports them to the payment service, consumes them
 * and tells the SDK's listener). Codes as AldaTiaGBillingClient's: 1 success, -1 Google Play error.
 */
public class AldaTiaGBillingClientHelper implements PurchasesUpdatedListener {

    private static final String TAG = "AldaTiaGBillingHelper";
    private static final int CODE_SUCCESS = 1;
    private static final int CODE_GOOGLE_SERVER = -1;

    public interface OnGBillingItemListener {
        /** data: a JSON array of the products found (productId, title, price, priceAmountMicros, priceCurrencyCode). */
        void onQueryFinished(int resultCode, String message, String data);
    }

    public interface OnGBillingclientHelperListener {
        /** A purchase was finished: its JSON, and its trade id and product id in playGKey. */
        void onEvent(int code, String JsonData, Bundle playGKey);
    }

    private final Activity mAct;
    /**
     * Read when a consume completes, so the listener set at that moment gets the result; when null
     * the purchase is still consumed but no one is told.
     */
    private OnGBillingclientHelperListener mHelperListener;

    public AldaTiaGBillingClientHelper(Activity activity) {
        mAct = activity;
    }

    public void setGBillingclientHelperListener(OnGBillingclientHelperListener listener) {
        mHelperListener = listener;
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        // The helper opens no purchase screen.
    }

    /**
     * The job to run once the billing client has connected; it receives the connected client and
     * owns ending its connection.
     */
    private interface OnConnected {
        void run(BillingClient client);
    }

    /**
     * Each call builds and connects a new client; on a failed setup the connection is ended and
     * onFail gets -1, and a later disconnect is also reported to onFail when it is not null.
     */
    private void connect(final OnConnected next, final OnGBillingItemListener onFail) {
        // The billing library requires enablePendingPurchases before build; the helper itself is
        // the purchase-update listener.
        final BillingClient client = BillingClient.newBuilder(mAct).enablePendingPurchases().setListener(this).build();
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                    next.run(client);
                } else {
                    client.endConnection();
                    String message = "Billing client connect fail : " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage();
                    Log.w(TAG, message);
                    if (onFail != null) {
                        onFail.onQueryFinished(CODE_GOOGLE_SERVER, message, "");
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.w(TAG, "Billing client disconnect");
                if (onFail != null) {
                    onFail.onQueryFinished(CODE_GOOGLE_SERVER, "Billing client disconnect", "");
                }
            }
        });
    }

    /**
     * Each id is asked for as a one-time (INAPP) product; the listener receives the result
     * directly, so it must not be null.
     */
    public void querySkuDetails(final List<String> productIds, final OnGBillingItemListener listener) {
        connect(new OnConnected() {
            @Override
            public void run(final BillingClient client) {
                List<QueryProductDetailsParams.Product> products = new ArrayList<>();
                for (String id : productIds) {
                    products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(id)
                            .setProductType(BillingClient.ProductType.INAPP).build());
                }
                client.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build(),
                        new ProductDetailsResponseListener() {
                            @Override
                            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
                                // The client is used for this one query, so its connection ends
                                // before the result is reported.
                                client.endConnection();
                                if (billingResult.getResponseCode() != BillingResponseCode.OK) {
                                    listener.onQueryFinished(CODE_GOOGLE_SERVER, "QuerySkuDetails result: code = "
                                            + billingResult.getResponseCode() + " debugMessage = " + billingResult.getDebugMessage(), "");
                                    return;
                                }
                                JSONArray data = new JSONArray();
                                try {
                                    // Only one-time offer details are read; priceAmountMicros is
                                    // the price times one million, e.g. 1990000 for a price of
                                    // 1.99 in priceCurrencyCode.
                                    for (ProductDetails details : list) {
                                        ProductDetails.OneTimePurchaseOfferDetails offer = details.getOneTimePurchaseOfferDetails();
                                        data.put(new JSONObject().put("productId", details.getProductId())
                                                .put("title", details.getTitle())
                                                .put("price", offer.getFormattedPrice())
                                                .put("priceAmountMicros", offer.getPriceAmountMicros())
                                                .put("priceCurrencyCode", offer.getPriceCurrencyCode()));
                                    }
                                } catch (JSONException e) {
                                    // A JSON error ends the loop, and the products added before it
                                    // are still reported with code 1.
                                    Log.e(TAG, e.toString());
                                }
                                // Reports how many products were found out of how many were asked,
                                // e.g. "3 of 5" when two ids are unknown to Google Play.
                                listener.onQueryFinished(CODE_SUCCESS, "QuerySkuDetails ok : " + list.size() + " of " + productIds.size(), data.toString());
                            }
                        });
            }
        }, listener);
    }

    /**
     * Finishes the purchases of this player that were paid but not yet acknowledged: each goes to
     * the payment service (with appId and uid), and once it answers code 1 it is consumed and the
     * listener is told.
     */
    public void checkOwnedItem(final String appId, final String uid) {
        connect(new OnConnected() {
            @Override
            public void run(final BillingClient client) {
                // The query has no player filter; appId and uid are used only in the request sent
                // to the payment service.
                client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                        new PurchasesResponseListener() {
                            @Override
                            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                                Log.d(TAG, "checkOwnedItem: " + list.size() + " purchase(s) owned");
                                // The connection ends here only when nothing is owned; otherwise
                                // it stays open because sendOwnedItem needs the same client to
                                // consume later.
                                if (list.isEmpty()) {
                                    client.endConnection();
                                }
                                for (Purchase purchase : list) {
                                    // Acknowledged purchases are already settled and pending ones
                                    // are not yet paid, so both are skipped.
                                    if (!purchase.isAcknowledged() && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                        sendOwnedItem(client, purchase, appId, uid);
                                    }
                                }
                            }
                        });
            }
        }, null);
    }

    private void sendOwnedItem(final BillingClient client, final Purchase purchase, String appId, String uid) {
        // The profile id attached at purchase time is the trade id: it goes to the service as
        // developerPayload and back to the listener under Tradeid.
        final String tradeId = purchase.getAccountIdentifiers().getObfuscatedProfileId();
        // The first product of the purchase, or "" when it lists none.
        final String productId = purchase.getSkus().isEmpty() ? "" : purchase.getSkus().get(0);
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderId", purchase.getOrderId());
        params.put("packageName", purchase.getPackageName());
        params.put("productId", productId);
        params.put("purchaseTime", String.valueOf(purchase.getPurchaseTime()));
        params.put("purchaseState", String.valueOf(purchase.getPurchaseState()));
        params.put("developerPayload", tradeId);
        params.put("purchaseToken", purchase.getPurchaseToken());
        params.put("Billingversion", "1");
        params.put("AppID", appId);
        params.put("GameUID", uid);
        // Posts the form fields to the payment URL; the answer is expected to be JSON with an
        // integer "code".
        new HttpPostAsyncTask(params, new OnHttpResultListener() {
            @Override
            public void onResult(String result) {
                int code;
                try {
                    // A reply that is not JSON or has no "code" is logged and the purchase is left
                    // unconsumed, so the next checkOwnedItem sends it again.
                    code = new JSONObject(result).getInt("code");
                } catch (Exception e) {
                    Log.e(TAG, "owned item not taken: " + result);
                    return;
                }
                // Any code other than 1 also leaves the purchase owned and unconsumed.
                if (code != 1) {
                    Log.d(TAG, "owned item refused : " + code);
                    return;
                }
                // Consuming only after the service accepted the purchase keeps it on the Google
                // Play side until delivery is confirmed.
                client.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                        new ConsumeResponseListener() {
                            @Override
                            public void onConsumeResponse(BillingResult billingResult, String token) {
                                // The listener hears only of a successful consume; after a failed
                                // one the purchase stays unacknowledged and is sent to the service
                                // again on the next check.
                                if (billingResult.getResponseCode() == BillingResponseCode.OK && mHelperListener != null) {
                                    Bundle keys = new Bundle();
                                    keys.putString(AldaTiaGBillingClient.Tradeid, tradeId);
                                    keys.putString(AldaTiaGBillingClient.ItemID, productId);
                                    mHelperListener.onEvent(CODE_SUCCESS, purchase.getOriginalJson(), keys);
                                }
                            }
                        });
            }
        }).execute(NPGBServerUtilitiesV3.PurchaseUrl);
    }
}
