package com.elrotec.kzqy;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The notification settings the game hands over (player, server address and port) and the
 * polling state, in the preferences file "notification".
 */
public class SharedPreferencesUtils {
	private static final String FILE_NAME = "notification";
	public static final String PLAYERRID = "playerrid";
	public static final String ADDRESS = "address";
	public static final String PORT = "port";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	/** 0 when not set. */
	public static Long GetLong(Context context, String key) {
		return prefs(context).getLong(key, 0L);
	}

	public static void SetLong(Context context, String key, long value) {
		prefs(context).edit().putLong(key, value).commit();
	}

	/** null when not set. */
	public static String GetString(Context context, String key) {
		return prefs(context).getString(key, null);
	}

	public static void SetString(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}

	/** 0 when not set. */
	public static int GetInt(Context context, String key) {
		return prefs(context).getInt(key, 0);
	}

	public static void SetInt(Context context, String key, int value) {
		prefs(context).edit().putInt(key, value).commit();
	}
}
