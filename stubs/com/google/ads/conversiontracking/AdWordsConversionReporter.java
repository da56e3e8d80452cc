// Stand-in for Google's AdWords conversion tracking AdWordsConversionReporter: logs each conversion
// and keeps each line in REPORTS.
package com.google.ads.conversiontracking;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdWordsConversionReporter {
    public static final List<String> REPORTS = new CopyOnWriteArrayList<>();

    public static void reportWithConversionId(Context context, String conversionId, String label,
            String value, boolean isRepeatable) {
        String line = "conversion " + conversionId + " " + label + " " + value
                + (isRepeatable ? " repeatable" : "");
        System.out.println("AdWords stand-in: " + line);
        REPORTS.add(line);
    }
}
