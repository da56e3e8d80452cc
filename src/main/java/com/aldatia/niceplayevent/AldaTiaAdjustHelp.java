package com.aldatia.niceplayevent;

import android.util.Log;

/**
 * Tells the attribution tracker (Adjust) that the game's main activity resumed or paused. No
 * Adjust SDK is part of this app, so both calls are only logged.
 */
public class AldaTiaAdjustHelp {

	public static void onNPResume() {
		Log.d(AldaTiaEvent.TAG, "Adjust onResume");
	}

	public static void onNPPause() {
		Log.d(AldaTiaEvent.TAG, "Adjust onPause");
	}
}
