package com.aldatia.auth.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Locale;

/**
 * Static helpers of the SDK: resources looked up by name in the app's own package, MD5 signs, and
 * the package, version and locale values sent with every request.
 */
public class NPUtil {

	/**
	 * getIdentifier returns 0 when no resource matches; getStringFromXml then throws
	 * Resources.NotFoundException.
	 */
	private static int resourcesID(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static String getStringFromXml(Context context, String name) {
		return context.getString(resourcesID(context, name, "string"));
	}

	public static int getIDFromID(Context context, String name) {
		return resourcesID(context, name, "id");
	}

	public static int getIDFromDrawable(Context context, String name) {
		return resourcesID(context, name, "drawable");
	}

	public static int getIDFromLayout(Context context, String name) {
		return resourcesID(context, name, "layout");
	}

	public static int getIDFromAnim(Context context, String name) {
		return resourcesID(context, name, "anim");
	}

	/**
	 * MD5 of the UTF-8 bytes as 32 lower-case hex digits, or "" if the digest fails.
	 */
	public static String MD5(String data) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(data.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : bytes) {
				hex.append(String.format("%02x", b & 0xFF));
			}
			return hex.toString();
		} catch (Exception e) {
			NPGameLog.d("NPUtil", "MD5 " + e.toString());
			return "";
		}
	}

	public static String getPackgetName(Context context) {
		return context.getPackageName();
	}

	/**
	 * The app's versionName, or "" when it cannot be read.
	 */
	public static String getAppVersion(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionName == null ? "" : info.versionName;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * The Android API level, for example 29.
	 */
	public static int getOSVersion() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * The current locale as Locale.toString() gives it (for example "en_US"), URL-encoded.
	 */
	public static String getCurrentLocale(Context context) {
		try {
			Locale locale;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				locale = context.getResources().getConfiguration().getLocales().get(0);
			} else {
				locale = context.getResources().getConfiguration().locale;
			}
			return URLEncoder.encode(locale.toString(), "UTF-8");
		} catch (Exception e) {
			return "en_US";
		}
	}
}
