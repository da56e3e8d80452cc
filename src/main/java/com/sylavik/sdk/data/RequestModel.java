package com.sylavik.sdk.data;

import android.content.Context;

import java.util.Map;

/**
 * One request to the account/store server: the address and the form fields (the common fields of
 * BaseData with the business fields over them).
 */
public class RequestModel {
	private final String mRequestUrl;
	private final BaseData mData;

	public RequestModel(String requestUrl, Context context, BaseData data) {
		mRequestUrl = requestUrl;
		mData = data;
	}

	public String getRequestUrl() {
		return mRequestUrl;
	}

	/** The form fields, each value as text. */
	public Map<String, String> getParams() {
		return mData == null ? null : mData.getVolleyRequestMap();
	}
}
