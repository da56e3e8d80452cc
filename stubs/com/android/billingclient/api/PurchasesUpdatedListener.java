// Part of the Play Billing stand-in (com.android.billingclient): receives the outcome of a purchase screen.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
