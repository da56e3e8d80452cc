// Part of the Play Billing stand-in (com.android.billingclient): one past purchase (the unpaid store has none).
package com.android.billingclient.api;

public final class PurchaseHistoryRecord {
    private final String originalJson;

    PurchaseHistoryRecord(String originalJson) {
        this.originalJson = originalJson;
    }

    @Override
    public String toString() {
        return "PurchaseHistoryRecord. Json: " + originalJson;
    }
}
