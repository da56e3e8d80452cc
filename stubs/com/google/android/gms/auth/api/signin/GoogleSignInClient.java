// Stand-in for Google Sign-In's GoogleSignInClient (play-services-auth). The sign-in screen is an
// intent that carries the account named by the system property standin.google.account (none when
// it is unset); the caller starts it for a result, and whoever plays the screen (an example or a
// test) hands the same intent back as the result data. silentSignIn signs that account in, or
// fails with SIGN_IN_REQUIRED when none is set.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    /** Action of the sign-in screen's intent. */
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    private final Activity activity;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
        this.activity = activity;
        this.options = options;
    }

    public Intent getSignInIntent() {
        Intent intent = new Intent(ACTION_SIGN_IN);
        String account = System.getProperty(GoogleSignIn.ACCOUNT_PROPERTY, "");
        if (!account.isEmpty()) {
            intent.putExtra(GoogleSignIn.EXTRA_ACCOUNT, account);
        }
        if (options.isIdTokenRequested()) {
            intent.putExtra(GoogleSignIn.EXTRA_CLIENT_ID, options.getServerClientId());
        }
        return intent;
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        GoogleSignInAccount account = GoogleSignIn.accountFromIntent(getSignInIntent());
        if (account == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED, "No account set")));
        }
        GoogleSignIn.signedIn(activity, account);
        return Tasks.forResult(account);
    }

    public Task<Void> signOut() {
        GoogleSignIn.signedIn(activity, null);
        return Tasks.forResult(null);
    }

    public Task<Void> revokeAccess() {
        GoogleSignIn.signedIn(activity, null);
        return Tasks.forResult(null);
    }
}
