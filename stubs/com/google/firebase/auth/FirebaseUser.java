// Stand-in for Firebase Authentication's FirebaseUser: one linked provider, whose uid, name and
// e-mail come from the sign-in; the Firebase uid is derived from the provider's.
package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.List;

public class FirebaseUser {
    private final UserInfo provider;

    FirebaseUser(final String providerId, final String providerUid, final String name, final String email) {
        provider = new UserInfo() {
            public String getProviderId() {
                return providerId;
            }

            public String getUid() {
                return providerUid;
            }

            public String getDisplayName() {
                return name;
            }

            public String getEmail() {
                return email;
            }

            public Uri getPhotoUrl() {
                return null;
            }
        };
    }

    public String getUid() {
        return "fb" + Integer.toHexString((provider.getProviderId() + provider.getUid()).hashCode());
    }

    public String getEmail() {
        return provider.getEmail();
    }

    /**
     * Only the sign-in provider is listed; Firebase also lists an entry for the firebase provider
     * itself.
     */
    public List<? extends UserInfo> getProviderData() {
        return Collections.singletonList(provider);
    }

    /**
     * Gives a plain string, where Firebase gives a GetTokenResult holding a signed token.
     */
    public Task<String> getIdToken(boolean forceRefresh) {
        return Tasks.forResult("standin-firebase-token-" + getUid());
    }

    public String getTenantId() {
        return null;
    }

    @Override
    public String toString() {
        return "FirebaseUser{" + getUid() + ", " + provider.getProviderId() + ":" + provider.getUid() + "}";
    }
}
