/*
 * Builds a screen from a hidden WebView, a centred ProgressBar and a close button, then reads the
 * caller's NPThirdPayParams through tradeParams and, if every required value is present, sends the
 * create-trade GET. Its answer stores the trade id, hides the spinner and loads the returned
 * PayUrl. The close button and Back both run closePage, which runs only once because of the
 * closing flag and asks the service about the stored trade. Results leave through finishPayment,
 * which puts the code and message in the result Intent, passes the same number to setResult and
 * finishes.
 */
package com.aldatia.thirdpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.aldatia.auth.util.NPUtil;
import com.aldatia.authclient_three.R;
import com.aldatia.serverutil.HttpGetAsyncTask;
import com.aldatia.serverutil.OnHttpResultListener;
import com.aldatia.thirdpay.model.NPThirdPayParams;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A third-party payment on the payment service's web page. Creates the trade (the service answers
 * the page's address), shows the page, and when the player closes it asks the service whether the
 * trade was paid. The result's extras "code" and "message": 1 paid (with "Tradeid"), 2 closed
 * without a payment, -1 the service could not say, -2 no trade, -10 a parameter missing.
 */
public class AldaTiaThirdPay extends Activity {

    protected static final String TAG = "AldaTiaThirdPay";
    public static final String code = "code";
    public static final String message = "message";
    public static final String Tradeid = "Tradeid";

    /**
     * These numbers also go to setResult, where -1 has the value of Activity.RESULT_OK and 1 that
     * of RESULT_FIRST_USER.
     */
    private static final int ErrorCode_Success = 1;
    private static final int ErrorCode_PageClosed = 2;
    private static final int ErrorCode_Server = -1;
    private static final int ErrorCode_CreateTrade = -2;
    protected static final int ErrorCode_Params = -10;

    /** Creates the trade (GET; answers Status, TradeID and PayUrl). */
    public static String TradeInfoUrl = "https://api.payments.example/IAP/MobileCreate";
    /** Tells whether a trade was paid (GET; answers Status, 1 = paid). */
    public static String TradeQueryUrl = "https://api.payments.example/IAP/MobileQuery";

    /**
     * False until tradeParams reads the params, so a finish for missing params is not logged.
     */
    protected boolean debugMode;
    private String mAppId;
    /**
     * Null until a create-trade answer with Status 1 arrives; closePage reads null as "no trade
     * yet" and skips the query.
     */
    private String mTradeId;
    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Set once by closePage. It turns repeated closes into no-ops, and it makes a late
     * create-trade answer be dropped instead of loading the page after the player left.
     */
    private boolean closing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setVisibility(View.GONE);
        root.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        progressBar = new ProgressBar(this);
        root.addView(progressBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        Button close = new Button(this);
        close.setText(R.string.np_pay_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePage();
            }
        });
        // Added last, so the FrameLayout draws the button above the web page.
        root.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setContentView(root);

        // Null means tradeParams has already called finishPayment, so no request is sent.
        Map<String, String> params = tradeParams();
        if (params != null) {
            createTrade(params);
        }
    }

    /** The trade's parameters, or null (the screen then ends with ErrorCode_Params). */
    protected Map<String, String> tradeParams() {
        NPThirdPayParams p = (NPThirdPayParams) getIntent().getSerializableExtra("NPThirdPayParams");
        if (p == null) {
            finishPayment(ErrorCode_Params, "NPThirdPayParams is null");
            return null;
        }
        debugMode = p.isDebugMode();
        // The || chain stops at the first gap, so only the first missing name is reported. RoleId
        // is not required because tradeParams sends null as "".
        if (isParamNullOrEmpty(p.getAppId(), "AppId") || isParamNullOrEmpty(p.getUid(), "Uid")
                || isParamNullOrEmpty(p.getApiKey(), "ApiKey") || isParamNullOrEmpty(p.getServerId(), "ServerId")
                || isParamNullOrEmpty(p.getItemPrice(), "ItemPrice")) {
            return null;
        }
        // ItemID and GameOrder are sent empty for this payment, and the ApiKey goes in as Key.
        return tradeParams("THIRDPAY", p.getAppId(), p.getUid(), p.getServerId(), p.getRoleId(), "", p.getItemPrice(), "", p.getApiKey());
    }

    /**
     * Finishes the Activity when the value is missing, so the caller must stop on true. A present
     * value is logged only in debug mode.
     */
    protected boolean isParamNullOrEmpty(String s, String param) {
        if (s == null || s.equals("")) {
            finishPayment(ErrorCode_Params, param + " is null or empty");
            return true;
        }
        log(param + " = " + s);
        return false;
    }

    /**
     * Records appId for the later query. The sign is the MD5 of uid, billingType, package name,
     * itemId, itemPrice, timestamp and appId joined with no separators; for example "u1",
     * "THIRDPAY", "p", "", "30", "1000", "a" give MD5("u1THIRDPAYp301000a"). RoleID, GameOrder and
     * Key are not part of it.
     */
    protected Map<String, String> tradeParams(String billingType, String appId, String uid, String serverId, String roleId,
                                              String itemId, String itemPrice, String gameOrder, String key) {
        mAppId = appId;
        // One read of the clock feeds both ts and sign, so the two always agree.
        String timeStamp = String.valueOf(System.currentTimeMillis());
        Map<String, String> params = new HashMap<String, String>();
        params.put("BillingType", billingType);
        params.put("OSType", "1");
        params.put("PackageName", getPackageName());
        params.put("DBVersion", "3");
        params.put("ts", timeStamp);
        params.put("AppID", appId);
        params.put("GameUID", uid);
        params.put("ServerID", serverId);
        params.put("RoleID", roleId == null ? "" : roleId);
        params.put("ItemID", itemId);
        params.put("ItemPrice", itemPrice);
        params.put("GameOrder", gameOrder == null ? "" : gameOrder);
        params.put("Key", key);
        params.put("sign", NPUtil.MD5(uid + billingType + getPackageName() + itemId + itemPrice + timeStamp + appId));
        return params;
    }

    private void createTrade(Map<String, String> params) {
        new HttpGetAsyncTask(params, new OnHttpResultListener() {
            @Override
            public void onResult(String result) {
                log("create trade : " + result);
                // The player closed first and closePage already finished with no trade id, so this
                // answer is ignored.
                if (closing) {
                    return;
                }
                try {
                    // An empty result from a failed GET fails to parse here and ends with
                    // ErrorCode_CreateTrade, as does a missing field.
                    JSONObject json = new JSONObject(result);
                    int status = json.getInt("Status");
                    if (status != 1) {
                        finishPayment(ErrorCode_CreateTrade, "create trade id from server failed (" + status + ")");
                        return;
                    }
                    // Stored before the page loads, so any close from now on queries this trade,
                    // even if PayUrl turns out to be missing.
                    mTradeId = json.getString("TradeID");
                    progressBar.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                    webView.loadUrl(json.getString("PayUrl"));
                } catch (Exception e) {
                    finishPayment(ErrorCode_CreateTrade, "create trade id from server failed : " + e);
                }
            }
        }).execute(TradeInfoUrl);
    }

    @Override
    public void onBackPressed() {
        // Back goes through closePage rather than finishing directly, so the trade is still
        // checked.
        closePage();
    }

    /** The player left the page: the service tells whether the trade was paid. */
    private void closePage() {
        if (closing) {
            return;
        }
        closing = true;
        if (mTradeId == null) {
            finishPayment(ErrorCode_PageClosed, "");
            return;
        }
        String timeStamp = String.valueOf(System.currentTimeMillis());
        Map<String, String> params = new HashMap<String, String>();
        params.put("TradeID", mTradeId);
        params.put("AppID", mAppId);
        params.put("ts", timeStamp);
        // For example, trade "T9" with ts "1000" is signed MD5("T91000query"). AppID is sent but
        // not signed.
        params.put("sign", NPUtil.MD5(mTradeId + timeStamp + "query"));
        new HttpGetAsyncTask(params, new OnHttpResultListener() {
            @Override
            public void onResult(String result) {
                log("query trade : " + result);
                try {
                    // Only Status 1 counts as paid. Any other status means closed without payment,
                    // and an unparsable or empty answer gives ErrorCode_Server.
                    if (new JSONObject(result).getInt("Status") == 1) {
                        finishPayment(ErrorCode_Success, "ok");
                    } else {
                        finishPayment(ErrorCode_PageClosed, "");
                    }
                } catch (Exception e) {
                    finishPayment(ErrorCode_Server, "query trade from server failed : " + e);
                }
            }
        }).execute(TradeQueryUrl);
    }

    protected void finishPayment(int Code, String Message) {
        log("finish code " + Code + " " + Message);
        Intent intent = new Intent();
        intent.putExtra(code, Code);
        intent.putExtra(message, Message);
        // The trade id is attached only to a paid result.
        if (Code == ErrorCode_Success) {
            intent.putExtra(Tradeid, mTradeId);
        }
        setResult(Code, intent);
        finish();
    }

    protected void log(String text) {
        if (debugMode) {
            Log.d(TAG, text);
        }
    }
}
