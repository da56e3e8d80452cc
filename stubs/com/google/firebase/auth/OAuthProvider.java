// Stand-in for Firebase Authentication's OAuthProvider: names the provider of a browser sign-in
// (e.g. "apple.com") and the scopes asked for.
package com.google.firebase.auth;

import java.util.ArrayList;
import java.util.List;

public class OAuthProvider {
    private final String providerId;

    private OAuthProvider(String providerId) {
        this.providerId = providerId;
    }

    public String getProviderId() {
        return providerId;
    }

    public static Builder newBuilder(String providerId) {
        return new Builder(providerId);
    }

    public static class Builder {
        private final String providerId;
        private List<String> scopes = new ArrayList<String>();

        Builder(String providerId) {
            this.providerId = providerId;
        }

        public Builder setScopes(List<String> scopes) {
            this.scopes = new ArrayList<String>(scopes);
            return this;
        }

        public OAuthProvider build() {
            System.out.println("OAuthProvider stand-in: " + providerId + " scopes " + scopes);
            // Scopes are only printed; the built provider keeps just its id.
            return new OAuthProvider(providerId);
        }
    }
}
