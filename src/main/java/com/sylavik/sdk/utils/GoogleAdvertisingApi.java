package com.sylavik.sdk.utils;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * The Google advertising id. Loaded by CommonUtil through reflection only, so the SDK runs where
 * Play services are missing. Blocks: never call it on the main thread.
 */
public class GoogleAdvertisingApi {

	public static String getPlayAdId(Context context) throws Exception {
		return AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
	}
}
