package com.aldatia.niceplaygb;

import android.util.Log;

/**
 * The billing screens' log: info and debug lines only in debug mode (the "debugmode" extra),
 * errors always.
 */
public class NPGBLog {

    private static final String TAG = "NPGBLog";
    private static boolean debugMode = false;

    public static void SetDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void i(String message) {
        if (debugMode) {
            Log.i(TAG, message);
        }
    }

    public static void d(String message) {
        if (debugMode) {
            Log.d(TAG, message);
        }
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }
}
