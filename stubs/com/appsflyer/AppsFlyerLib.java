// Stand-in for the AppsFlyer SDK's AppsFlyerLib (install attribution): logs what it is given.
package com.appsflyer;

import android.content.Context;

public class AppsFlyerLib {
    private static String uid;

    /** The device's AppsFlyer id: one id per run of the stand-in. */
    public static synchronized String getAppsFlyerUID(Context context) {
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + Math.abs(new java.util.Random().nextLong());
        }
        return uid;
    }

    public static void setAppsFlyerKey(String key) {
        System.out.println("AppsFlyer stand-in: key " + key);
    }

    public static void setAppUserId(String id) {
        System.out.println("AppsFlyer stand-in: user " + id);
    }

    public static void sendTracking(Context context) {
        System.out.println("AppsFlyer stand-in: install tracked for " + context.getPackageName());
    }
}
