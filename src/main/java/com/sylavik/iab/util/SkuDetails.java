package com.sylavik.iab.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product as Google Play lists it.
 */
public class SkuDetails {
	private final String mJson;
	private final String mSku;
	private final String mPrice;
	private final String mCurrency;

	public SkuDetails(String json) throws JSONException {
		mJson = json;
		JSONObject o = new JSONObject(json);
		mSku = o.optString("productId");
		mPrice = o.optString("price");
		mCurrency = o.optString("price_currency_code");
	}

	String getSku() {
		return mSku;
	}

	/** the price as the store shows it, e.g. "$0.99" */
	public String getPrice() {
		return mPrice;
	}

	/** ISO 4217 code, e.g. "USD" */
	public String getCurrency() {
		return mCurrency;
	}

	@Override
	public String toString() {
		return "SkuDetails:" + mJson;
	}
}
