// Stand-in for the Play Billing library's BillingClient (com.android.billingclient): connects at
// once and answers on the main thread from a StandInStore. The store in use is UnpaidStandInStore:
// products can be looked up, but no purchase goes through and nothing is owned. Only a test may
// put another store in standInStore.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    /** The store that answers every client; a test alone may replace it. */
    public static volatile StandInStore standInStore = new UnpaidStandInStore();

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class BillingResponseCode {
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    /**
     * The context is ignored and no Play service is bound.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * A null listener is accepted here, while the library's build() throws without one.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.purchasesUpdatedListener = listener;
    }

    private static BillingResult ok() {
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void startConnection(final BillingClientStateListener listener) {
        // Ready at once, and setup always reports OK; the library connects to Play asynchronously
        // and can report a failure.
        ready = true;
        main.post(new Runnable() {
            public void run() {
                listener.onBillingSetupFinished(ok());
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
    }

    public BillingResult isFeatureSupported(String feature) {
        // Every feature is reported unsupported here, whatever its name.
        return new BillingResult(BillingResponseCode.FEATURE_NOT_SUPPORTED, "Stand-in store: " + feature + " not supported");
    }

    public void queryPurchasesAsync(final QueryPurchasesParams params, final PurchasesResponseListener listener) {
        main.post(new Runnable() {
            public void run() {
                listener.onQueryPurchasesResponse(ok(), new ArrayList<Purchase>(standInStore.queryPurchases(params.getProductType())));
            }
        });
    }

    public void queryPurchaseHistoryAsync(String skuType, final PurchaseHistoryResponseListener listener) {
        main.post(new Runnable() {
            public void run() {
                // History is always empty here, unlike the library, which returns the account's
                // past purchases.
                listener.onPurchaseHistoryResponse(ok(), new ArrayList<PurchaseHistoryRecord>());
            }
        });
    }

    public void queryProductDetailsAsync(final QueryProductDetailsParams params, final ProductDetailsResponseListener listener) {
        main.post(new Runnable() {
            public void run() {
                listener.onProductDetailsResponse(ok(), new ArrayList<ProductDetails>(standInStore.queryProductDetails(params.getProductList())));
            }
        });
    }

    /** Opens the store's purchase screen; its outcome reaches the PurchasesUpdatedListener. */
    public BillingResult launchBillingFlow(final Activity activity, final BillingFlowParams params) {
        System.out.println("BillingClient stand-in: launchBillingFlow account=" + params.getObfuscatedAccountId()
                + " profile=" + params.getObfuscatedProfileId());
        main.post(new Runnable() {
            public void run() {
                List<Purchase> bought = standInStore.purchase(activity, params);
                if (bought == null || bought.isEmpty()) {
                    purchasesUpdatedListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED,
                            "Stand-in store: no purchase goes through"), null);
                } else {
                    purchasesUpdatedListener.onPurchasesUpdated(ok(), bought);
                }
            }
        });
        return ok();
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
        main.post(new Runnable() {
            public void run() {
                listener.onConsumeResponse(owned(standInStore.consume(params.getPurchaseToken())), params.getPurchaseToken());
            }
        });
    }

    public void acknowledgePurchase(final AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        main.post(new Runnable() {
            public void run() {
                listener.onAcknowledgePurchaseResponse(owned(standInStore.acknowledge(params.getPurchaseToken())));
            }
        });
    }

    private static BillingResult owned(boolean done) {
        return done ? ok() : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Stand-in store: item not owned");
    }
}
