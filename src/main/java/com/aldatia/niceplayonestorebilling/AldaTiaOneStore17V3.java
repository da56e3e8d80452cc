/*
 * Runs one ONE store purchase as a chain of callbacks: onCreate checks the required extras,
 * createTrade asks the payment service for a trade id, requestPurchase opens the store's purchase
 * screen with that id as developerPayload, onActivityResult checks the returned signature locally,
 * and verifyReceipt has the service confirm the receipt. mTradeid is the state these steps share.
 * Every path, success or failure, ends in finishPurchase, which sets the code as both the
 * activity's result code and its Code extra, then closes the activity.
 */
package com.aldatia.niceplayonestorebilling;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.aldatia.auth.util.NPUtil;
import com.aldatia.serverutil.HttpGetAsyncTask;
import com.aldatia.serverutil.HttpPostAsyncTask;
import com.aldatia.serverutil.OnHttpResultListener;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

/**
 * A ONE store purchase. Creates the trade on the payment service, asks the ONE store app for the
 * purchase (its purchase screen, reached by ACTION_PURCHASE), checks the purchase's signature with
 * the game's public key and has the service verify the receipt. The result's extras Code, Message
 * and (on success) Tradeid: 1 bought, -1 cancelled, -2 no trade, -3 receipt refused,
 * -4 bad signature, -6 no ONE store app, -10 a parameter missing.
 */
public class AldaTiaOneStore17V3 extends Activity {

    private static final String TAG = "AldaTiaOneStore17V3";

    public static final String OneStoreAPPID = "OneStoreAPPID";
    public static final String ItemID = "i";
    public static final String ItemName = "ItemName";
    public static final String ItemPrice = "ItemPrice";
    public static final String PublicKey = "PublicKey";
    public static final String AldaTiaAppid = "APPID";
    public static final String User_ID_9s = "u";
    public static final String Server = "ServerID";
    public static final String Role = "RoleID";
    public static final String Order = "GameOrder";
    public static final String DebugMode = "debugmode";

    public static final String Code = "code";
    public static final String Message = "message";
    public static final String Tradeid = "Tradeid";

    static final int ErrorCode_Success = 1;
    static final int ErrorCode_UserCanceled = -1;
    static final int ErrorCode_CreateTrade = -2;
    static final int ErrorCode_Verify = -3;
    static final int ErrorCode_Signature = -4;
    static final int ErrorCode_StoreNotAvailable = -6;
    static final int ErrorCode_Params = -10;

    /** The ONE store app's purchase screen; it answers purchaseData (JSON) and signature. */
    public static final String ACTION_PURCHASE = "com.onestore.iap.action.PURCHASE";
    private static final int PURCHASE_REQUEST = 3168;

    /** Creates the trade (GET; answers Status and TradeID). */
    public static String TradeInfoUrl = "https://api.payments.example/IAP/MobileCreate";
    /** Verifies a purchase's receipt (POST; answers Status). */
    public static String VerifyReceiptUrl = "https://api.payments.example/IAP/MobileReceipt";

    /**
     * Set from the extras before any check runs, so the messages from the parameter checks are
     * logged in debug mode.
     */
    private boolean debugMode;
    private Bundle extras;
    private String mTradeid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.addView(new ProgressBar(this), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);

        // A missing extras bundle is replaced by an empty one, so the checks below report a
        // missing parameter instead of failing on null.
        extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        debugMode = extras.getBoolean(DebugMode, false);
        // The checks run in order and stop at the first missing value, since each failed check has
        // already finished the activity. Role, ItemName, ItemPrice and GameOrder are optional and
        // go to the service as "" when absent.
        if (isParamNullOrEmpty(OneStoreAPPID) || isParamNullOrEmpty(ItemID) || isParamNullOrEmpty(PublicKey)
                || isParamNullOrEmpty(AldaTiaAppid) || isParamNullOrEmpty(User_ID_9s) || isParamNullOrEmpty(Server)) {
            return;
        }
        createTrade();
    }

    private boolean isParamNullOrEmpty(String key) {
        String s = extras.getString(key);
        if (s == null || s.equals("")) {
            // Finishing inside the check is why onCreate only needs to return when this reports
            // true.
            finishPurchase(ErrorCode_Params, key + " is null or empty");
            return true;
        }
        log(key + " = " + s);
        return false;
    }

    /**
     * Turns an absent optional extra into "" so the request maps and signature strings never hold
     * null.
     */
    private String extra(String key) {
        String s = extras.getString(key);
        return s == null ? "" : s;
    }

    private void createTrade() {
        // One millisecond timestamp is used both as the ts parameter and inside the MD5 sign, so
        // the service can recompute the same value.
        String timeStamp = String.valueOf(System.currentTimeMillis());
        Map<String, String> params = new HashMap<String, String>();
        params.put("BillingType", "ONESTORE");
        params.put("OSType", "1");
        params.put("PackageName", getPackageName());
        params.put("DBVersion", "3");
        params.put("ts", timeStamp);
        params.put("AppID", extra(AldaTiaAppid));
        params.put("GameUID", extra(User_ID_9s));
        params.put("ServerID", extra(Server));
        params.put("RoleID", extra(Role));
        params.put("ItemID", extra(ItemID));
        params.put("ItemName", extra(ItemName));
        params.put("ItemPrice", extra(ItemPrice));
        params.put("GameOrder", extra(Order));
        params.put("StoreAppID", extra(OneStoreAPPID));
        params.put("Key", extra(PublicKey));
        // The sign is the MD5 of uid, "ONESTORE", the package name, item id, timestamp and app id
        // joined with no separator; with uid "7", item "gem", app "A" and ts "1000", the input is
        // "7ONESTORE" + package + "gem1000A".
        params.put("sign", NPUtil.MD5(extra(User_ID_9s) + "ONESTORE" + getPackageName() + extra(ItemID) + timeStamp + extra(AldaTiaAppid)));
        new HttpGetAsyncTask(params, new OnHttpResultListener() {
            @Override
            public void onResult(String result) {
                log("create trade : " + result);
                try {
                    JSONObject json = new JSONObject(result);
                    // Any status but 1 stops the purchase with -2; an answer that is not JSON, or
                    // that lacks Status or TradeID, lands in the catch with the same code.
                    int status = json.getInt("Status");
                    if (status != 1) {
                        finishPurchase(ErrorCode_CreateTrade, "create trade id from server failed (" + status + ")");
                        return;
                    }
                    // Stored before requestPurchase because the payload, the receipt request and
                    // the success result all read it.
                    mTradeid = json.getString("TradeID");
                    requestPurchase();
                } catch (Exception e) {
                    finishPurchase(ErrorCode_CreateTrade, "create trade id from server failed : " + e);
                }
            }
        }).execute(TradeInfoUrl);
    }

    private void requestPurchase() {
        Intent intent = new Intent(ACTION_PURCHASE);
        intent.putExtra("appId", extra(OneStoreAPPID));
        intent.putExtra("productId", extra(ItemID));
        intent.putExtra("productName", extra(ItemName));
        intent.putExtra("developerPayload", mTradeid);
        // Checking resolveActivity first avoids an ActivityNotFoundException when no installed app
        // handles the action; the caller gets -6 instead.
        if (intent.resolveActivity(getPackageManager()) == null) {
            finishPurchase(ErrorCode_StoreNotAvailable, "ONE store is not installed");
            return;
        }
        startActivityForResult(intent, PURCHASE_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes are ignored and leave the activity open.
        if (requestCode != PURCHASE_REQUEST) {
            return;
        }
        // Any result other than RESULT_OK, or an OK result without data, is reported as the player
        // cancelling.
        if (resultCode != RESULT_OK || data == null) {
            finishPurchase(ErrorCode_UserCanceled, "USER_CANCELED");
            return;
        }
        String purchaseData = data.getStringExtra("purchaseData");
        String signature = data.getStringExtra("signature");
        // Missing purchaseData or signature makes verifySignature throw inside its try and return
        // false, so the purchase ends with -4 instead of crashing.
        if (!verifySignature(extra(PublicKey), purchaseData, signature)) {
            finishPurchase(ErrorCode_Signature, "purchase signature is not valid");
            return;
        }
        verifyReceipt(purchaseData, signature);
    }

    /** The store signs purchaseData with its key (SHA512withRSA); the game holds the public half. */
    private boolean verifySignature(String base64PublicKey, String purchaseData, String signature) {
        try {
            // The key extra is Base64 of an X.509 SubjectPublicKeyInfo; a malformed key throws and
            // is treated like a bad signature.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA512withRSA");
            verifier.initVerify(key);
            // The signature covers the exact purchaseData string as UTF-8 bytes, so it is checked
            // on the text as received, before any parsing.
            verifier.update(purchaseData.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            log("signature check failed : " + e);
            return false;
        }
    }

    private void verifyReceipt(String purchaseData, String signature) {
        String timeStamp = String.valueOf(System.currentTimeMillis());
        Map<String, String> params = new HashMap<String, String>();
        params.put("ts", timeStamp);
        // The receipt sign is the MD5 of trade id, timestamp and "buy"; with trade id "T9" and ts
        // "1000", the input is "T91000buy".
        params.put("sign", NPUtil.MD5(mTradeid + timeStamp + "buy"));
        // Falls back to "" when purchaseData is not JSON or has no orderId, and the receipt is
        // still sent.
        params.put("billingorder", orderId(purchaseData));
        params.put("DBVersion", "3");
        params.put("tradeid", mTradeid);
        params.put("receipt", signature);
        params.put("ordernote", purchaseData);
        params.put("BillingType", "ONESTORE");
        new HttpPostAsyncTask(params, new OnHttpResultListener() {
            @Override
            public void onResult(String result) {
                log("verify receipt : " + result);
                try {
                    int status = new JSONObject(result).getInt("Status");
                    // Status 1 and -410 both count as success; any other status, or an unreadable
                    // answer, ends with -3.
                    if (status == 1 || status == -410) {
                        finishPurchase(ErrorCode_Success, "ok");
                    } else {
                        finishPurchase(ErrorCode_Verify, "VerifyReceiptError: " + status);
                    }
                } catch (Exception e) {
                    finishPurchase(ErrorCode_Verify, "VerifyReceiptError: " + e);
                }
            }
        }).execute(VerifyReceiptUrl);
    }

    private static String orderId(String purchaseData) {
        try {
            return new JSONObject(purchaseData).optString("orderId");
        } catch (Exception e) {
            return "";
        }
    }

    private void finishPurchase(int code, String message) {
        log("finish code " + code + " " + message);
        Intent intent = new Intent();
        intent.putExtra(Code, code);
        intent.putExtra(Message, message);
        // Only a success carries the trade id; failures return just the code and the message.
        if (code == ErrorCode_Success) {
            intent.putExtra(Tradeid, mTradeid);
        }
        // The error code itself is the activity's result code, so the caller can read it from
        // resultCode as well as from the Code extra.
        setResult(code, intent);
        finish();
    }

    private void log(String text) {
        if (debugMode) {
            Log.d(TAG, text);
        }
    }
}
