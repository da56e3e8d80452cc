/*
 * Names the callback slots; UjoyCallbackInstance keys its EnumMap by these constants.
 */
package com.sylavik.sdk.api;

/**
 * The slots of UjoyCallbackInstance.
 */
public enum UjoyCallbackType {
	LOGIN_TYPE, LOGOUT_TYPE, BIND_TYPE, MODIFYPASSWORD_TYPE, REGISTER_TYPE, INAPPBILLING_TYPE,
	INTERACTION_TYPE, SHARE_TYPE, INVITE_TYPE, UPGRADEBILL_TYPE
}
