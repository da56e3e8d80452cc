// Stand-in for Google Analytics (Play services) Logger: logs the level it is given.
package com.google.android.gms.analytics;

public class Logger {
    public void setLogLevel(int level) {
        System.out.println("Google Analytics stand-in: log level " + level);
    }
}
