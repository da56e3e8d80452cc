package com.aldatia.asniceplayfcmclient;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessaging;

/**
 * Subscribes this app to push-message topics (one per language, e.g. "en-US") through Firebase
 * Messaging, and unsubscribes it.
 */
public class NPFirebaseTopic {

	private static final String TAG = "NPFirebaseTopic";

	public void subscribeToTopic(String topic) {
		FirebaseMessaging.getInstance().subscribeToTopic(topic);
		Log.i(TAG, "subscribe " + topic);
	}

	public void unsubscribeFromTopic(String topic) {
		FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
		Log.i(TAG, "unsubscribe " + topic);
	}
}
