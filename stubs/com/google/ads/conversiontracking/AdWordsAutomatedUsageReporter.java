// Stand-in for Google's AdWords conversion tracking AdWordsAutomatedUsageReporter: logs what it is given.
package com.google.ads.conversiontracking;

import android.content.Context;

public class AdWordsAutomatedUsageReporter {
    public static void enableAutomatedUsageReporting(Context context, String conversionId) {
        System.out.println("AdWords stand-in: automated usage reporting " + conversionId);
    }
}
