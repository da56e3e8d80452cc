package com.aldatia.auth.util;

import android.app.Activity;

import com.aldatia.authclient_three.AuthHttpClient;
import com.aldatia.authclient_three.LocalData;
import com.aldatia.authclient_three.NPPlayGameSDK;

/**
 * Sends a debug record to the service's log (AuthHttpClient.sendDebugLog, DebugLogUrl) while the
 * maintenance reply has switched SDK logging on (SDKLog 1). It is always written to the local log.
 */
public class NPDebugLogUtils {

	public static final String PROJECT_NAME = "ASGameAuthClient_Three";

	public static void sendDebugLogToServer(Activity act, String feature, String functionName, String key,
			String status, String message) {
		NPGameLog.d("NPDebugLog", feature + " / " + functionName + " / " + key + " / " + status + " : " + message);
		if (act == null || NPPlayGameSDK.SDKLogState != 1) {
			return;
		}
		new AuthHttpClient(act).sendDebugLog(PROJECT_NAME, feature, functionName,
				LocalData.getNPGameUid(act, true), key, status, message);
	}
}
