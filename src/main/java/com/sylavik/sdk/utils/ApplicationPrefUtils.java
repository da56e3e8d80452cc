/*
 * Reads and writes app-wide values in the default SharedPreferences: device identifiers,
 * first-start and first-login flags, the first start time, day-1 and day-3 flags, a server code
 * and the last seen version code. Every setter writes with commit(), which blocks until the write
 * is done and whose result is ignored. Getters fall back to null for strings, false for booleans
 * and 1 for the first-login flag. getFirstLoginFlag also records the current app version through
 * isUpdate, so reading it has a side effect.
 */
package com.sylavik.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class ApplicationPrefUtils {
	
	/**
	 * Keys are fixed strings shared by all callers in the app; renaming one leaves values already
	 * stored under the old key unread.
	 */
	private final static String PREFIX_DEVICE_TYPE = "DEVICE_TYPE";
	private final static String PREFIX_GOOGLE_ID = "ADID";
	private final static String PREFIX_UNENCRYPTION_ANDROIDID = "UEANDROIDID"; // 未加密
	private final static String PREFIX_ANDROIDID = "ANDROIDID";
	private final static String PREFIX_IMEI = "IMEI";
	private final static String PREFIX_FIRSTSTART = "FIRST_START";
	private final static String PREFIX_FIRSTLOGIN = "FIRST_LOGIN";
	private final static String PREFIX_VERSIONCODE = "VERSION_CODE";
	private final static String PREFIX_FIRSTSTART_TIME = "FIRST_START_TIME";
	private final static String PREFIX_RETENTION_1 = "RATE1DAY_FLAG";
	private final static String PREFIX_RETENTION_3 = "RATE3DAY_FLAG";
	private final static String PREFIX_SERVERCODE = "SERVER_CODE";

	/**
	 * Every helper uses the default preferences file, so keys here share a namespace with anything
	 * else stored there.
	 */
	private static SharedPreferences getSharedPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * Appends username after prefix, so prefix "ADID" and username "bob" give "ADIDbob"; a null
	 * for either part is written as "null".
	 */
	private static String makeAccountSpecificPrefKey(String username,
			String prefix) {
		return new StringBuilder(String.valueOf(prefix)).append(username).toString();
	}
	
	public static void setDeviceType(Context context, String phoneModel) {
		SharedPreferences sp = getSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(PREFIX_DEVICE_TYPE, phoneModel).commit();
	}

	public static String getDeviceType(Context context) {
		SharedPreferences sp = getSharedPreferences(context);
		return sp.getString(PREFIX_DEVICE_TYPE, null);
	}
	
	public static void setGoogleAdveriseId(Context context, String gpid) {
		SharedPreferences sp = getSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(PREFIX_GOOGLE_ID, gpid).commit();
	}

	public static String getGoogleAdveriseId(Context context) {
		SharedPreferences sp = getSharedPreferences(context);
		return sp.getString(PREFIX_GOOGLE_ID, null);
	}
	
	public static void setUEAndroidId(Context context, String ueAndroidId) {
		SharedPreferences sp = getSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(PREFIX_UNENCRYPTION_ANDROIDID, ueAndroidId).commit();
	}

	public static String getUEAndroidId(Context context) {
		SharedPreferences sp = getSharedPreferences(context);
		return sp.getString(PREFIX_UNENCRYPTION_ANDROIDID, null);
	}
	
	public static void setAndroidId(Context context, String AndroidId) {
		SharedPreferences sp = getSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(PREFIX_ANDROIDID, AndroidId).commit();
	}

	public static String getAndroidId(Context context) {
		SharedPreferences sp = getSharedPreferences(context);
		return sp.getString(PREFIX_ANDROIDID, null);
	}
	
	public static void setDeviceIMEI(Context context, String IMEI) {
		SharedPreferences sp = getSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(PREFIX_IMEI, IMEI).commit();
	}

	public static String getDeviceIMEI(Context context) {
		SharedPreferences sp = getSharedPreferences(context);
		return sp.getString(PREFIX_IMEI, null);
	}
	
	public static void setFirstStartFlag(Context context, boolean isFirst) {
		SharedPreferences sp = getSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(PREFIX_FIRSTSTART, isFirst).commit();
	}

	public static boolean getFirstStartFlag(Context context) {
		SharedPreferences sp = getSharedPreferences(context);
		return sp.getBoolean(PREFIX_FIRSTSTART, false);
	}
	
	public static void setFirstLoginFlag(Context context, int isFirstLogin) {
		SharedPreferences sp = getSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(PREFIX_FIRSTLOGIN, isFirstLogin).commit();
	}

	/**
	 * After an app update this returns 1 regardless of the stored flag. Because isUpdate saves the
	 * new version code while answering, only the first call after the update is forced; later
	 * calls read FIRST_LOGIN, which defaults to 1 when never set.
	 */
	public static int getFirstLoginFlag(Context context) {
		SharedPreferences sp = getSharedPreferences(context);
		int firstLogin;
		if (isUpdate(context)) {
			firstLogin = 1;
		} else {
			firstLogin = sp.getInt(PREFIX_FIRSTLOGIN, 1);
		}
		return firstLogin;
	}
	
	/**
	 * Compares the stored version code with the installed one and stores the installed one if it
	 * is higher. For example, stored 0 on a fresh install and installed 12 gives true and stores
	 * 12; a second call sees 12 > 12 as false. If the package lookup fails, CommonUtil reports
	 * "0", so no update is detected.
	 */
	private static boolean isUpdate(Context context) {
		boolean isBool = false;
		int pre = getVersionCode(context);
		int currVersionCode = Integer.valueOf(CommonUtil.getVersionCode(context));
		if (currVersionCode > pre) {
			setVersionCode(context, currVersionCode);
			isBool = true;
		}
		else {
			isBool = false;
		}
		return isBool;
	}
	
	private static void setVersionCode(Context context, int versionCode) {
		SharedPreferences sp = getSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(PREFIX_VERSIONCODE, versionCode).commit();
	}

	private static int getVersionCode(Context context) {
		SharedPreferences sp = getSharedPreferences(context);
		// Returns 0 when nothing is stored, so any installed version code above 0 counts as an
		// update the first time it is checked.
		return sp.getInt(PREFIX_VERSIONCODE, 0);
	}
	
	/**
	 * Stored as the caller's string; no format is enforced.
	 */
	public static void setFirstStartTime(Context context, String firstRuntime) {
		SharedPreferences sp = getSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(PREFIX_FIRSTSTART_TIME, firstRuntime).commit();
	}

	public static String getFirstStartTime(Context context) {
		SharedPreferences sp = getSharedPreferences(context);
		return sp.getString(PREFIX_FIRSTSTART_TIME, null);
	}
	
	public static void setRATE1DAY_FLAG(Context context, boolean sendFlag) {
		SharedPreferences sp = getSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(PREFIX_RETENTION_1, sendFlag).commit();
	}
	
	public static boolean getRATE1DAY_FLAG(Context context) {
		SharedPreferences sp = getSharedPreferences(context);
		return sp.getBoolean(PREFIX_RETENTION_1, false);
	}
	
	public static void setRATE3DAY_FLAG(Context context, boolean sendFlag) {
		SharedPreferences sp = getSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(PREFIX_RETENTION_3, sendFlag).commit();
	}
	
	public static boolean getRATE3DAY_FLAG(Context context) {
		SharedPreferences sp = getSharedPreferences(context);
		return sp.getBoolean(PREFIX_RETENTION_3, false);
	}
	
	public static void setServerCode(Context context, String serverCode) {
		SharedPreferences sp = getSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(PREFIX_SERVERCODE, serverCode).commit();
	}
	
	public static String getServerCode(Context context) {
		SharedPreferences sp = getSharedPreferences(context);
		return sp.getString(PREFIX_SERVERCODE, null);
	}
}
