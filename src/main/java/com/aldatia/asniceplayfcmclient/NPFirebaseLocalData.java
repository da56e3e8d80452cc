package com.aldatia.asniceplayfcmclient;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores the push (FCM) registration token and whether it has been sent to the service
 * (preferences "NPFirebase"). Token status "0" means a token waits to be registered, "1" that it
 * was registered; "" means no token has been received.
 */
public class NPFirebaseLocalData {

	private static final String PREFS = "NPFirebase";
	private static final String TOKEN = "FirebaseToken";
	private static final String TOKEN_STATUS = "FirebaseTokenStatus";

	public static String getFirebaseToken(Context context) {
		return prefs(context).getString(TOKEN, "");
	}

	public static void saveFirebaseToken(Context context, String token) {
		prefs(context).edit().putString(TOKEN, token).commit();
	}

	public static String getTokenStatus(Context context) {
		return prefs(context).getString(TOKEN_STATUS, "");
	}

	public static void saveTokenStatus(Context context, String status) {
		prefs(context).edit().putString(TOKEN_STATUS, status).commit();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
