// Stand-in for Google Sign-In's GoogleSignInApi (play-services-auth): reads the sign-in screen's
// result intent, as GoogleSignIn.getSignedInAccountFromIntent does.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        GoogleSignInAccount account = GoogleSignIn.accountFromIntent(data);
        return new GoogleSignInResult(account != null ? Status.RESULT_SUCCESS
                : new Status(GoogleSignIn.SIGN_IN_CANCELLED, "Sign-in cancelled"), account);
    }
}
