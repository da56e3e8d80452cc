// Stand-in for the InMobi SDK's InMobi (ads): logs what it is given.
package com.inmobi.commons;

import android.app.Activity;

public class InMobi {
    public enum LOG_LEVEL {
        DEBUG
    }

    public static void initialize(Activity activity, String appId) {
        System.out.println("InMobi stand-in: initialize " + appId);
    }

    public static void setLogLevel(LOG_LEVEL level) {
        System.out.println("InMobi stand-in: log level " + level);
    }
}
