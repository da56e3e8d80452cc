// Part of the Play Billing stand-in (not a library type): the store behind every BillingClient.
// The main code ships only UnpaidStandInStore; a test may put its own store in
// BillingClient.standInStore to let a purchase go through.
package com.android.billingclient.api;

import android.app.Activity;

import java.util.List;

public interface StandInStore {
    /** The details of those products the store sells. */
    List<ProductDetails> queryProductDetails(List<QueryProductDetailsParams.Product> products);

    /** The purchases owned and not yet consumed, of one product type. */
    List<Purchase> queryPurchases(String productType);

    /** The purchase screen: the purchases made, or none when nothing was bought. */
    List<Purchase> purchase(Activity activity, BillingFlowParams params);

    /** True when the purchase with this token was owned and is now consumed. */
    boolean consume(String purchaseToken);

    /** True when the purchase with this token was owned and is now acknowledged. */
    boolean acknowledge(String purchaseToken);
}
