// Stand-in for Google's AdWords conversion tracking AdWordsRemarketingReporter: logs each report.
package com.google.ads.conversiontracking;

import android.content.Context;

import java.util.Map;

public class AdWordsRemarketingReporter {
    public static void reportWithConversionId(Context context, String conversionId,
            Map<String, Object> customParameters) {
        System.out.println("AdWords stand-in: remarketing " + conversionId + " " + customParameters);
    }
}
