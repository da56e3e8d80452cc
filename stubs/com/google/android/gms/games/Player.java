// Stand-in for Play Games Services' Player: named after the signed-in Google account, with a
// player id of its own ("g" + the account id).
package com.google.android.gms.games;

import android.net.Uri;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public class Player {
    private final GoogleSignInAccount account;

    Player(GoogleSignInAccount account) {
        this.account = account;
    }

    public String getDisplayName() {
        return account.getDisplayName();
    }

    public String getPlayerId() {
        return "g" + account.getId();
    }

    public Uri getIconImageUri() {
        return Uri.parse("content://standin.games/icon/" + getPlayerId());
    }
}
