package com.aldatia.niceplayevent;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.TreeSet;

/**
 * The SDK's event logger. Each event is written to android.util.Log under the tag "AldaTiaEvent"
 * as one line: the event name, the value when one is given, and the bundle's entries sorted by
 * key, e.g. {@code EventGameStart {RoleID=7, ServerID=1, UID=42}}. No analytics service is
 * contacted.
 */
public class AldaTiaEvent {

	public static final String TAG = "AldaTiaEvent";

	/** Set by the SDK when the game asked for Adjust attribution. */
	public static boolean isAdjustConfig = false;

	public interface OnAdJidustCheckListener {
		void onProcessDoneAdjust(String adjid);
	}

	public AldaTiaEvent(Context context) {
	}

	public void logEvent(String eventName) {
		Log.i(TAG, eventName);
	}

	public void logEvent(String eventName, Bundle params) {
		Log.i(TAG, eventName + " " + bundleText(params));
	}

	/**
	 * A tool-list click, which only the SDK's own tracking counts (ownTrackerOnly true); the line
	 * is marked "[own]".
	 */
	public void logEvent(String eventName, Bundle params, boolean ownTrackerOnly) {
		Log.i(TAG, eventName + " " + bundleText(params) + (ownTrackerOnly ? " [own]" : ""));
	}

	public void logEvent(String eventName, double value, Bundle params) {
		Log.i(TAG, eventName + " value=" + value + " " + bundleText(params));
	}

	/**
	 * Reports the Adjust device id. The app never sets Adjust up (no app token), so there is none
	 * and the listener gets "".
	 */
	public void setAdJidListener(OnAdJidustCheckListener listener) {
		if (listener != null) {
			listener.onProcessDoneAdjust(testGetADJidInAuth());
		}
	}

	/**
	 * The Adjust device id: "" while Adjust is not set up.
	 */
	public static String testGetADJidInAuth() {
		return "";
	}

	private static String bundleText(Bundle params) {
		if (params == null) {
			return "{}";
		}
		StringBuilder text = new StringBuilder("{");
		for (String key : new TreeSet<String>(params.keySet())) {
			if (text.length() > 1) {
				text.append(", ");
			}
			text.append(key).append('=').append(params.get(key));
		}
		return text.append('}').toString();
	}
}
