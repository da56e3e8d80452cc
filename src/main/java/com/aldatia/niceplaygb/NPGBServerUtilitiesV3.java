package com.aldatia.niceplaygb;

import android.util.Log;

import com.aldatia.authclient_three.AuthHttpClient;
import com.aldatia.serverutil.HttpPostAsyncTask;

import java.util.HashMap;
import java.util.Map;

/**
 * The payment service's addresses for Google Play purchases (AldaTiaGBillingClient points the
 * first two at another host when it is given a "domain" extra) and its debug log.
 */
public class NPGBServerUtilitiesV3 {

    /** Creates the trade of a purchase (GET; answers Status and TradeID). */
    public static String TradeInfoUrl = "https://api.payments.example/IAP/MobileCreate";
    /** Verifies a purchase's receipt (POST; answers Status). */
    public static String VerifyReceiptUrl = "https://api.payments.example/IAP/MobileReceipt";
    /** Takes a purchase that was paid but not finished (POST; answers code). */
    public static final String PurchaseUrl = "https://api.payments.example/api/Google/Purchase";

    /** The AppID and player of the purchase under way, sent with the debug log. */
    public static String appId = "";
    public static String userId = "";

    /**
     * Sends one line of the billing screens' debug log to the service's log (the same log as
     * AuthHttpClient.sendDebugLog). Blocks: call it off the main thread.
     */
    public static void sendDebugLog(String functionName, String key1, String status, String message) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("appid", appId);
        params.put("projectname", "AldaTiaGBillingClient");
        params.put("features", "GoogleBilling");
        params.put("functionname", functionName);
        if (userId != null && userId.length() != 0) {
            params.put("uid", userId);
        }
        if (key1 != null && key1.length() != 0) {
            params.put("key1", key1);
        }
        params.put("status", status);
        params.put("message", message);
        String result = HttpPostAsyncTask.post(AuthHttpClient.DebugLogUrl, params);
        Log.d("NPGBServerUtilitiesV3", "sendDebugLog " + functionName + " : " + result);
    }
}
