// Stand-in for the Facebook SDK's AccessToken: the account that the system property
// standin.facebook.account names is logged in (with the public_profile permission) until
// LoginManager logs it out; with no account set nobody is logged in. The state lasts as long as
// the application.
package com.facebook;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Set;
import java.util.UUID;

public final class AccessToken {
    /** System property naming the Facebook account that is logged in. */
    public static final String ACCOUNT_PROPERTY = "standin.facebook.account";

    private static Context loggedOutApplication;

    private final String userId;

    private AccessToken(String userId) {
        this.userId = userId;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        String account = System.getProperty(ACCOUNT_PROPERTY, "");
        if (account.isEmpty() || loggedOutApplication == FacebookSdk.getApplicationContext()) {
            return null;
        }
        return new AccessToken(String.valueOf(UUID.nameUUIDFromBytes(account.getBytes(StandardCharsets.UTF_8))
                .getMostSignificantBits() & Long.MAX_VALUE));
    }

    /** Called by LoginManager.logOut. */
    public static synchronized void setCurrentAccessToken(AccessToken token) {
        loggedOutApplication = token == null ? FacebookSdk.getApplicationContext() : null;
    }

    public Set<String> getPermissions() {
        return Collections.singleton("public_profile");
    }

    public String getUserId() {
        return userId;
    }

    public boolean isExpired() {
        return false;
    }

    public String getToken() {
        return "standin-facebook-token-" + userId;
    }
}
