// Stand-in for the Facebook SDK's app-events logger: logs what it is given.
package com.facebook.appevents;

import android.app.Application;

public class AppEventsLogger {
    private AppEventsLogger() {
    }

    public static void activateApp(Application application) {
        System.out.println("Facebook AppEventsLogger stand-in: activateApp " + application.getPackageName());
    }
}
