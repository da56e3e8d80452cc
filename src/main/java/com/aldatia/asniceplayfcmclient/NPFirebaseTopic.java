package com.aldatia.asniceplayfcmclient;

import android.util.Log;

import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

/**
 * Push-message topics (one per language, e.g. "en-US") this app is subscribed to. No Firebase
 * Messaging library is part of the app, so the subscriptions are kept in this process and logged.
 */
public class NPFirebaseTopic {

	private static final String TAG = "NPFirebaseTopic";
	private static final Set<String> topics = Collections.synchronizedSet(new TreeSet<String>());

	public void subscribeToTopic(String topic) {
		topics.add(topic);
		Log.i(TAG, "subscribe " + topic + " -> " + topics);
	}

	public void unsubscribeFromTopic(String topic) {
		topics.remove(topic);
		Log.i(TAG, "unsubscribe " + topic + " -> " + topics);
	}
}
