// Stand-in for the InMobi SDK's InMobiAnalytics (events and goals): logs what it is given.
package com.inmobi.analytics;

import java.util.Map;

public class InMobiAnalytics {
    public static void tagEvent(String eventName, Map<String, String> params) {
        System.out.println("InMobi stand-in: event " + eventName + " " + params);
    }

    public static void reportCustomGoal(String goal) {
        System.out.println("InMobi stand-in: goal " + goal);
    }
}
