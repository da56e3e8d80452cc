// Stand-in for Google Sign-In's GoogleSignIn (play-services-auth). Signs in the account (an e-mail
// address) that the system property standin.google.account names and reports the sign-in
// cancelled when none is set (see GoogleSignInClient). The account id is derived from the address,
// the display name is its local part, and the ID token (when the options ask for one) is an
// unsigned JWT carrying sub, email and name, which the Firebase Auth stand-in reads. The signed-in
// account lasts as long as the application.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.UUID;

public final class GoogleSignIn {
    /** System property naming the Google account (an e-mail address) that signs in. */
    public static final String ACCOUNT_PROPERTY = "standin.google.account";
    static final String EXTRA_ACCOUNT = "standin.google.account";
    static final String EXTRA_CLIENT_ID = "standin.google.client_id";
    /** Google Sign-In's status code for a sign-in the user cancelled. */
    static final int SIGN_IN_CANCELLED = 12501;

    private static Context application;
    private static GoogleSignInAccount lastAccount;

    private GoogleSignIn() {
    }

    public static synchronized GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        if (activity.getApplicationContext() != application) {
            application = activity.getApplicationContext();
            lastAccount = null;
        }
        return new GoogleSignInClient(activity, options);
    }

    public static synchronized GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastAccount(context);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        GoogleSignInAccount account = accountFromIntent(data);
        if (account == null) {
            return Tasks.forException(new ApiException(new Status(SIGN_IN_CANCELLED, "Sign-in cancelled")));
        }
        synchronized (GoogleSignIn.class) {
            lastAccount = account;
        }
        System.out.println("GoogleSignIn stand-in: signed in " + account.getEmail());
        return Tasks.forResult(account);
    }

    private static synchronized GoogleSignInAccount lastAccount(Context context) {
        return context.getApplicationContext() == application ? lastAccount : null;
    }

    static synchronized void signedIn(Context context, GoogleSignInAccount account) {
        application = context.getApplicationContext();
        lastAccount = account;
        System.out.println("GoogleSignIn stand-in: " + (account == null ? "signed out" : "signed in " + account.getEmail()));
    }

    /** The account a sign-in screen's result carries, or null for a cancelled sign-in. */
    static GoogleSignInAccount accountFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra(EXTRA_ACCOUNT);
        if (email == null || email.isEmpty()) {
            return null;
        }
        String id = String.valueOf(UUID.nameUUIDFromBytes(email.getBytes(StandardCharsets.UTF_8))
                .getMostSignificantBits() & Long.MAX_VALUE);
        String name = email.contains("@") ? email.substring(0, email.indexOf('@')) : email;
        String idToken = null;
        String clientId = data.getStringExtra(EXTRA_CLIENT_ID);
        if (clientId != null) {
            try {
                String payload = new JSONObject().put("sub", id).put("email", email).put("name", name)
                        .put("aud", clientId).toString();
                int flags = Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP;
                idToken = Base64.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8), flags) + "."
                        + Base64.encodeToString(payload.getBytes(StandardCharsets.UTF_8), flags) + ".";
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        // zab: play-services-base's factory (id, idToken, email, displayName, givenName, familyName,
        // photo, expiry in seconds, obfuscated id, scopes) for the served GoogleSignInAccount.
        return GoogleSignInAccount.zab(id, idToken, email, name, name, "", (Uri) null,
                System.currentTimeMillis() / 1000 + 3600, id, new HashSet<Scope>());
    }
}
