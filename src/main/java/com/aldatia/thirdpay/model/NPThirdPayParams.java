/*
 * Holds the values a caller fills before starting AldaTiaThirdPay and travels in the Intent as a
 * Serializable extra. AldaTiaThirdPay needs appId, uid, apiKey, serverId and itemPrice to be
 * non-empty, while roleId may stay null.
 */
package com.aldatia.thirdpay.model;

import java.io.Serializable;

/**
 * The parameters of a third-party payment, handed to AldaTiaThirdPay in its Intent.
 */
public class NPThirdPayParams implements Serializable {

    /**
     * Fixed, so Java serialization keeps reading instances back as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private String appId;
    private String apiKey;
    private String itemPrice;
    private String serverId;
    private String uid;
    private String roleId;
    /**
     * Turns on AldaTiaThirdPay's debug log, which includes each checked parameter value.
     */
    private boolean debugMode;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public String getItemPrice() {
        return itemPrice;
    }

    public void setItemPrice(String itemPrice) {
        this.itemPrice = itemPrice;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }
}
