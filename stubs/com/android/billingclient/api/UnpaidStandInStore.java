// Part of the Play Billing stand-in: the store that answers unpaid. Every one-time product asked
// for is on sale (title = product id, a fixed test price), no subscription is; no purchase goes
// through and nothing is owned.
package com.android.billingclient.api;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnpaidStandInStore implements StandInStore {

    public List<ProductDetails> queryProductDetails(List<QueryProductDetailsParams.Product> products) {
        List<ProductDetails> details = new ArrayList<ProductDetails>();
        for (QueryProductDetailsParams.Product product : products) {
            if (BillingClient.ProductType.INAPP.equals(product.getProductType())) {
                details.add(new ProductDetails(product.getProductId(), product.getProductType(), product.getProductId(),
                        "US$0.99", 990000L, "USD"));
            }
        }
        return details;
    }

    public List<Purchase> queryPurchases(String productType) {
        return Collections.emptyList();
    }

    public List<Purchase> purchase(Activity activity, BillingFlowParams params) {
        System.out.println("Play Billing stand-in: purchase not made (unpaid store)");
        return Collections.emptyList();
    }

    public boolean consume(String purchaseToken) {
        return false;
    }

    public boolean acknowledge(String purchaseToken) {
        return false;
    }
}
