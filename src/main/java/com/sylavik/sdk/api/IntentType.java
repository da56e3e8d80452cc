package com.sylavik.sdk.api;

/**
 * Which window EntranceActivity opens, passed as its "window_type" extra. Without the extra it
 * opens the login window, or the account centre when a user is logged in.
 */
public enum IntentType {
	/** a web page, chosen by the "webview_type" extra */
	BROWERS_TYPE,
	/** upgrade a guest or Facebook account to a named one */
	UPGRADE_TYPE
}
