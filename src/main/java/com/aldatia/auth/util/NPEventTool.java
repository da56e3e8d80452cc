package com.aldatia.auth.util;

import android.app.Activity;
import android.os.Bundle;

import com.aldatia.authclient_three.LocalData;
import com.aldatia.niceplayevent.AldaTiaEvent;

/**
 * Logs a member-feature event through AldaTiaEvent with its category and the player's game uid.
 */
public class NPEventTool {

	public static void eventTrackMember(Activity act, String eventName, String category) {
		Bundle params = new Bundle();
		params.putString("Category", category);
		params.putString("UID", LocalData.getNPGameUid(act, true));
		new AldaTiaEvent(act).logEvent(eventName, params);
	}
}
