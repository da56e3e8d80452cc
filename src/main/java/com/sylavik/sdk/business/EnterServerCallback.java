package com.sylavik.sdk.business;

import android.content.Context;
import android.util.Log;

import com.sylavik.sdk.utils.NetUtil;

import java.util.Map;

import org.json.JSONObject;

/**
 * The server's answer to the report of the game server the player entered. Nothing is shown: the
 * report only tells the server; a refusal is logged.
 */
public class EnterServerCallback extends BaseCallBack implements NetUtil.DataCallback<JSONObject> {
	private static final String TAG = "EnterServerCallback";

	public EnterServerCallback(Context context) {
		super(context);
	}

	@Override
	public void callbackSuccess(JSONObject reply) {
		if (reply.optInt(CALLBACK_RESULT) != 1) {
			Log.d(TAG, "addServer refused: " + reply.optString(CALLBACK_MSG));
		}
	}

	@Override
	public void callbackError(String error) {
		Log.d(TAG, "addServer failed: " + error);
	}

	@Override
	void success(Map<String, String> params) {
	}

	@Override
	void failed() {
	}
}
