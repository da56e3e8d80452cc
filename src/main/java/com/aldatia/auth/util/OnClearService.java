package com.aldatia.auth.util;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by the SDK with the game. When the player removes the game from the recent tasks (so
 * the activity's destroy may never run) it clears the stored "logged in now" status, as
 * NPPlayGameSDK.npOnDestroyed does through LocalData.clearLoginNow, and stops.
 */
public class OnClearService extends Service {

	// LocalData's preferences file and key of the status.
	private static final String DATA = "DATA";
	private static final String NPLOGINNOW_STATUS = "NPLOGINNOWSTATUS";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_NOT_STICKY;
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		NPGameLog.d("OnClearService", "task removed: clear login status");
		getSharedPreferences(DATA, MODE_PRIVATE).edit().remove(NPLOGINNOW_STATUS).commit();
		stopSelf();
	}
}
