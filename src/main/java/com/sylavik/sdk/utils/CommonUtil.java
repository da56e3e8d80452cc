/*
 * Static helpers that report app, device and locale details, hash strings to lowercase MD5, show
 * short toasts and resolve resource ids by name. Each call queries the platform afresh and nothing
 * is cached. ApplicationPrefUtils depends on getVersionCode returning a decimal string it can
 * parse.
 */
package com.sylavik.sdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import java.lang.reflect.Method;
import java.util.Locale;

public class CommonUtil {
	
	public static String getTime() {
		return String.valueOf(System.currentTimeMillis());
	}

    public static String getDeviceId(final Context mContext) {
    	return null;
    }
    
    /**
     * Returns the installed versionCode as a decimal string, or "0" when the package manager
     * cannot find this package.
     */
    public static String getVersionCode(Context context) {
		String s = null;
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			s = String.valueOf(pi.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			s = String.valueOf(0);
		}
		return s;
	}
    
	public static String getSystemLanguage() {
		return Locale.getDefault().getLanguage();
	}
	
	public static String getSystemCountry() {
		return Locale.getDefault().getCountry();
	}

	public static String getOSVersion() {
		return android.os.Build.VERSION.RELEASE;
	}

	public static String getDevicePlate() {
		return "android";
	}

	public static String getDeviceType() {
		Build build = new Build();
		return build.MODEL;
	}
	
	public static String getAndroidID(Context mContext){
		return Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
	
    public static String getIMEI(final Context mContext) {
    	return null;
    }

	/**
	 * @param str
	 *            需要加密的字符串
	 * @return 加密后的字符串
	 */
	public static String getMd5Str(String str) {
		return MD5Util.getMd5(str).toLowerCase(Locale.getDefault());
	}
	
	public static void showToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Resolves a string resource by name in this app's package; getIdentifier returns 0 when no
	 * such name exists.
	 */
	public static int getStringId(Context context, String resName) {
		return context.getResources().getIdentifier(
				resName, "string", context.getPackageName());
	}
	
	public static String getGameCode(Context context) {
		return context.getResources().getString(
				Resource.getStringId(context, "GameCode"));
	}
	
	public static String getPackageName(Context context) {
		return context.getPackageName();
	}
	
    /**
     * Google Play services classes are referenced only by name, so this class loads and runs when
     * that library is absent. Class.forName throws rather than returning null when a class is
     * missing. That exception, like any failure in the reflective call, lands in the catch and
     * yields an empty string.
     */
    public static String getGoogleAdvertisingId(Context context) {

        try {
            String adId = "";

            if (Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient") != null) {
            	Class apiClass = Class.forName("com.sylavik.sdk.utils.GoogleAdvertisingApi");
	            Method getPlayAdId = apiClass.getDeclaredMethod("getPlayAdId",
	            		new Class[] { Context.class });
	            adId = (String)getPlayAdId.invoke(apiClass, new Object[] { context });
        	}

            return adId;

        } catch (Exception e) {
            System.out
                    .println("google-play-services_lib not available");
            return "";
        }

    }
}
