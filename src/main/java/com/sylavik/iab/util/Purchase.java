package com.sylavik.iab.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as Google Play returns it: its JSON and the store's signature of that JSON.
 */
public class Purchase {
	private final String mOriginalJson;
	private final String mSignature;
	private final String mSku;
	private final String mDeveloperPayload;
	private final String mToken;

	public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
		mOriginalJson = jsonPurchaseInfo;
		mSignature = signature;
		JSONObject o = new JSONObject(jsonPurchaseInfo);
		mSku = o.optString("productId");
		mDeveloperPayload = o.optString("developerPayload");
		mToken = o.optString("token", o.optString("purchaseToken"));
	}

	String getSku() {
		return mSku;
	}

	String getToken() {
		return mToken;
	}

	/** what the app handed the purchase flow (here the server's order id) */
	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}

	public String getSignature() {
		return mSignature;
	}

	public String getOriginalJson() {
		return mOriginalJson;
	}

	@Override
	public String toString() {
		return "Purchase:" + mOriginalJson;
	}
}
