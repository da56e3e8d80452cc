// Stand-in for Firebase Authentication's FirebaseAuth. A Google credential signs in the account its
// ID token names (the Google Sign-In stand-in's unsigned JWT); a provider sign-in (Apple:
// "apple.com") signs in the account that the system property standin.<provider>.account names
// (standin.apple.account), and is cancelled when none is set. The user lasts as long as the
// application.
package com.google.firebase.auth;

import android.app.Activity;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class FirebaseAuth {
    private static FirebaseAuth instance;
    private static Object application;

    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        Object app = currentApplication();
        if (instance == null || app != application) {
            instance = new FirebaseAuth();
            application = app;
        }
        return instance;
    }

    private static Object currentApplication() {
        try {
            return Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized void signOut() {
        currentUser = null;
        System.out.println("FirebaseAuth stand-in: signed out");
    }

    /**
     * Always null here, while Firebase returns a task when a provider sign-in is still pending.
     */
    public Task<AuthResult> getPendingAuthResult() {
        return null;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        try {
            String[] parts = credential.idToken.split("\\.");
            // The claims are read without checking any signature or audience, where Firebase
            // checks the token on its servers.
            JSONObject claims = new JSONObject(new String(Base64.decode(parts[1], Base64.URL_SAFE), StandardCharsets.UTF_8));
            return signIn(credential.providerId, claims.getString("sub"), claims.optString("name", null),
                    claims.optString("email", null));
        } catch (Exception e) {
            return Tasks.forException(new FirebaseException("The credential is malformed: " + e));
        }
    }

    public Task<AuthResult> startActivityForSignInWithProvider(Activity activity, OAuthProvider provider) {
        String property = "standin." + provider.getProviderId().replace(".com", "") + ".account";
        String email = System.getProperty(property, "");
        if (email.isEmpty()) {
            return Tasks.forException(new FirebaseException("The sign-in was cancelled (" + property + " is not set)"));
        }
        String uid = String.valueOf(UUID.nameUUIDFromBytes(email.getBytes(StandardCharsets.UTF_8))
                .getMostSignificantBits() & Long.MAX_VALUE);
        return signIn(provider.getProviderId(), uid, email.contains("@") ? email.substring(0, email.indexOf('@')) : email, email);
    }

    private synchronized Task<AuthResult> signIn(String providerId, String providerUid, String name, String email) {
        currentUser = new FirebaseUser(providerId, providerUid, name, email);
        System.out.println("FirebaseAuth stand-in: signed in " + email + " with " + providerId);
        // The task is already complete, unlike Firebase, whose sign-in tasks finish after a server
        // round trip.
        return Tasks.forResult(new AuthResult(currentUser));
    }
}
