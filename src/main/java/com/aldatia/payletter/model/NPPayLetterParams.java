/*
 * Carries one PayLetter payment's inputs to AldaTiaPayLetter. The caller fills it through setters
 * and puts it in the Intent under the serializable extra named NPPayLetterParams. AldaTiaPayLetter
 * reads it back and stops when AppId, Uid, ApiKey, ServerId or ItemId is null or empty; roleId and
 * orderId are passed on without that check.
 */
package com.aldatia.payletter.model;

import java.io.Serializable;

/**
 * The parameters of a PayLetter payment, handed to AldaTiaPayLetter in its Intent.
 */
public class NPPayLetterParams implements Serializable {

    /**
     * Declared explicitly so the stream class id does not depend on the computed default; changing
     * it stops earlier serialized instances from reading back.
     */
    private static final long serialVersionUID = 1L;

    private String appId;
    private String apiKey;
    private String itemId;
    private String orderId;
    private String serverId;
    private String uid;
    private String roleId;
    /**
     * Copied into the payment page's debugMode right after the object is read, before the
     * parameter checks.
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

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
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
