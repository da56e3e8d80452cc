package com.aldatia.niceplayonestorebilling;

import android.app.Activity;
import android.widget.Toast;

/**
 * Tells the player why a ONE store purchase did not go through (a cancel by the player needs no
 * word).
 */
public class AldaTiaOneStoreResult {

    public static void handleErrorStatus(Activity activity, int code, String message) {
        if (code == AldaTiaOneStore17V3.ErrorCode_UserCanceled || message == null || message.length() == 0) {
            return;
        }
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }
}
