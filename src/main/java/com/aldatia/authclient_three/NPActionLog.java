package com.aldatia.authclient_three;

import android.app.Activity;

import com.aldatia.auth.util.NPDebugLogUtils;
import com.aldatia.auth.util.NPGameLog;

/**
 * Records a user action (ActionLogType category, event and label codes). While the maintenance
 * reply has switched action logging on (SDKActionLog 1) the record goes to the service's log
 * endpoint with feature "ActionLog": functionname = category, key1 = event, status = label,
 * message = extra.
 */
public class NPActionLog {

	public static void sendActionLogToServer(Activity act, long category, long event, long label, String extra) {
		NPGameLog.d("NPActionLog", category + " / " + event + " / " + label + " : " + extra);
		if (act == null || NPPlayGameSDK.ActionLogState != 1) {
			return;
		}
		new AuthHttpClient(act).sendDebugLog(NPDebugLogUtils.PROJECT_NAME, "ActionLog", String.valueOf(category),
				LocalData.getNPGameUid(act, true), String.valueOf(event), String.valueOf(label), extra);
	}
}
