// Part of the Play Billing stand-in: the store that answers unpaid. It sells the one-time products
// of its CATALOGUE (the example's and the tests' products, each with its title and price; a run
// may add more) and leaves any other product id out; no purchase goes through and nothing is owned.
package com.android.billingclient.api;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnpaidStandInStore implements StandInStore {

    /** The products on sale; a run may add its own. */
    public static final List<ProductDetails> CATALOGUE = new CopyOnWriteArrayList<ProductDetails>(Arrays.asList(
            new ProductDetails("gem100", BillingClient.ProductType.INAPP, "100 gems", "US$0.99", 990000L, "USD"),
            new ProductDetails("gem200", BillingClient.ProductType.INAPP, "200 gems", "US$1.99", 1990000L, "USD")));

    public List<ProductDetails> queryProductDetails(List<QueryProductDetailsParams.Product> products) {
        List<ProductDetails> details = new ArrayList<ProductDetails>();
        for (QueryProductDetailsParams.Product product : products) {
            for (ProductDetails onSale : CATALOGUE) {
                if (onSale.getProductId().equals(product.getProductId()) && onSale.getProductType().equals(product.getProductType())) {
                    details.add(onSale);
                }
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
