/*
 * Holds one Google Play purchase's inputs as plain strings with accessors and no validation, so
 * null or empty values pass through unchanged and every field starts null until its setter runs.
 */
package com.aldatia.niceplaygb.model;

/**
 * The parameters of one Google Play purchase, taken from the billing screen's extras, and the
 * trade id the payment service gave it.
 */
public class NPGBillingParams {

    private String base64;
    private String uid;
    private String itemId;
    private String appId;
    private String server;
    private String level;
    private String role;
    private String order;
    /**
     * Unlike the other fields, this is not one of the screen's extras; it stays null until
     * setTradeId is called with the service's answer, so reading it before then gives null.
     */
    private String tradeId;

    public String getBase64() {
        return base64;
    }

    public void setBase64(String base64) {
        this.base64 = base64;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getTradeId() {
        return tradeId;
    }

    public void setTradeId(String tradeId) {
        this.tradeId = tradeId;
    }
}
