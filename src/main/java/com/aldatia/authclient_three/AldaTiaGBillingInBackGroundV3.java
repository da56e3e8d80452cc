package com.aldatia.authclient_three;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.aldatia.auth.util.NPDebugLogUtils;
import com.aldatia.auth.util.NPGameLog;
import com.aldatia.auth.util.NPHttpPost;
import com.aldatia.auth.util.NPUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Keeps the receipts of Google purchases that are not verified yet (preferences "GoogleBilling",
 * key "niceplaykeyjson": a JSON array of {"url", "data"}) and sends them again in the background.
 * A receipt is dropped once the service accepts it (Status 1, or -410 for one already verified).
 */
public class AldaTiaGBillingInBackGroundV3 {

	private static final String TAG = "BACKGROUND";
	private static final String PREFS = "GoogleBilling";
	private static final String KEY = "niceplaykeyjson";

	public static void sendDebugLogToServer(Activity act, String feature, String functionName, String key,
			String status, String message) {
		NPDebugLogUtils.sendDebugLogToServer(act, feature, functionName, key, status, message);
	}

	/**
	 * The Bundle's values as one JSON object, each value as text.
	 */
	public static String BundletoJson(Bundle bundle) throws JSONException {
		JSONObject json = new JSONObject();
		for (String key : bundle.keySet()) {
			Object value = bundle.get(key);
			json.put(key, value == null ? "" : value.toString());
		}
		return json.toString();
	}

	/**
	 * Stores a receipt to send to url; a stored receipt with the same tradeid is replaced.
	 */
	public static synchronized void saveData(Context context, String url, String data) throws JSONException {
		String tradeId = new JSONObject(data).optString("tradeid");
		JSONArray kept = withoutTrade(load(context), tradeId);
		JSONObject entry = new JSONObject();
		entry.put("url", url);
		entry.put("data", data);
		kept.put(entry);
		store(context, kept);
		NPGameLog.i(TAG, "saveData tradeid = " + tradeId);
	}

	/**
	 * Drops the stored receipt of this trade once it has been verified.
	 */
	public static synchronized void deleteVerifyFinishData(Context context, String tradeId) {
		store(context, withoutTrade(load(context), tradeId));
		NPGameLog.i(TAG, "deleteVerifyFinishData tradeid = " + tradeId);
	}

	/**
	 * Sends every stored receipt again on a background thread, with a new ts and
	 * sign = MD5(tradeid + ts + "buy").
	 */
	public static void CheckBackground(final Activity act, final Context context) {
		final JSONArray pending = load(context);
		if (pending.length() == 0) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < pending.length(); i++) {
					JSONObject entry = pending.optJSONObject(i);
					if (entry != null) {
						resend(act, context, entry.optString("url"), entry.optString("data"));
					}
				}
			}
		}).start();
	}

	private static void resend(Activity act, Context context, String url, String data) {
		try {
			JSONObject fields = new JSONObject(data);
			Map<String, String> params = new HashMap<String, String>();
			Iterator<String> keys = fields.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				params.put(key, fields.getString(key));
			}
			String tradeId = fields.optString("tradeid");
			String ts = String.valueOf(System.currentTimeMillis());
			params.put("ts", ts);
			params.put("sign", NPUtil.MD5(tradeId + ts + "buy"));
			String[] response = new NPHttpPost().send(NPHttpPost.plainHttpIfNoSSL(url), params, 10000);
			NPGameLog.i(TAG, "resend " + tradeId + " : " + response[0] + " " + response[1]);
			if ("200".equals(response[0])) {
				int status = new JSONObject(response[1]).getInt("Status");
				if (status == 1 || status == -410) {
					deleteVerifyFinishData(context, tradeId);
				}
			}
		} catch (Exception e) {
			sendDebugLogToServer(act, "GBilling", "CheckBackground", "", "Exception", e.toString());
		}
	}

	private static JSONArray withoutTrade(JSONArray entries, String tradeId) {
		JSONArray kept = new JSONArray();
		for (int i = 0; i < entries.length(); i++) {
			JSONObject entry = entries.optJSONObject(i);
			if (entry == null) {
				continue;
			}
			String entryTrade = "";
			try {
				entryTrade = new JSONObject(entry.optString("data")).optString("tradeid");
			} catch (JSONException e) {
				// an unreadable entry is kept as it is
			}
			if (!entryTrade.equals(tradeId)) {
				kept.put(entry);
			}
		}
		return kept;
	}

	private static JSONArray load(Context context) {
		SharedPreferences pref = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		try {
			return new JSONArray(pref.getString(KEY, "[]"));
		} catch (JSONException e) {
			return new JSONArray();
		}
	}

	private static void store(Context context, JSONArray entries) {
		SharedPreferences pref = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		if (entries.length() == 0) {
			pref.edit().remove(KEY).commit();
		} else {
			pref.edit().putString(KEY, entries.toString()).commit();
		}
	}
}
