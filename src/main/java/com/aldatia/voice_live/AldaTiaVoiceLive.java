package com.aldatia.voice_live;

import android.util.Log;

/**
 * State of the game's live voice room. The SDK stops it when the game goes to the background,
 * restarts it when the game comes back if it had been running, and clears it on destroy.
 */
public class AldaTiaVoiceLive {

	private static final String TAG = "AldaTiaVoiceLive";

	private boolean isLive = false;
	private boolean wasStopped = false;

	/**
	 * Restarts the voice room if it was live when stopVoiceLive was last called.
	 */
	public void checkAndRestartVoice() {
		if (wasStopped) {
			wasStopped = false;
			isLive = true;
			Log.d(TAG, "voice restarted");
		}
	}

	public void stopVoiceLive() {
		if (isLive) {
			isLive = false;
			wasStopped = true;
			Log.d(TAG, "voice stopped");
		}
	}

	public void clear() {
		isLive = false;
		wasStopped = false;
		Log.d(TAG, "voice cleared");
	}
}
