package com.aldatia.niceplaygb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.aldatia.auth.util.NPUtil;
import com.aldatia.authclient_three.AldaTiaGBillingInBackGroundV3;
import com.aldatia.authclient_three.LocalData;
import com.aldatia.niceplayevent.AldaTiaEvent;
import com.aldatia.niceplaygb.model.NPGBillingParams;
import com.aldatia.serverutil.HttpGetAsyncTask;
import com.aldatia.serverutil.HttpPostAsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own PurchasesUpdatedListener, so the outcome of each launchBillingFlow call made in
 * startPurchase arrives in onPurchasesUpdated on this activity.
 */
public class AldaTiaGBillingClient extends Activity implements PurchasesUpdatedListener{

    protected String TAG = "NicePlayGBillingClientV5";
    /**
     * Built in setBillingClient (or replaced by checkqueryPurchase); every query, consume and
     * acknowledge call goes through it, so it must be connected before querySkuDetails or the
     * purchase queries run.
     */
    private BillingClient billingClient;
    private static BillingClient checkbillingClient;
    /**
     * Filled by checkBillingParameter and completed with the trade id in createTreadId;
     * sendOnAldaTiaTradeGoogleFinished sets it back to null, so code that reads it depends on
     * running before the result is sent.
     */
    private NPGBillingParams npGBillingParams;
    /**
     * Names of extras read from the launching intent; the value under base64EncodedPublicKey is
     * forwarded to the server as the Key parameter of the trade request.
     */
    public static final String base64EncodedPublicKey ="base64EncodedPublicKey";
    public static final String User_ID_9s ="u";
    public static final String ItemID = "i";
    public static final String APPID ="APPID";
    public static final String Server ="ServerID";
    public static final String Role ="RoleID";
    public static final String Order ="GameOrder";
    /**
     * When this extra is true, setBillingParameter passes it as isNormalItem, so the Server and
     * Level extras are not required.
     */
    public static final String IS_LIVE = "isLive";
    /**
     * Also used as the key of the trade id in the result bundle when the result code is 1.
     */
    public static final String Tradeid = "Tradeid";
    public static final String DEVICE_ID = "DeviceID";
    public static final String LEVEL = "level";

    /**
     * Keys under which the result code and message are placed in the intent returned to the
     * caller.
     */
    public static final String code = "code";
    public static final String message = "message";
    public static int GBilling_REQUEST=101;

    protected static final String SDK_VERSION = "aldatia_googlebillingV3_V0.1.24";
    private String testItemId = "gas";
    private String testSubItemId = "gas_sub";
    /**
     * Decides in handlePurchase whether a purchase is consumed (INAPP) or acknowledged (SUBS);
     * querySkuDetails switches it to SUBS when the in-app product query returns nothing.
     */
    private String mSkuType = BillingClient.SkuType.INAPP;
    /**
     * The launch extras, returned to the caller under Data only when the result code is 1.
     */
    protected Bundle TTBundle=null;
    /**
     * Trade id returned by the server; onPurchasesUpdated only calls savePurchase while it is
     * non-null, and it is used as the key of debug logs.
     */
    protected String mTradeid;
    /**
     * Dialog texts filled by setLoadingMessage, with English fallbacks when the resource lookup
     * gives an empty string.
     */
    protected String loading="";
    protected String loadingchecknetwork="";
    protected String paymentforbidden="";
    private NPGBCustomProgressDialogV3 customProgressDialog;

    /**
     * Result codes passed to setResult and put under code; 1 is the only success value and the
     * only one that adds Data and the trade id to the result.
     */
    private static int ErrorCode_Success = 1;
    private static int ErrorCode_GoogleServer = -1;
    private static int ErrorCode_9sServerCreateTrade = -2;
    private static int ErrorCode_9sServerVerify = -3;
    private static int ErrorCode_GooglePurchaseVerify = -4;
    private static int ErrorCode_GooglePurchaseDisable = -5;
    private static int ErrorCode_NotGooglePlayer = -11;
    private static int ErrorCode_Params = -10;
    private static int ErrorCode_AlreadySubscription = -12;
    private static int ErrorCode_PurchaseStatePending = -13;

    private AldaTiaEvent logger = null;
    public static final String Consume_Check = "Consume";
    public static final String consumeBlock ="ConsumeBlock";
    public static final String DebugMode = "debugmode";
    private boolean isBlock = false;
    private boolean isFirstPay = true;

    /**
     * Endpoint that sendOwnedItemInfoToServer posts an earlier, still unfinished purchase to; a
     * reply with code 1 lets that purchase be consumed.
     */
    private final String NINES_PURCHASE_URL = "https://api.payments.example/api/Google/Purchase";

    private final int BILLING_SUPPORT_OK=0;

    private final int NINES_PURCHASE_ADD_OK=1;

    public boolean testUnConsume = false;

    /**
     * checkGooglePlayAppInstalled accepts either package name as proof that the Play Store app is
     * present.
     */
    protected static final String GooglePlayStorePackageNameOld = "com.google.market";
    protected static final String GooglePlayStorePackageNameNew = "com.android.vending";
    /**
     * The extras are read without a null check, so the activity must be started with extras; the
     * debugmode flag is applied before any NPGBLog call so all later logging follows it.
     */
    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        Bundle extras = getIntent().getExtras();
        boolean debugmode = extras.getBoolean(DebugMode, false);
        NPGBLog.SetDebugMode(debugmode);
        NPGBLog.i("AldaTiaGBillingClient");
        NPGBLog.i("SDK_VERSION : aldatia_googlebillingV5_V0.0.1");
        logger = new AldaTiaEvent(this);
        checkGooglePlayAppInstalled();
    }

    /**
     * Builds a full-screen, unpadded, transparent RelativeLayout and makes it the activity's
     * content view.
     */
    private void setUI() {
        RelativeLayout layout = new android.widget.RelativeLayout(this);

        //定義一個view容器
        LayoutParams paramcontainer = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);

        layout.setPadding(0, 0, 0, 0);
        layout.setBackgroundColor(Color.TRANSPARENT);
        layout.setLayoutParams(paramcontainer);
        setContentView(layout);// 設置到activity中
    }

    /**
     * Scans all installed packages; the first Play Store match continues with setBillingParameter
     * and returns, and if none matches the activity ends with ErrorCode_Params.
     */
    private void checkGooglePlayAppInstalled() {
        List<PackageInfo> packageInfos = getApplication().getPackageManager()
                .getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
        for (PackageInfo p : packageInfos) {
            if(p.packageName.equals(GooglePlayStorePackageNameOld) || p.packageName.equals(GooglePlayStorePackageNameNew)){
                setBillingParameter();
                return;
            }
        }
        sendOnAldaTiaTradeGoogleFinished(ErrorCode_Params,"Google Play App Not Installed");
    }

    private void checkOwnedItem() {
        Log.i(TAG, "checkOwnedItem here");

    }

    /**
     * Checks the extras in a fixed order (public key, user id, item id, app id, then server id and
     * level unless isNormalItem) and copies each into a fresh npGBillingParams. On the first null
     * or empty value isParamNullOrEmpty has already reported ErrorCode_Params and finished the
     * activity, and null is returned. Role and Order are optional and may be stored as null.
     */
    private NPGBillingParams checkBillingParameter(Bundle extras,boolean isNormalItem){
        npGBillingParams = new NPGBillingParams();
        if (isParamNullOrEmpty(extras.getString(base64EncodedPublicKey),"base64")){
            return null;
        }else{
            npGBillingParams.setBase64(extras.getString(base64EncodedPublicKey));
        }
        if (isParamNullOrEmpty(extras.getString(User_ID_9s),"User_Id")){
            return null;
        }else{
            npGBillingParams.setUid(extras.getString(User_ID_9s));
        }
        if (isParamNullOrEmpty(extras.getString(ItemID),"Item_ID")){
            return null;
        }else{
            npGBillingParams.setItemId(extras.getString(ItemID));
        }
        if (isParamNullOrEmpty(extras.getString(APPID),"Appid")){
            return null;
        }else{
            npGBillingParams.setAppId(extras.getString(APPID));
        }
        if(!isNormalItem){
            if (isParamNullOrEmpty(extras.getString(Server),"ServerId")){
                return null;
            }else{
                npGBillingParams.setServer(extras.getString(Server));
            }
            if (isParamNullOrEmpty(extras.getString(LEVEL),"Level")){
                return null;
            }else{
                npGBillingParams.setLevel(extras.getString(LEVEL));
            }
        }
        // Role and Order may be null here; createTreadId sends them as empty strings.
        npGBillingParams.setRole(extras.getString(Role));
        npGBillingParams.setOrder(extras.getString(Order));

        return npGBillingParams;
    }

    /**
     * Returns true for null or empty input and, as a side effect, reports the failure with
     * ErrorCode_Params, which finishes the activity, so callers must stop on true. A present value
     * is logged in full under its label.
     */
    protected boolean isParamNullOrEmpty(String s,String param){
        if(s ==null || s.equals("")){
            String message = param + " is null or empty";
            NPGBLog.e(message);
            sendOnAldaTiaTradeGoogleFinished(ErrorCode_Params,message);
            return true;
        }else{
            NPGBLog.i(param + " = " + s);
            return false;
        }
    }

    /**
     * The IS_LIVE extra decides whether server id and level are required. On success the domain
     * override, a new event logger, the progress dialog and the dialog texts are set up before
     * createTreadId, which needs npGBillingParams filled; on failure nothing more runs because the
     * result was already sent.
     */
    private void setBillingParameter() {
        npGBillingParams = checkBillingParameter(getIntent().getExtras(), getIntent().getBooleanExtra(IS_LIVE, false));
        TTBundle = getIntent().getExtras();
        if(npGBillingParams != null) {
            setDomain(getIntent().getExtras().getString("domain"));
            logger = new AldaTiaEvent(this);
            showProgressbar();
            setLoadingMessage();
            createTreadId();
        }
    }

    /**
     * Looks up three resource strings by name and replaces an empty result with English text, so
     * these fields hold non-empty messages once this returns.
     */
    private void setLoadingMessage() {
        loadingchecknetwork = NPGBToolsV3.getStringByName(this, "loadingchecknetwork");
        loading = NPGBToolsV3.getStringByName(this, "loading");
        paymentforbidden = NPGBToolsV3.getStringByName(this, "paymentforbidden");

        if (loadingchecknetwork.compareTo("") == 0) {
            loadingchecknetwork = "Connecting, please ensure your internet connection is working";
        }
        if (loading.compareTo("") == 0) {
            loading = "Connecting to server";
        }
        if (paymentforbidden.compareTo("") == 0) {
            paymentforbidden = "Your Google payment has been suspended";
        }
    }

    /*
        SETTING UI (SHOW PROGRESS BAR)
     */
    protected void showProgressbar() {
        // Reuses the dialog if it already exists; any failure to create or show it is only logged,
        // so the purchase flow continues without a visible dialog.
        try {
            //request的字串
            String pw = NPGBToolsV3.getStringByName(this, "payingprogressmsg");
            // 沒資源字串的話就給通知字
            if (pw.compareTo("") == 0)
                pw = "Processing payment";
            if (customProgressDialog == null)
                customProgressDialog = NPGBCustomProgressDialogV3.createDialog(this);
            customProgressDialog.setMessage(pw);
            // 顯示
            customProgressDialog.show();
        } catch (Exception e) {
            NPGBLog.d("Can't show progress bar \n" + e.toString());
        }
    }

    /**
     * Overrides both endpoints only for a non-empty domain: for domain d, TradeInfoUrl becomes
     * d/IAP/MobileCreate and VerifyReceiptUrl d/IAP/MobileReceipt. The fields are static, so the
     * change stays for the rest of the process.
     */
    private void setDomain(String domain){
        if (domain!= null && domain.compareTo("")!=0)
        {
            NPGBServerUtilitiesV3.TradeInfoUrl = domain + "/IAP/MobileCreate";
            NPGBServerUtilitiesV3.VerifyReceiptUrl = domain + "/IAP/MobileReceipt";
        }
    }

    /**
     * Requests a trade id from TradeInfoUrl with a GET and waits on the calling thread for the
     * reply. Only Status 1 leads on to setBillingClient; the listed negative statuses, other
     * statuses and JSON or wait failures end the activity, some only after the user confirms a
     * dialog.
     */
    private void createTreadId(){
        // The same timestamp goes into ts and into the signature so the server can rebuild the
        // hash from the sent fields.
        String timeStamp = String.valueOf(System.currentTimeMillis());
        Map<String, String> params = new HashMap<String, String>();
        params.put("ItemID", npGBillingParams.getItemId());
        params.put("OSType", "1");
        params.put("PackageName", getPackageName());
        params.put("DBVersion","3");
        params.put("ts", timeStamp);
        params.put("AppID", npGBillingParams.getAppId());
        params.put("ServerID", npGBillingParams.getServer());
        params.put("GameUID", npGBillingParams.getUid());
        params.put("BillingType", "GOOGLE");

        // Missing optional values are sent as empty strings rather than left out of the request.
        if (npGBillingParams.getRole() != null) {
            params.put("RoleID",npGBillingParams.getRole());
        }else{
            params.put("RoleID","");
        }

        if (npGBillingParams.getOrder()!=null) {
            params.put("GameOrder", npGBillingParams.getOrder());
        }else{
            params.put("GameOrder", "");
        }

        params.put("Key", npGBillingParams.getBase64());

        // MD5 over uid, the literal GOOGLE, package name, item id, timestamp and app id joined
        // with no separator; for uid u1, package p, item gem, ts 123 and app 7 the hashed string
        // is u1GOOGLEpgem1237. ServerID, RoleID, GameOrder and Key are not part of it.
        String signature = NPUtil.MD5(npGBillingParams.getUid() + "GOOGLE" + getPackageName() + npGBillingParams.getItemId() + timeStamp + npGBillingParams.getAppId());
        params.put("sign", signature);

        String url = NPGBServerUtilitiesV3.TradeInfoUrl;
        // Kept in static fields of NPGBServerUtilitiesV3, so they stay set after this activity
        // ends.
        NPGBServerUtilitiesV3.appId = npGBillingParams.getAppId();
        NPGBServerUtilitiesV3.userId = npGBillingParams.getUid();

        HttpGetAsyncTask httpGetAsyncTask = new HttpGetAsyncTask(params, null);
        httpGetAsyncTask.execute(url);
        try {
            // get() blocks until the request completes; the InterruptedException and
            // ExecutionException handlers below cover a wait that fails.
            String getResult = httpGetAsyncTask.get();
            NPGBLog.d(getResult);
            JSONObject json = new JSONObject(getResult);
            int Status = json.getInt("Status");
            // The trade id goes into npGBillingParams, where startPurchase and the verify
            // signature read it, and into mTradeid, which onPurchasesUpdated and the debug logs
            // read.
            if (Status == 1) {
                String tradeId = json.getString("TradeID");
                npGBillingParams.setTradeId(tradeId);
                mTradeid = tradeId;

                NPGBLog.d("npUID = " + npGBillingParams.getUid());
                Bundle bundle = new Bundle();
                bundle.putString("UID", npGBillingParams.getUid());
                bundle.putString("9spaymentid", tradeId);
                logger.logEvent("EventBilling", bundle);

                NPGBLog.d("tradeInfoCreateInNP code = " + Status + "tradeid is " + tradeId);

                sendDebugLogToServer("onCreate", "", "Log", SDK_VERSION);
                // The billing client is only created once a trade id exists, because startPurchase
                // attaches that id to the purchase.
                setBillingClient();

            } else {
                // Statuses -414, -137 and -415 map to their own result codes, the last two shown
                // in a dialog first; any other status is reported with its number, e.g. Status 0
                // gives "create trade id from server failed (0)".
                if (Status == -414) {
                    sendOnAldaTiaTradeGoogleFinished(ErrorCode_NotGooglePlayer, "Google Play Not Logined");
                } else if (Status == -137) {
                    String errorMessage = NPBillingUtils.getStringFromXml(this, "purchase_disable");
                    aldaTiaCreateTradeFailShowDialog(ErrorCode_GooglePurchaseDisable, errorMessage);
                }else if (Status == -415) {
                    aldaTiaCreateTradeFailShowDialog(ErrorCode_AlreadySubscription, "Item has been subscribed");
                } else{
                    String errorMessage = "create trade id from server failed (" + Status + ")";
                    sendOnAldaTiaTradeGoogleFinished(ErrorCode_9sServerCreateTrade, errorMessage);
                }
            }
        } catch (JSONException e) {
            // Parse and wait failures all go through the confirm dialog with
            // ErrorCode_9sServerCreateTrade and the exception text.
            e.printStackTrace();
            aldaTiaCreateTradeFailShowDialog(ErrorCode_9sServerCreateTrade, "create trade id from server failed : " + e.toString());
        } catch (InterruptedException e) {
            e.printStackTrace();
            aldaTiaCreateTradeFailShowDialog(ErrorCode_9sServerCreateTrade, "create trade id from server failed : " + e.toString());
        } catch (ExecutionException e) {
            e.printStackTrace();
            aldaTiaCreateTradeFailShowDialog(ErrorCode_9sServerCreateTrade, "create trade id from server failed : " + e.toString());
        }
    }

    /**
     * Builds the client with pending purchases enabled and this activity as the update listener,
     * then connects. After an OK setup it first checks for in-app purchases the user still owns:
     * if any exist they are completed through queryPurchase2 with isConnCheck true, which starts
     * the new purchase afterwards; otherwise querySkuDetails starts it directly.
     */
    private void setBillingClient(){
        billingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases()
                .setListener(this)
                .build();

        BillingClientStateListener billingClientStateListener = new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.i(TAG,"ITEM_OK");
                    billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("inapp").build(), new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {

                            // A non-empty list means an earlier in-app purchase is still held and
                            // has to be completed before the same item can be bought again.
                            if(list != null && list.size() > 0) {
                                Log.i(TAG,"queryPurchase 1");
                                /**
                                 * This item was paid, need to complete the transaction
                                 */
                                queryPurchase2("inapp",true);
                            }else{
                                Log.i(TAG,"queryPurchase 2");
                                // No unfinished purchase, query the item to buy
                                querySkuDetails("inapp");
                            }
                        }
                    });
                }else if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                    // For this setup code the new purchase is not started here; owned purchases,
                    // if any, are only passed to queryPurchase2.
                    Log.i(TAG,"ITEM_ALREADY_OWNED");
                    //Ensure all purchase are done, this is to ensure that there's no owned purchases
                    billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("inapp").build(), new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {

                            if (list != null && list.size()>0 ){
                                queryPurchase2("inapp",true);
                            }
                        }
                    });
                }else{
                    // Any other setup code is sent as a debug log and ends the activity with
                    // ErrorCode_GoogleServer.
                    String errorMessage = "Billing client connect fail : " + billingResult.getResponseCode()+" "+billingResult.getDebugMessage();
                    sendDebugLogToServer("onBillingSetupFinishedListener",mTradeid,"Log",errorMessage);
                    sendOnAldaTiaTradeGoogleFinished(ErrorCode_GoogleServer,errorMessage);
                }
            }

            // A lost connection is not retried; the activity reports ErrorCode_GoogleServer and
            // finishes.
            @Override
            public void onBillingServiceDisconnected() {
                sendOnAldaTiaTradeGoogleFinished(ErrorCode_GoogleServer,"Billing client disconnect");
            }
        };

        billingClient.startConnection(billingClientStateListener);
    }

    /**
     * Finds the first unacknowledged purchase of skuType, in any purchase state, and sends it to
     * the server; only one purchase is handled per call. With no purchases, INAPP plus isConnCheck
     * starts the new purchase, INAPP without it repeats the search for SUBS, and SUBS ends the
     * activity with "Not find Purchase". If all listed purchases are acknowledged, no further call
     * is made.
     */
    private void queryPurchase(String skuType, boolean isConnCheck) {
        PurchasesResponseListener purchasesResponseListener = new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                NPGBLog.d("purchasesResult.getResponseCode() = " + billingResult.getResponseCode());
                if (list.size()!=0) {
                    for (Purchase purchase : list) {
                        NPGBLog.d("purchase = " + purchase.toString());
                        if (!purchase.isAcknowledged()) {
                            NPGBLog.d("ObfuscatedProfileId : " + purchase.getAccountIdentifiers().getObfuscatedProfileId());
                            NPGBOwnedItem item = new NPGBOwnedItem();
                            item.setOrderId(purchase.getOrderId());
                            item.setPackageName(purchase.getPackageName());
                            // Only the first product id of the purchase is sent.
                            item.setProductId(purchase.getSkus().get(0));
                            item.setPurchaseTime(String.valueOf(purchase.getPurchaseTime()));
                            item.setPurchaseState(String.valueOf(purchase.getPurchaseState()));
                            item.setDeveloperPayload(purchase.getAccountIdentifiers().getObfuscatedProfileId());
                            item.setPurchaseToken(purchase.getPurchaseToken());

                            Log.i(TAG,"sendOwnedItemInfoToServer 1 " );
                            sendOwnedItemInfoToServer(item, purchase, skuType, isConnCheck);
                            break;
                        }
                    }
                } else {
                    // The INAPP-then-SUBS chain passes false for isConnCheck, so the SUBS query
                    // never starts a new purchase when it also finds nothing.
                    if (skuType.equals(BillingClient.SkuType.INAPP)) {
                        if (isConnCheck) {
                            Log.i(TAG, "isConnCheck querySkuDetails HERE");
                            querySkuDetails(BillingClient.SkuType.INAPP);
                        } else {
                            queryPurchase(BillingClient.SkuType.SUBS, false);
                        }
                    } else {
                        sendOnAldaTiaTradeGoogleFinished(ErrorCode_GoogleServer, "Not find Purchase ");
                    }
                }
            }
        };
        QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder().setProductType(skuType).build();
        billingClient.queryPurchasesAsync(queryPurchasesParams, purchasesResponseListener);
    }

    /**
     * Handles the first unacknowledged purchase: sends it to the server when purchased,
     * reports it when pending.
     */
    public void queryPurchase2(String skuType, boolean isConnCheck) {
        // Unlike queryPurchase, only a PURCHASED purchase is sent to the server, while a PENDING
        // one ends the activity with ErrorCode_PurchaseStatePending; the empty-list handling is
        // the same as in queryPurchase.
        PurchasesResponseListener purchasesResponseListener = new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                NPGBLog.d("purchasesResult.getResponseCode() = " + billingResult.getResponseCode());
                if (list.size()!=0) {
                    for (Purchase purchase : list) {
                        NPGBLog.d("purchase = " + purchase.toString());
                        if (!purchase.isAcknowledged()) {
                            NPGBLog.d("2 ObfuscatedProfileId : " + purchase.getAccountIdentifiers().getObfuscatedProfileId());
                            if(purchase.getPurchaseState()==Purchase.PurchaseState.PURCHASED){
                                //item paid but not completed send to backend
                                NPGBOwnedItem item = new NPGBOwnedItem();
                                item.setOrderId(purchase.getOrderId());
                                item.setPackageName(purchase.getPackageName());
                                item.setProductId(purchase.getSkus().get(0));
                                item.setPurchaseTime(String.valueOf(purchase.getPurchaseTime()));
                                item.setPurchaseState(String.valueOf(purchase.getPurchaseState()));
                                item.setDeveloperPayload(purchase.getAccountIdentifiers().getObfuscatedProfileId());
                                item.setPurchaseToken(purchase.getPurchaseToken());
                                // The isConnCheck flag is handed on, but sendOwnedItemInfoToServer
                                // starts querySkuDetails after a successful consume in either
                                // case.
                                sendOwnedItemInfoToServer(item, purchase, skuType, isConnCheck);
                              }else if(purchase.getPurchaseState()==Purchase.PurchaseState.PENDING){
                                //item is paid but pending on google
                                NPGBLog.d("PurchaseState_Pending");
                                sendOnAldaTiaTradeGoogleFinished(ErrorCode_PurchaseStatePending, "PurchaseState_Pending");
                               }
                            // The break follows any unacknowledged purchase, so one in a state
                            // other than PURCHASED or PENDING stops the loop with no further call.
                            break;
                        }
                    }
                } else {
                    if (skuType.equals(BillingClient.SkuType.INAPP)) {
                        if (isConnCheck) {
                            Log.i(TAG, "isConnCheck querySkuDetails HERE");
                            querySkuDetails(BillingClient.SkuType.INAPP);
                        } else {
                            queryPurchase(BillingClient.SkuType.SUBS, false);
                        }
                    } else {
                        sendOnAldaTiaTradeGoogleFinished(ErrorCode_GoogleServer, "Not find Purchase ");
                    }
                }
            }
        };
        QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder().setProductType(skuType).build();
        billingClient.queryPurchasesAsync(queryPurchasesParams, purchasesResponseListener);
    }

    /**
     * Only builds a client from the given context with this activity as listener and stores it in
     * billingClient, replacing any existing one; it does not connect, so startConnection has to
     * succeed before the client is queried.
     */
    public void checkqueryPurchase(String skuType, boolean isConnCheck, Context context){
        billingClient = BillingClient.newBuilder(context)
                .enablePendingPurchases()
                .setListener(this)
                .build();

        Log.i(TAG,"checkqueryPurchase here");
    }
    /**
     * Posts the still-owned purchase to NINES_PURCHASE_URL and waits for the reply. A JSON reply
     * with code 1 means the server took the purchase, so it is consumed on Play and, once the
     * consume succeeds, querySkuDetails starts the new purchase. Any other code, a null reply or
     * an exception is only logged, and the activity stays open with no further step.
     */
    private void sendOwnedItemInfoToServer(NPGBOwnedItem item, final Purchase purchase, final String skuType, final boolean isConnCheck){
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderId", item.getOrderId());
        params.put("packageName", item.getPackageName());
        params.put("productId", item.getProductId());
        params.put("purchaseTime", item.getPurchaseTime());
        params.put("purchaseState", item.getPurchaseState());
        params.put("developerPayload", item.getDeveloperPayload());
        params.put("purchaseToken", item.getPurchaseToken());
        params.put("Billingversion", "1");
        Log.i(TAG,"sendOwnedItemInfoToServer");
        HttpPostAsyncTask httpPostAsyncTask = new HttpPostAsyncTask(params,null);
        httpPostAsyncTask.execute(NINES_PURCHASE_URL);
        try {
            String postResult = httpPostAsyncTask.get();
            if(postResult != null){
                NPGBLog.d("post result : "+postResult);
                JSONObject jsonObject = new JSONObject(postResult);
                try{
                    int code = jsonObject.getInt("code");
                    if(code == 1){
                        // the server has the purchase, consume it on Google Play
                        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();

                        ConsumeResponseListener consumeResponseListener = new ConsumeResponseListener() {
                            @Override
                            public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String s) {
                                NPGBLog.d("onConsumeResponse : ");
                                NPGBLog.d("billingResult.getResponseCode() = " + billingResult.getResponseCode());
                                NPGBLog.d("billingResult.getDebugMessage() = " + billingResult.getDebugMessage());
                                if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                                    NPGBLog.d("Consume OK");
                                    // Consuming releases the in-app item on Play, so the same
                                    // product can now be bought again by the new purchase.
                                    querySkuDetails("inapp");
                                } else {
                                    // A failed consume ends the activity with the Play response
                                    // code and debug message in the text.
                                    sendOnAldaTiaTradeGoogleFinished(ErrorCode_GoogleServer, "Failed to Consume Item: " + billingResult.getResponseCode() + ", " + billingResult.getDebugMessage());
                                }
                            }
                        };
                        billingClient.consumeAsync(consumeParams, consumeResponseListener);
                        Log.i(TAG,"sendOwnedItemInfoToServer");

                    }else{
                        NPGBLog.d("9S server error : "+code);
                    }

                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }

    }
    private void queryPurchaseHistory(String skuType) {
        PurchaseHistoryResponseListener purchaseHistoryResponseListener = new PurchaseHistoryResponseListener() {
            @Override
            public void onPurchaseHistoryResponse(@NonNull BillingResult billingResult, @Nullable List<PurchaseHistoryRecord> list) {
                for (PurchaseHistoryRecord purchaseHistoryRecord : list) {
                    NPGBLog.d("purchaseHistoryRecord = " + purchaseHistoryRecord.toString());
                }
            }
        };
        billingClient.queryPurchaseHistoryAsync(skuType, purchaseHistoryResponseListener);
    }

    /**
     * Subscribe and Inapp (INAPP || SUBS)
     */
    private void querySkuDetails(final String skuType) {

       Log.d(TAG, "ItemId = " + npGBillingParams.getItemId() + mSkuType);
       // The request always names one product, the launch item id, with type inapp; skuType only
       // decides what happens when no details come back.
       List<QueryProductDetailsParams.Product> skuList = new ArrayList<>();
        skuList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(npGBillingParams.getItemId()).setProductType("inapp").build());

        Log.d(TAG, "ProductList = "+skuList);

        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(skuList).build();

        Log.d(TAG, "querySkuDetails 5 HERE ");

        // The result of this feature check is only logged and does not change the flow.
        boolean isFuctureIsSupport = billingClient.isFeatureSupported("fff").getResponseCode() == BillingResponseCode.OK;

        if (isFuctureIsSupport == true){
            Log.d(TAG, "isProductDetailsSupported true ");
        }else {
            Log.d(TAG, "isProductDetailsSupported false");
        }

        ProductDetailsResponseListener productDetailsResponseListener = new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> list) {
                String resultMessage = "QuerySkuDetails result: code = " + billingResult.getResponseCode() + " debugMessage = " + billingResult.getDebugMessage();
                Log.d(TAG, "queryResultMessage = "+resultMessage);
                NPGBLog.d(resultMessage);
                // An empty reply for INAPP switches mSkuType to SUBS and queries again; an empty
                // reply for SUBS ends the activity with the query's result text.
                if (list == null || list.size() == 0) {
                    if (skuType.equals(BillingClient.ProductType.INAPP)) {
                        mSkuType = BillingClient.ProductType.SUBS;
                        querySkuDetails(mSkuType);
                    } else if (skuType.equals(BillingClient.ProductType.SUBS)) {
                        // all available products were attempted, and the desired productDetail could not be found.
                        sendOnAldaTiaTradeGoogleFinished(ErrorCode_GoogleServer, resultMessage);
                    }
                } else {
                    // Each returned product details entry is passed to startPurchase, which
                    // launches a billing flow for it.
                    for (ProductDetails productDetails : list) {
                        NPGBLog.d("productDetail = " + productDetails.toString());
                        startPurchase(productDetails);
                    }
                }
            }
        };
        billingClient.queryProductDetailsAsync(queryProductDetailsParams, productDetailsResponseListener);
    }

    private void startPurchase(ProductDetails productDetails) {
        Log.d(TAG, "startPurchase");
        Log.d(TAG, "OneTimePurchaseOfferDetails = " + productDetails.getOneTimePurchaseOfferDetails().toString());
        List<BillingFlowParams.ProductDetailsParams> billingFlowParamsList = new ArrayList<>();
        billingFlowParamsList.add(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetails)
                        .build()
        );
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().
                setProductDetailsParamsList(billingFlowParamsList).
                setObfuscatedAccountId(npGBillingParams.getUid()).
                setObfuscatedProfileId(npGBillingParams.getTradeId()).
                build();

        BillingResult billingResult = billingClient.launchBillingFlow(AldaTiaGBillingClient.this, billingFlowParams);
        Log.d(TAG, billingResult.getDebugMessage());
        Log.d(TAG, String.valueOf(billingResult.getResponseCode()));
    }

    /**
     * Receives the billing flow outcome. For OK, each PURCHASED purchase is saved through
     * savePurchase when mTradeid is set and then passed to handlePurchase, while PENDING purchases
     * report ErrorCode_PurchaseStatePending. USER_CANCELED and unlisted codes end the activity
     * with ErrorCode_GoogleServer; ITEM_ALREADY_OWNED reports that code and then looks for owned
     * purchases through queryPurchase2 with isConnCheck false.
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {
        Log.d(TAG, "onPurchasesUpdated");
        NPGBLog.d("BillingResult : " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
        sendDebugLogToServer("onPurchasesUpdatedListener",mTradeid,"Log","PurchaseUpdated start , ResponseCode = " + billingResult.getResponseCode()+" , Message : "+billingResult.getDebugMessage());
        if (billingResult.getResponseCode() == BillingResponseCode.OK && list.size() > 0) {
            for (Purchase purchase : list) {
                if (mTradeid == null) {
                    NPGBLog.e("Trade id is null");
                    sendDebugLogToServer("verifyReceipt",mTradeid,"Log","Trade id is null");
                } else {
                    if (purchase.getPurchaseState()==Purchase.PurchaseState.PURCHASED){
                        Log.d(TAG, "PurchaseState_Purchased");
                        NPGBLog.d("PurchaseState_Purchased");
                        // The purchase is stored locally before Play completion and server
                        // verification, so its receipt data exists even if those later steps fail.
                        savePurchase(purchase);
                    }else if (purchase.getPurchaseState()==Purchase.PurchaseState.PENDING){
                        NPGBLog.d("PurchaseState_Pending");
                        sendOnAldaTiaTradeGoogleFinished(ErrorCode_PurchaseStatePending, "PurchaseState_Pending");
                    }
                }

                // This runs whether or not mTradeid is set; only the local save above depends on
                // it.
                if (purchase.getPurchaseState()==Purchase.PurchaseState.PURCHASED) {
                    NPGBLog.d("PurchaseState_Purchased");
                    handlePurchase(purchase, false);
                }else if (purchase.getPurchaseState()==Purchase.PurchaseState.PENDING){
                    NPGBLog.d("PurchaseState_Pending");
                    sendOnAldaTiaTradeGoogleFinished(ErrorCode_PurchaseStatePending, "PurchaseState_Pending");
                }
            }
        } else if (billingResult.getResponseCode() == BillingResponseCode.USER_CANCELED) {
            NPGBLog.d("USER_CANCELED");
            sendOnAldaTiaTradeGoogleFinished(ErrorCode_GoogleServer, "USER_CANCELED");
        } else if (billingResult.getResponseCode() == BillingResponseCode.ITEM_ALREADY_OWNED) {
            NPGBLog.d("ITEM_ALREADY_OWNED");
            sendOnAldaTiaTradeGoogleFinished(ErrorCode_GoogleServer, "billingResult code : " + billingResult.getResponseCode() + ", " + billingResult.getDebugMessage());
            billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("inapp").build(), new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                    // This reply is only checked for null; queryPurchase2 runs its own query and
                    // handles the purchases it finds.
                    if(list!=null){
                        queryPurchase2("inapp",false);
                    }
                }
            });
        }else {
            sendOnAldaTiaTradeGoogleFinished(ErrorCode_GoogleServer, "billingResult code : " + billingResult.getResponseCode() + ", " + billingResult.getDebugMessage());
        }
    }

    /**
     * Gets the device id asynchronously, then stores the same fields verifyReceiptToServer posts,
     * plus DeviceID, with VerifyReceiptUrl through saveData. verifyReceiptToServer calls
     * deleteVerifyFinishData with the trade id once the server accepts the receipt. A save failure
     * is only sent as a debug log.
     */
    private void savePurchase(final Purchase purchase){
        Log.d(TAG, "savePurchase");
        NPAdidHelper helper = new NPAdidHelper();
        helper.setAdIdListener(this, new NPAdidHelper.OnAdIdListener() {
            @Override
            public void onFinish(String deviceId) {
                Bundle bundle = new Bundle();
                // The trade id comes from the purchase's profile id rather than npGBillingParams,
                // so the stored entry matches the trade the purchase was made under.
                String tradeId = purchase.getAccountIdentifiers().getObfuscatedProfileId();
                bundle.putString("tradeid", tradeId);
                bundle.putString("billingorder", purchase.getOrderId());
                bundle.putString("ordernote", purchase.getOriginalJson());
                bundle.putString("receipt", purchase.getSignature());
                bundle.putString("BillingType", "GOOGLE");
                bundle.putString("DBVersion", "3");
                bundle.putString("DeviceID", deviceId);

                try {
                    AldaTiaGBillingInBackGroundV3.saveData(getApplicationContext(), NPGBServerUtilitiesV3.VerifyReceiptUrl, AldaTiaGBillingInBackGroundV3.BundletoJson(bundle));
                } catch (Exception e) {
                    sendDebugLogToServer("OnIabPurchaseFinishedListener", tradeId, "Exception", e.toString());
                }
            }
        });
        // The save above only runs when the listener's onFinish is called after this request.
        helper.getAdId();
    }

    /**
     * Completes the purchase on Play according to mSkuType: INAPP purchases are consumed and SUBS
     * purchases acknowledged, and success moves on to verifyReceiptToServer. With isConnCheck true
     * a consumed purchase instead restarts querySkuDetails without verification. Any other case,
     * including a purchase that is not PURCHASED, goes straight to verification.
     */
    private void handlePurchase(Purchase purchase,boolean isConnCheck) {
        if (mSkuType.equals(BillingClient.ProductType.INAPP) && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                ConsumeParams consumeParams = ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

                ConsumeResponseListener consumeResponseListener = new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String s) {
                        NPGBLog.d("onConsumeResponse : ");
                        NPGBLog.d("billingResult.getResponseCode() = " + billingResult.getResponseCode());
                        NPGBLog.d("billingResult.getDebugMessage() = " + billingResult.getDebugMessage());
                        if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                            NPGBLog.d("Consume OK");

                            if (isConnCheck){
                                querySkuDetails(BillingClient.ProductType.INAPP);
                            }else{
                                verifyReceiptToServer(purchase);
                            }
                        } else {
                            // A failed consume ends the activity with ErrorCode_GoogleServer, so
                            // the receipt is not verified in this run.
                            sendOnAldaTiaTradeGoogleFinished(ErrorCode_GoogleServer, "Failed to Consume Item: " + billingResult.getResponseCode() + ", " + billingResult.getDebugMessage());
                        }
                    }
                };
                billingClient.consumeAsync(consumeParams, consumeResponseListener);

        } else if (mSkuType.equals(BillingClient.ProductType.SUBS) && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            // acknowledgePurchase
            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
            AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {

                    // A failed acknowledge makes no further call and sends no result.
                    if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                        Log.i(TAG,"AcknowledgePurchase OK ");
                        verifyReceiptToServer(purchase);
                    }
                }
            };
            billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
        } else {
            verifyReceiptToServer(purchase);
        }
    }

    /**
     * Posts the receipt to VerifyReceiptUrl and waits for the reply. A purchase with no profile id
     * cannot be tied to a trade and ends with ErrorCode_9sServerVerify. Status 1 or -410 counts as
     * verified: the saved copy is deleted, and the activity finishes with success when the
     * purchase's trade id equals the current one; otherwise querySkuDetails starts the current
     * purchase.
     */
    private void verifyReceiptToServer(final Purchase purchase) {
        sendDebugLogToServer("verifyReceipt",purchase.getAccountIdentifiers().getObfuscatedProfileId(),"Log","verifyReceipt start");
        if (purchase.getAccountIdentifiers().getObfuscatedProfileId()== null) {
            NPGBLog.e("Trade id is null");
            sendDebugLogToServer("verifyReceipt",purchase.getDeveloperPayload(),"Log","Trade id is null");
            sendOnAldaTiaTradeGoogleFinished(ErrorCode_9sServerVerify, "Trade id is null");
        } else {
            NPGBLog.d("getDeveloperPayload : " + purchase.getDeveloperPayload());
            NPGBLog.d("npGBillingParams.getTradeId().equals(purchase.getAccountIdentifiers().getObfuscatedProfileId()) : " + npGBillingParams.getTradeId().equals(purchase.getAccountIdentifiers().getObfuscatedProfileId()));
            NPGBLog.d("Trade id is " + purchase.getAccountIdentifiers().getObfuscatedProfileId());
            // The uid for this event comes from LocalData, not from the launch extras.
            String uid = LocalData.getNPUid(this,true);
            Bundle bundle = new Bundle();
            bundle.putString("UID", uid);
            bundle.putString("PaymentInfo", purchase.getOriginalJson());
            logger.logEvent("EventBillingSendParseInfo", bundle);
            try {
                // Dialog failures are ignored so verification still runs; the dialog cannot be
                // cancelled while the request waits.
                if(customProgressDialog == null){
                    customProgressDialog = NPGBCustomProgressDialogV3.createDialog(this);
                }
                customProgressDialog.setCancelable(false);
                customProgressDialog.setMessage(loading);
                customProgressDialog.show();
            }catch(Exception e){

            }

            String tradeId = npGBillingParams.getTradeId();

            Map<String, String> verifyParams = new HashMap<String, String>();
            String timeStamp = String.valueOf(System.currentTimeMillis());
            verifyParams.put("ts", timeStamp);
            // The sign uses the current trade id from npGBillingParams, while the tradeid field
            // carries the purchase's own profile id; for trade T1 and ts 123 the hashed string is
            // T1123buy.
            String signature = NPUtil.MD5(tradeId + timeStamp + "buy");
            verifyParams.put("sign", signature);
            verifyParams.put("billingorder", purchase.getOrderId());
            verifyParams.put("DBVersion", "3");
            verifyParams.put("tradeid", purchase.getAccountIdentifiers().getObfuscatedProfileId());
            verifyParams.put("receipt", purchase.getSignature());
            verifyParams.put("ordernote", purchase.getOriginalJson());
            verifyParams.put("BillingType", "GOOGLE");

            HttpPostAsyncTask httpPostAsyncTask = new HttpPostAsyncTask(verifyParams, null);
            httpPostAsyncTask.execute(NPGBServerUtilitiesV3.VerifyReceiptUrl);
            try {
                String postResult = httpPostAsyncTask.get();
                if(postResult != null){
                    NPGBLog.d("post result : "+postResult);
                    JSONObject jsonObject = new JSONObject(postResult);
                    int verifyResult = jsonObject.getInt("Status");
                    // The dialog is dismissed before any status is handled, so the follow-up
                    // purchase or result starts without it.
                    if (customProgressDialog != null){
                        customProgressDialog.dismiss();
                    }
                    // Status 1 and -410 take the same success path; any other status ends with
                    // ErrorCode_9sServerVerify and the number in the message.
                    if (verifyResult == 1 || verifyResult==-410)
                    {
                        NPGBLog.d("VerifyReceipt success");
                        // Removes the entry savePurchase stored for this trade, so it is not
                        // resent later.
                        AldaTiaGBillingInBackGroundV3.deleteVerifyFinishData(getApplicationContext(),purchase.getAccountIdentifiers().getObfuscatedProfileId());
                        sendDebugLogToServer("verifyReceiptToServer",purchase.getAccountIdentifiers().getObfuscatedProfileId(),"Log","VerifyReceipt success");

                        /**
                         * 判斷是前次未消耗的訂單，還是新訂單
                         */
                        if(npGBillingParams.getTradeId().equals(purchase.getAccountIdentifiers().getObfuscatedProfileId())){
                            sendOnAldaTiaTradeGoogleFinished(ErrorCode_Success, "ok");
                        }else{
                            NPGBLog.d("前次未消耗訂單："+purchase.getAccountIdentifiers().getObfuscatedProfileId()+" 驗證完成");
                              querySkuDetails("inapp");
                        }

                    }else{
                        NPGBLog.d("VerifyReceiptError: " + verifyResult);
                        sendOnAldaTiaTradeGoogleFinished(ErrorCode_9sServerVerify,"VerifyReceiptError: " + verifyResult);
                        sendDebugLogToServer("verifyReceiptToServer",purchase.getAccountIdentifiers().getObfuscatedProfileId(),"Log","VerifyReceiptError : " + verifyResult);
                    }

                }
            }catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Reports the outcome to the caller: the result code equals Code and the intent carries code
     * and message. It then clears npGBillingParams, dismisses the dialog and finishes, so it is
     * the last step of whatever flow calls it.
     */
    public void sendOnAldaTiaTradeGoogleFinished(int Code, String Message) {
        Intent intent = getIntent();
        Bundle bundle = new Bundle();
        NPGBLog.i("seted code and message " + Code + "  " + Message);
        bundle.putInt(code, Code);
        bundle.putString(message, Message);

        // code 1 時回傳需要的資料
        if (Code == 1) {
            bundle.putBundle("Data", TTBundle);
            // This reads npGBillingParams before it is cleared below, which the success path
            // depends on.
            bundle.putString(Tradeid, npGBillingParams.getTradeId());
        }
        intent.putExtras(bundle);
        setResult(Code, intent);
        npGBillingParams = null;
        if (customProgressDialog != null){
            customProgressDialog.dismiss();
        }
        finish();
    }

    /**
     * Builds the same result bundle with a caller-supplied trade id and item id on Code 1, but
     * only sets the result: the dialog is not dismissed and the activity is not finished, so the
     * caller decides when it ends.
     */
    public void sendOnHelperAldaTiaTradeGoogleFinished(int Code, String Message, String tradeId, String itemId) {
        Intent intent = getIntent();
        Bundle bundle = new Bundle();
        NPGBLog.i("seted code and message " + Code + "  " + Message);
        bundle.putInt(code, Code);
        bundle.putString(message, Message);

        // if finish normal purchase flow return needed data
        if (Code == 1) {
            bundle.putString(Tradeid, tradeId);
            bundle.putString(ItemID, itemId);
        }
        intent.putExtras(bundle);
        setResult(Code, intent);
    }

    /*
     * 在背景執行緒將除錯 log 送到後台
     */
    public static void sendDebugLogToServer(final String functionname, final String key1, final String status, final String message) {
        // Returns at once without waiting for the log to be sent; doInBackground returns null, so
        // onPostExecute has nothing to handle, and the nulls passed to execute are not read.
        new AsyncTask<Void, Void, JSONObject>() {

            //開始發thread
            @Override
            protected JSONObject doInBackground(Void... params) {
                NPGBServerUtilitiesV3.sendDebugLog(functionname, key1, status, message);
                return null;
            }

            // log處理完成後
            @Override
            protected void onPostExecute(JSONObject json) {
                super.onPostExecute(json);
            }
        }.execute(new Void[]{null, null, null});// 實例化之後傳進去的參數
    }

    /**
     * Shows a non-cancelable dialog with the message and sends the result only when the user
     * confirms, so the activity stays open until then.
     */
    protected void aldaTiaCreateTradeFailShowDialog(final int Code, final String Message) {
        NPGBCustomDialogV3 cd = new NPGBCustomDialogV3(this);
        cd.setCancelable(false);
        cd.setMessage(Message);
        cd.setCustomDialogConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendOnAldaTiaTradeGoogleFinished(Code, Message);
            }
        });
        cd.show();
    }

    /**
     * Releases what the activity holds: the dialog is dismissed and dropped, and the billing
     * connection is ended only when billingClient exists and is ready, since it stays null if the
     * flow stopped before setBillingClient.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(customProgressDialog != null){
            customProgressDialog.dismiss();
            customProgressDialog = null;
        }
        if(billingClient != null && billingClient.isReady()){
            billingClient.endConnection();
        }
    }
}
