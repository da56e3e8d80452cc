// Stand-in for Tencent Bugly's CrashReport (crash reporting): logs what it is given. The served
// library (com.tencent.bugly:crashreport) cannot run under Robolectric: it reads /proc/<pid>/cmdline
// with Robolectric's pid 0, its report thread fails, and it would send reports to Tencent's servers.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        System.out.println("Bugly stand-in: crash reporting for " + context.getPackageName()
                + " (app id \"" + appId + "\", debug " + isDebug + ")");
    }
}
