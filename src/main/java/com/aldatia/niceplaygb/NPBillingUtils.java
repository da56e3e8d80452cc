package com.aldatia.niceplaygb;

import android.content.Context;

public class NPBillingUtils {

    /** The string resource of that name, or "" when there is none. */
    public static String getStringFromXml(Context context, String name) {
        return NPGBToolsV3.getStringByName(context, name);
    }
}
