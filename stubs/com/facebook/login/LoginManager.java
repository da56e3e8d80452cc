// Stand-in for the Facebook SDK's LoginManager: logs the current account out.
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        System.out.println("Facebook stand-in: logged out");
    }
}
