package com.aldatia.voice_live;

import android.util.Log;

/**
 * Receives the result of a Google purchase made from the live voice room (the SDK forwards the
 * GBillingLive_REQUEST activity result here) and logs it.
 */
public class AldaTiaVoiceLiveGBillingV3 {

	private static final String TAG = "AldaTiaVoiceLive";
	private static AldaTiaVoiceLiveGBillingV3 instance;

	public static synchronized AldaTiaVoiceLiveGBillingV3 getInstance() {
		if (instance == null) {
			instance = new AldaTiaVoiceLiveGBillingV3();
		}
		return instance;
	}

	/**
	 * @param code    the purchase result code (1 = success)
	 * @param message the trade id on success, the error message otherwise
	 */
	public void sendOnAldaTiaTradeGoogleFinished(int code, String message) {
		Log.i(TAG, "voice live purchase finished: code = " + code + ", message = " + message);
	}
}
