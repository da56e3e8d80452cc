package com.aldatia.niceplaygb;

import android.content.Context;

public class NPGBToolsV3 {

    /**
     * The string resource of that name in the app's package, or "" when there is none (the
     * callers then use their own text).
     */
    public static String getStringByName(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }
}
