package com.aldatia.sdk.android;

/**
 * Callbacks the game implements (in Unity through an AndroidJavaProxy) and hands to
 * LaunchActivity.nsNewClient_CheckMaintain. Each receives a JSON object as text, at least
 * {"code": ...}.
 */
public interface UnityJavaProxy {
	void OnCheckMaintain(String json);

	void OnAuth(String json);

	void OnLogout(String json);

	void OnBuyProduct(String json);

	void OnQueryProductInfo(String json);
}
