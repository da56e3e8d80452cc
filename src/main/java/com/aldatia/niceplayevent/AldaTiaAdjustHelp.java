package com.aldatia.niceplayevent;

import com.adjust.sdk.Adjust;

/**
 * Tells the attribution tracker (Adjust) that the game's main activity resumed or paused.
 */
public class AldaTiaAdjustHelp {

	public static void onNPResume() {
		Adjust.onResume();
	}

	public static void onNPPause() {
		Adjust.onPause();
	}
}
