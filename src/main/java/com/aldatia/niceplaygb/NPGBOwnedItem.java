/*
 * Holds one paid-but-unfinished purchase as seven string fields, each with a getter and a setter
 * and no logic of its own. Every value, including the time and the state, is kept as text and
 * stays null until its setter is called.
 */
package com.aldatia.niceplaygb;

/**
 * A purchase that was paid but not finished, as it is sent to the payment service.
 */
public class NPGBOwnedItem {

    private String orderId;
    private String packageName;
    private String productId;
    private String purchaseTime;
    /**
     * Kept as a String like purchaseTime; nothing here parses or checks it, so any conversion
     * falls to the code that fills or reads the object.
     */
    private String purchaseState;
    private String developerPayload;
    /**
     * Stored as given, with no check that it is present; an item whose token was never set returns
     * null here.
     */
    private String purchaseToken;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getPurchaseTime() {
        return purchaseTime;
    }

    public void setPurchaseTime(String purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    public String getPurchaseState() {
        return purchaseState;
    }

    public void setPurchaseState(String purchaseState) {
        this.purchaseState = purchaseState;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }
}
