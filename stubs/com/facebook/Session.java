// Stand-in for the Facebook Android SDK 3.x Session (com.facebook.Session): a login signs in the
// account that the system property "facebook.account" names, at once and without a login screen;
// with no such property set the login reports cancelled.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class Session {
    /** The property naming the Facebook account that signs in. */
    public static final String ACCOUNT_PROPERTY = "facebook.account";

    private static Session activeSession;

    private final String applicationId;
    private final String account;
    private SessionState state;

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    private Session(String applicationId, String account) {
        this.applicationId = applicationId;
        this.account = account;
    }

    public static synchronized Session getActiveSession() {
        return activeSession;
    }

    /**
     * Opens a session for the account named by the property and makes it the active one; the
     * callback hears OPENED, or CLOSED_LOGIN_FAILED with a FacebookOperationCanceledException.
     */
    public static Session openActiveSession(Activity activity, boolean allowLoginUI,
            StatusCallback callback) {
        String account = System.getProperty(ACCOUNT_PROPERTY);
        Session session = new Session(readApplicationId(activity), account);
        synchronized (Session.class) {
            activeSession = session;
        }
        if (account != null && account.length() > 0) {
            session.state = SessionState.OPENED;
            System.out.println("Facebook stand-in: signed in " + account);
            callback.call(session, session.state, null);
        } else {
            session.state = SessionState.CLOSED_LOGIN_FAILED;
            System.out.println("Facebook stand-in: login cancelled (no " + ACCOUNT_PROPERTY + ")");
            callback.call(session, session.state,
                    new FacebookOperationCanceledException("login cancelled"));
        }
        return session;
    }

    /** The app id from the manifest's meta-data com.facebook.sdk.ApplicationId. */
    private static String readApplicationId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Object id = info.metaData == null ? null
                    : info.metaData.get("com.facebook.sdk.ApplicationId");
            return id == null ? null : String.valueOf(id);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public boolean isOpened() {
        return state == SessionState.OPENED;
    }

    public String getApplicationId() {
        return applicationId;
    }

    /** The signed-in account's token; null when the session is not open. */
    public String getAccessToken() {
        return isOpened() ? "token-" + account : null;
    }

    String getAccount() {
        return account;
    }

    public void closeAndClearTokenInformation() {
        state = SessionState.CLOSED;
        synchronized (Session.class) {
            if (activeSession == this) {
                activeSession = null;
            }
        }
    }

    /** The stand-in starts no login screen, so there is never a result of its own to take. */
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }
}
