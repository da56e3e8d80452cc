/*
 * Classifies how an inbound intent reached the app and records the result in UserInformation's
 * deeplink flag. The flag is 1 when the Bolts AppLinks helper finds a target URL, 2 when the
 * intent's data URI contains "google", and 3 when it contains "line". The checks run in that order
 * and the first match wins, so a URI containing both words gets 2. When nothing matches, the flag
 * is left unchanged.
 */
package com.mimetra.controller;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import bolts.AppLinks;

import com.sylavik.sdk.data.UserInformation;

public class IntentRequest {
    private Context mContext;

    public IntentRequest(Context context) {
        mContext = context;
    }

    public void handleInboundIntent(Intent intent){
        Uri targetUrl = AppLinks.getTargetUrlFromInboundIntent(mContext, intent);
        if (targetUrl != null) {
            UserInformation.getInstance().setDeeplinkFlag(1);
        } else if(isGoogleDeepLink(intent)){
            UserInformation.getInstance().setDeeplinkFlag(2);
        } else if(isLineDeepLink(intent)){
            UserInformation.getInstance().setDeeplinkFlag(3);
        }
    }

    private boolean isGoogleDeepLink(Intent intent){
        Uri uri = intent.getData();
        // A plain substring test on the whole URI string; a null data URI counts as no match.
        if (uri != null && uri.toString().contains("google")){
            return true;
        }
        return false;
    }


    private boolean isLineDeepLink(Intent intent){
        Uri uri = intent.getData();
        if (uri != null && uri.toString().contains("line")){
            return true;
        }
        return false;
    }
}
