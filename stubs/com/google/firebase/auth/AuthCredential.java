// Stand-in for Firebase Authentication's AuthCredential: a provider and its ID token.
package com.google.firebase.auth;

public class AuthCredential {
    final String providerId;
    final String idToken;

    AuthCredential(String providerId, String idToken) {
        this.providerId = providerId;
        this.idToken = idToken;
    }
}
