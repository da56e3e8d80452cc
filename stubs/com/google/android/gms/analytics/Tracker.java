// Stand-in for Google Analytics (Play services) Tracker: logs each hit with the screen name set.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {
    private final String trackingId;
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        System.out.println("Google Analytics stand-in: " + trackingId + " screen " + screenName + " " + hit);
    }
}
