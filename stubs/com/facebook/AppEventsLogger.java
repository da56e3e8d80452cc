// Stand-in for the Facebook Android SDK 3.x AppEventsLogger (app events): logs what it is given and
// keeps each line in EVENTS.
package com.facebook;

import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppEventsLogger {
    public static final List<String> EVENTS = new CopyOnWriteArrayList<>();

    private static void log(String line) {
        System.out.println("Facebook events stand-in: " + line);
        EVENTS.add(line);
    }

    public static void activateApp(Context context, String applicationId) {
        log("activateApp " + applicationId);
    }

    public static void deactivateApp(Context context) {
        log("deactivateApp");
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        log("logEvent " + eventName + " " + valueToSum + " " + parameters);
    }
}
