// Stand-in for the Facebook Android SDK 3.x FacebookOperationCanceledException: what a cancelled
// login or dialog reports.
package com.facebook;

public class FacebookOperationCanceledException extends FacebookException {
    public FacebookOperationCanceledException(String message) {
        super(message);
    }
}
