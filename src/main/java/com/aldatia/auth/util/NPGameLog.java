package com.aldatia.auth.util;

import android.util.Log;

/**
 * The SDK's debug log. Messages go to android.util.Log only while debug mode is on.
 */
public class NPGameLog {

	private static final String TAG = "NPGameLog";
	private static boolean isDebug = false;

	public static void setDebugMode(boolean debug) {
		isDebug = debug;
	}

	public static void d(String msg) {
		d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		if (isDebug) {
			Log.d(tag, msg);
		}
	}

	public static void i(String tag, String msg) {
		if (isDebug) {
			Log.i(tag, msg);
		}
	}
}
