// Stand-in for the Chartboost SDK's Chartboost (ads): logs what it is given; shows no ad.
package com.chartboost.sdk;

import android.app.Activity;

import com.chartboost.sdk.Libraries.CBLogging;

public class Chartboost {
    private static void log(String line) {
        System.out.println("Chartboost stand-in: " + line);
    }

    public static void startWithAppId(Activity activity, String appId, String appSignature) {
        log("start " + appId);
    }

    public static void setLoggingLevel(CBLogging.Level level) {
        log("logging " + level);
    }

    public static void onCreate(Activity activity) {
        log("onCreate");
    }

    public static void onStart(Activity activity) {
        log("onStart");
    }

    public static void onStop(Activity activity) {
        log("onStop");
    }

    public static void onDestroy(Activity activity) {
        log("onDestroy");
    }

    /** true when an ad took the back press; the stand-in shows none. */
    public static boolean onBackPressed() {
        return false;
    }
}
