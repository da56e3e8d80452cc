/*
 * Bridges a Unity game to the AldaTia account SDK, several purchase flows, event logging and
 * foldable-screen tracking. Unity calls the public nsNewClient_ methods. Most of them post work to
 * the UI thread and then open an SDK dialog or start a purchase activity, whose result arrives
 * later through a listener or through onActivityResult. Each result is packed into a Hashtable,
 * turned into JSON by getCallbackJson, and sent back either through the UnityJavaProxy stored by
 * nsNewClient_CheckMaintain or through UnityPlayer.UnitySendMessage to GameObject and method names
 * held in fields. Init fills the shared state (instance, mActivity, app id and key, SDK
 * singleton), and nsNewClient_Auth fills the sign-in fields that later purchase, achievement and
 * support calls read.
 */
package com.aldatia.sdk.android;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.util.Log;

import com.facebook.appevents.AppEventsLogger;
import com.aldatia.auth.util.NPGameLog;
import com.aldatia.authclient_three.NPPlayGameKeys;
import com.aldatia.authclient_three.NPPlayGameSDK;
import com.aldatia.niceplayevent.AldaTiaEvent;
import com.aldatia.niceplaygb.AldaTiaGBillingClient;
import com.aldatia.niceplaygb.AldaTiaGBillingClientHelper;
import com.aldatia.niceplayonestorebilling.AldaTiaOneStore17V3;
import com.aldatia.niceplayonestorebilling.AldaTiaOneStoreResult;
import com.aldatia.payletter.AldaTiaPayLetter;
import com.aldatia.payletter.model.NPPayLetterParams;
import com.aldatia.thirdpay.AldaTiaThirdPay;
import com.aldatia.thirdpay.model.NPThirdPayParams;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONObject;

/**
 * Unity's Android activity carrying the AldaTia SDK bridge. Unity calls the public nsNewClient_
 * methods. Results go back either through UnityJavaProxy or through UnityPlayer.UnitySendMessage
 * to a GameObject and method name that Unity passed in.
 */
public class LaunchActivity extends UnityPlayerActivity {

    /**
     * Log tag used by most log lines in this activity. Some of the binding-check methods use their
     * own per-method tags instead.
     */
    public static final String TAG = "AldaTiaUnitySDK";
    /**
     * Passed to setLoginRequestCode in Init, so sign-in results come back to onActivityResult with
     * this code and are forwarded to the SDK. It must differ from the purchase codes 3167, 1112,
     * 1111 and GBilling_REQUEST, or the wrong branch would take the result.
     */
    private static final int GAME_SERVICE_REQUEST_CODE = 54768;

    /* Unity callback 目標 */
    private String mObserverUnityGameObjectName;
    /**
     * Together with mObserverUnityGameObjectName, this is the target of unityCallback. The
     * third-party, PayLetter and OneStore purchases and the delete-account and reset-OpenID
     * dialogs all overwrite this pair, so the next result goes to whichever of them was called
     * last.
     */
    private String mObserverUnityFuncName;
    /**
     * Set by nsNewClient_GetFirebaseToken and read within that same call to address its reply.
     */
    private String mFirebaseTokenUnityGameObjectName;
    private String mFirebaseTokenUnityFuncName;
    /**
     * Set by nsNewClient_TransferAccount before its dialog opens, and read later inside the switch
     * listener when the dialog finishes.
     */
    private String mLogOutCurrentAccountGameObjectName;
    private String mLogOutCurrentAccountFuncName;
    private String mVIPDialogUnityGameObjectName;
    private String mVIPDialogUnityFuncName;
    private String mToollistVIPUnityGameObjectName;
    private String mToollistVIPUnityFuncName;
    private String mInformalLoginUnityGameObjectName;
    private String mInformalLoginUnityFuncName;

    /* GooglePlay Login user info */
    private String mGooglePlayName = "";
    /**
     * Sent to Unity as "photo" (and mGooglePlayName as "name") in the sign-in success message.
     * Both start as empty strings.
     */
    private String mGooglePlayPicUrl = "";
    /**
     * Player id from the last successful sign-in, or "" before one. It is passed as the player id
     * to every purchase flow and is placed as "UID" in every event bundle.
     */
    private String mNPGameUid = "";
    /**
     * Token from the last successful sign-in, returned to Unity as "token".
     */
    private String mNPToken = "";
    /**
     * Filled in Init from the aldatia_app_name string resource. It is used for SDK setup, sign-up,
     * purchases and customer service.
     */
    private String mAppid = "";
    /**
     * Filled in Init from the aldatia_app_id string resource and passed with mAppid to
     * npOnMaintain and showSignUpDialog.
     */
    private String mAppKey = "";
    private Timestamp mTokenTime;
    private String mFirebaseToken = "";
    /**
     * Becomes true only when the sign-in listener reports code 1, and is cleared by
     * nsNewClient_RefreshToken. Google Play purchases, achievements and the support center all
     * check it first.
     */
    private boolean mIsSignIn;

    /**
     * SDK singleton taken in Init. Lifecycle callbacks such as onDestroy and
     * onRequestPermissionsResult call it directly, which relies on Init having run in onCreate.
     */
    private NPPlayGameSDK npPlayGameSDK;
    private boolean mShouldRefresh;

    /* nicePlaylog */
    public static LaunchActivity instance;
    /**
     * Created in Init. It receives the start event from onStart and every event built by
     * nsNewClient_EventLog.
     */
    private AldaTiaEvent nicePlaylogger;
    private boolean mIsWaiting;
    /**
     * Set to this in Init. Purchase activities are started from it, so their results return to
     * this activity's onActivityResult.
     */
    private Activity mActivity;
    /**
     * SDK language code chosen by nsNewClient_SetLanguage. It defaults to 0 and is passed to
     * showCustomerService.
     */
    private int mLanguage = 0;
    /**
     * Assigned only in nsNewClient_CheckMaintain. Auth, Logout, Google Play purchase and
     * product-query results are delivered through this field, so CheckMaintain has to be called
     * before any of them reports.
     */
    UnityJavaProxy unityJavaProxy;
    /**
     * Set true in onCreate and passed as "debugmode" in the Google Play billing intent built by
     * nsNewClient_BuyProduct.
     */
    private boolean mBillingDebug;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The Unity player is set up in the superclass first. After that, logging is configured,
        // app activation is recorded, and Init fills this bridge's state.
        super.onCreate(savedInstanceState);
        NPGameLog.setDebugMode(true);
        mBillingDebug = true;
        // Records an app activation with the Facebook app events logger for the whole Application,
        // not only this activity.
        AppEventsLogger.activateApp(this.getApplication());
        Log.d(TAG, "LaunchActivity onCreate()");
        //初始化
        Init();
    }/* [END] onCreate */

    @Override
    protected void onStart() {
        super.onStart();
        // Starts foldable window tracking while the activity is visible. It is paired with
        // FoldableHelper.stop in onStop and relies on FoldableHelper.init having run in Init.
        FoldableHelper.start(this);

        // Guards the log call for the case where Init has not created the logger. When it exists,
        // each return to the foreground logs EventOnStart.
        if(nicePlaylogger != null){
            nicePlaylogger.logEvent("EventOnStart");
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the window tracking that onStart began, so layout updates are not delivered while
        // the activity is hidden.
        FoldableHelper.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "npOnDestroyed");
        // Lets the SDK release whatever it holds for mActivity. This runs after super.onDestroy.
        npPlayGameSDK.npOnDestroyed(mActivity);
    }

    /**
     * Unity passes a listener here, and FoldableHelper notifies it of window layout changes such
     * as a fold. Calling it again presumably replaces or adds the listener inside FoldableHelper.
     */
    public  void attachUnityListener(FoldableHelper.WindowInfoLayoutListener listener){
        FoldableHelper.attachNativeListener(listener);
        Log.d("FoldablePlayerActivity","Check Screen Flex.");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are routed only by request code; resultCode is used only for the sign-in branch.
        // For example, a OneStore purchase started with 3167 lands in
        // BuyProductResultProcOneStore. Codes not listed here are ignored after super handles
        // them.
        super.onActivityResult(requestCode, resultCode, data);
        /*****************************************************************************************************
         * 回覆 request code 購物流程.
         ******************************************************************************************************/
       if (requestCode == AldaTiaGBillingClient.GBilling_REQUEST) {
            // Result of the Google Play billing activity, which nsNewClient_BuyProduct started
            // with GBilling_REQUEST.
            BuyProductResultProc(data);
        }
        else if (requestCode == 3167) {
            // 3167 matches the request code used by nsNewClient_BuyProductOneStore.
            BuyProductResultProcOneStore(data);
        } else if (requestCode == 1112) {
            // 1112 matches nsNewClient_BuyProductThirdPay.
            BuyProductResultProcThirdPay(data);
        } else if (requestCode == 1111) {
            // 1111 matches nsNewClient_BuyProductPayLetter.
            BuyProductResultProcPayLetter(data);
        }else if (requestCode == GAME_SERVICE_REQUEST_CODE) {
            // Sign-in results use the code registered through setLoginRequestCode and go to the
            // SDK unchanged, with the original resultCode.
            npPlayGameSDK.onActivityResult(requestCode, resultCode, data);
        }
    }

    /*****************************************************************************************************
     * Method
     ******************************************************************************************************/

    private void Init() {
        // The static instance is used as the Context for the purchase intents, so it must be set
        // before any nsNewClient_BuyProduct* call.
        instance = this;
        mActivity = this;
        //Get App Data
        int appNameId = mActivity.getResources().getIdentifier("aldatia_app_name", "string", mActivity.getPackageName());
        // getIdentifier returns 0 for a missing name, and getString(0) throws, so
        // aldatia_app_name and aldatia_app_id must exist or onCreate fails. The
        // aldatia_app_name resource fills mAppid, and aldatia_app_id fills mAppKey.
        mAppid = mActivity.getResources().getString(appNameId);
        // Like the app name lookup above, a missing aldatia_app_id resource gives id 0, and
        // getString then throws during onCreate.
        int appKeyId = mActivity.getResources().getIdentifier("aldatia_app_id", "string", mActivity.getPackageName());
        mAppKey = mActivity.getResources().getString(appKeyId);
        mTokenTime = new Timestamp(System.currentTimeMillis());
        mIsSignIn = false;
        // From here on, every SDK call in this class goes through this one shared instance.
        npPlayGameSDK = NPPlayGameSDK.getInstance();
        // Configures the SDK with the app id and key read above. The trailing 5 is passed through
        // as the environment setting that the inline comment names.
        npPlayGameSDK.npOnMaintain(mActivity, mAppid, mAppKey, 5);//設定環境
        // The logger is bound to this activity. onStart and nsNewClient_EventLog both rely on this
        // field.
        nicePlaylogger = new AldaTiaEvent(mActivity);
        // Registers 54768 as the sign-in request code, so onActivityResult can recognise sign-in
        // results and forward them.
        npPlayGameSDK.setLoginRequestCode(GAME_SERVICE_REQUEST_CODE);

        // Must run before the FoldableHelper.start call in onStart, which follows onCreate in the
        // activity lifecycle.
        FoldableHelper.init(this);
        Log.d("FoldablePlayerActivity", "onCreate called!");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // super handles the permission result first, then the SDK gets the same arguments for any
        // permission request it made itself.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        npPlayGameSDK.onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    //--
    //-- 語系設定 (Windows LCID 轉 SDK 語系代碼)
    //-- 回朕:VOID
    //----------------------------------------------------------
    public void nsNewClient_SetLanguage(final int nLanguage) {
        // Maps Windows LCIDs to SDK language codes. Any LCID not listed falls back to 5. For
        // example, 1041 maps to 4 and 1033 maps to 0, while 1036 is not listed and becomes 5.
        int language = 5;
        switch (nLanguage) {
            case 1028:
                language = 1;
                break;
            case 1033:
                language = 0;
                break;
            case 2052:
                language = 2;
                break;
            case 1041:
                language = 4;
                break;
            case 1042:
                language = 3;
                break;
        }
        // The code is kept for nsNewClient_StartSupportCenter and also applied to the SDK right
        // away.
        mLanguage = language;
        npPlayGameSDK.settingGlobalLanguage(mActivity, language);
    }

    /**
     * Stores the proxy and then runs the SDK maintenance check. The check's code and message reach
     * Unity as JSON through OnCheckMaintain.
     */
    public void nsNewClient_CheckMaintain(UnityJavaProxy unityJavaProxy) {
        Log.d(TAG, "---- nsNewClient_CheckMaintain");
        // The field, not the parameter, is what every later proxy callback in this class uses, so
        // this call also wires up Auth, Logout and purchase reporting.
        this.unityJavaProxy = unityJavaProxy;
        // Unity invokes these methods off the Android UI thread, so the SDK call is posted to the
        // activity's UI thread.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npPlayGameSDK.npCheckMaintain(mActivity, new NPPlayGameSDK.onMainInListener() {
                    @Override
                    public void event(int code, String message) {
                        Log.d(TAG, "---- onMainInListener : code = " + code);
                        Log.d(TAG, "---- onMainInListener : message = " + message);
                        /* 回報Unity */
                        Hashtable unityMessage = new Hashtable();
                        // The SDK code and message are forwarded unchanged. Hashtable rejects null
                        // values, so a null message would throw here before anything is sent.
                        unityMessage.put("code", code);
                        unityMessage.put("message", message);
                        JSONObject object = getCallbackJson(unityMessage);
                        // Reads the outer field explicitly. That is the same proxy stored at the
                        // start of this call unless a later CheckMaintain replaced it.
                        LaunchActivity.this.unityJavaProxy.OnCheckMaintain(object.toString());
                    }
                });
            }
        });
    }

    public void nsNewClient_Auth() {
        // Opens the SDK sign-up dialog on the UI thread and reports the outcome through
        // unityJavaProxy.OnAuth.
        Log.d(TAG, "---- nsNewClient_Auth");
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "---- showSignUpDialog : mAppid = " + mAppid);
                Log.d(TAG, "---- showSignUpDialog : mAppKey = ***");
                npPlayGameSDK.showSignUpDialog(mActivity, mAppid, mAppKey, new NPPlayGameSDK.onSignInListener() {
                    @Override
                    public void event(int code, String message, Bundle extraInfo) {
                        Log.d(TAG, "---- onSignInListener : code = " + code);
                        Log.d(TAG, "---- onSignInListener : message = " + message);
                        Hashtable unityMessage = new Hashtable();
                        // Code 1 is a successful sign-in. The uid and token are stored for later
                        // purchases and events, and they are sent back together with the name and
                        // photo fields.
                        if (code == 1) {
                            mIsSignIn = true;
                            // The uid and token come from the listener's extraInfo bundle, under
                            // the key strings of NPPlayGameKeys.NPGameUid and
                            // NPPlayGameKeys.TOKEN.
                            mNPGameUid = extraInfo.getString(NPPlayGameKeys.NPGameUid.toString());
                            mNPToken = extraInfo.getString(NPPlayGameKeys.TOKEN.toString());
                            unityMessage.put("code", code);
                            unityMessage.put("message", message);
                            unityMessage.put("uid", mNPGameUid);
                            unityMessage.put("token", mNPToken);
                            unityMessage.put("name", mGooglePlayName);
                            unityMessage.put("photo", mGooglePlayPicUrl);
                        }
                        else if(code == 2 || code == 11){
                            // Codes 2 and 11 are both reported to Unity as -1 with the SDK
                            // message. Any other code leaves the table empty, so Unity receives
                            // {}.
                            unityMessage.put("code", -1);
                            unityMessage.put("message", message);
                        }
                        /* 回報Unity */
                        JSONObject object = getCallbackJson(unityMessage);
                        // Uses the proxy stored by nsNewClient_CheckMaintain.
                        unityJavaProxy.OnAuth(object.toString());
                    }
                });

            }
        });
    }

    //--
    //-- unity call切換帳號，結果回傳至指定的 GameObject
    //-- 回朕:VOID
    //--
    public void nsNewClient_TransferAccount(String objectName, String funcName) {
        // The target names are stored before the dialog opens, because the listener runs later and
        // reads them from these fields.
        mLogOutCurrentAccountGameObjectName = objectName;
        mLogOutCurrentAccountFuncName = funcName;

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The switch dialog reports code 1 unchanged. Every other code is sent as -1 with
                // the SDK message.
                npPlayGameSDK.showSwitchDialog(mActivity, new NPPlayGameSDK.onAccountSwitchListener() {
                    @Override
                    public void event(int code, String message) {
                        if (code == 1) {
                            Hashtable unityMessage = new Hashtable();
                            unityMessage.put("code", code);
                            unityMessage.put("message", message);

                            JSONObject callbackObject = getCallbackJson(unityMessage);
                            try {
                                // If getCallbackJson failed it returns null, so toString throws
                                // and the catch sends the fixed fallback with code -99 instead.
                                UnityPlayer.UnitySendMessage(mLogOutCurrentAccountGameObjectName, mLogOutCurrentAccountFuncName, callbackObject.toString());
                            } catch (Exception e) {
                                UnityPlayer.UnitySendMessage(mLogOutCurrentAccountGameObjectName, mLogOutCurrentAccountFuncName, "{code:-99, info:\"\"}");
                            }
                        } else {
                            // The failure branch builds the same two keys as success, but with
                            // code -1.
                            Hashtable unityMessage = new Hashtable();
                            unityMessage.put("code", -1);
                            unityMessage.put("message", message);

                            JSONObject callbackObject = getCallbackJson(unityMessage);
                            try {
                                UnityPlayer.UnitySendMessage(mLogOutCurrentAccountGameObjectName, mLogOutCurrentAccountFuncName, callbackObject.toString());
                            } catch (Exception e) {
                                // The same -99 fallback is used when the failure payload cannot be
                                // serialized.
                                UnityPlayer.UnitySendMessage(mLogOutCurrentAccountGameObjectName, mLogOutCurrentAccountFuncName, "{code:-99, info:\"\"}");
                            }
                        }
                    }
                });
            }
        });
    }/* nsNewClient_TransferAccount */

    public void nsNewClient_RestartSelfApp() {
        // Relaunches the app. The launching intent is reused, the task is cleared, this activity
        // finishes, the new start is requested without an animation, and the process is ended with
        // System.exit.
        Log.d(TAG, "start run RestartSelfApp");
        final Intent intent = getIntent();
        // NEW_TASK together with CLEAR_TASK makes the relaunch start a fresh task instead of
        // stacking on top of the old one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mActivity.finish();
        mActivity.startActivity(intent);
        // Zero animations make the finish and restart look like a single screen change.
        overridePendingTransition(0, 0);
        // Ending the process means static state such as instance and clipboard does not carry into
        // the relaunched activity.
        System.exit(0);
    }

    // 事件紀錄
    public void nsNewClient_EventLog(int eventId, String[] eventData) {
        // Every case reads fixed positions from eventData. A short array, a null array or a
        // non-numeric value throws inside this try, so the event is skipped and only the event id
        // is logged.
        try {

            Bundle googleEventData = new Bundle();
            // Each event bundle starts with the current uid, which is "" before sign-in.
            googleEventData.putString("UID", this.mNPGameUid);

            // Event ids 1 to 39 are handled. Any other id falls through the switch and logs
            // nothing.
            switch (eventId) {
                // 遊戲開始流程
                case 1: { // (構)_遊戲開始
                    // Example: eventId 1 with {"s1","r9"} logs EventGameStart with ServerID s1,
                    // RoleID r9 and the UID.
                    String mServerID = eventData[0];
                    String mRoleID = eventData[1];

                    googleEventData.putString("ServerID", mServerID);
                    googleEventData.putString("RoleID", mRoleID);

                    nicePlaylogger.logEvent("EventGameStart", googleEventData);
                    break;
                }
                case 2: { // (構)_創建角色
                    String mType = eventData[0];
                    String mServerID = eventData[1];

                    googleEventData.putString("Type", mType);
                    googleEventData.putString("ServerID", mServerID);

                    // Only types "1" and "2" need a third element with the role id. Other types
                    // need just two elements.
                    if ((mType.equals("1")) || (mType.equals("2"))) {
                        String mRoleID = eventData[2];
                        googleEventData.putString("RoleID", mRoleID);
                    }

                    nicePlaylogger.logEvent("EventRoleCreate", googleEventData);
                    break;
                }
                case 3: { // (構)_任務
                    String mType = eventData[0];
                    String mStatus = eventData[1];
                    String mMID = eventData[2];

                    googleEventData.putString("Type", mType);
                    googleEventData.putString("Status", mStatus);
                    googleEventData.putString("MID", mMID);

                    nicePlaylogger.logEvent("EventMission", googleEventData);
                    break;
                }
                case 4: { // (構)_EventGetLevel
                    String mType = eventData[0];
                    String mAmount = eventData[1];

                    googleEventData.putString("Type", mType);
                    googleEventData.putString("Amount", mAmount);

                    nicePlaylogger.logEvent("EventGetLevel", googleEventData);
                    break;
                }
                case 5: { // (構)_獲取金幣(遊戲幣、商城幣)
                    String mType = eventData[0];
                    String mAmount = eventData[1];
                    String mLevel = eventData[2];

                    googleEventData.putString("Type", mType);
                    googleEventData.putString("Amount", mAmount);
                    googleEventData.putString("Level", mLevel);

                    // Type "3" is logged without a value. Every other type needs a currency at
                    // index 3 and a number at index 4. Example: {"1","100","5","TWD","30"} logs
                    // Currency TWD with value 30.0.
                    if (mType.compareTo("3") == 0) {
                        nicePlaylogger.logEvent("EventGetStoreCoin", googleEventData);
                    } else {
                        String mCurrency = eventData[3];
                        // parseDouble throws NumberFormatException for text such as "abc", which
                        // the outer catch turns into a log line.
                        Double mValue = Double.parseDouble(eventData[4]);

                        googleEventData.putString("Currency", mCurrency);
                        // This overload passes the parsed value separately from the bundle.
                        nicePlaylogger.logEvent("EventGetStoreCoin", mValue, googleEventData);
                    }

                    break;
                }
                case 6: { // (構)_EventGetGameCoin
                    String mType = eventData[0];
                    String mAmount = eventData[1];

                    googleEventData.putString("Type", mType);
                    googleEventData.putString("Amount", mAmount);

                    nicePlaylogger.logEvent("EventGetGameCoin", googleEventData);
                    break;
                }
                case 7: { // (構)_道具購買
                    String mType = eventData[0];
                    String mAmount = eventData[1];
                    String mItemID = eventData[2];

                    googleEventData.putString("Type", mType);
                    googleEventData.putString("Amount", mAmount);
                    googleEventData.putString("ItemID", mItemID);

                    nicePlaylogger.logEvent("EventItemPurchase", googleEventData);
                    break;
                }
                case 8: { // (構)_道具使用
                    String mItemID = eventData[0];
                    String mAmount = eventData[1];

                    googleEventData.putString("ItemID", mItemID);
                    googleEventData.putString("Amount", mAmount);

                    nicePlaylogger.logEvent("EventItemUse", googleEventData);
                    break;
                }
                case 9: { // (構)_遊戲退出
                    // Events without parameters are logged without the UID bundle.
                    nicePlaylogger.logEvent("EventGameQuit");
                    break;
                }
                case 10: { // (構)_遊戲切出
                    nicePlaylogger.logEvent("EventGameResume");
                    break;
                }

                // 通用事件
                case 11: { // (構)_用戶註冊
                    // Only the first element is read. Any extra elements are ignored.
                    String mRegistrationway = eventData[0];
                    googleEventData.putString("Registrationway", mRegistrationway);
                    nicePlaylogger.logEvent("EventRegistration", googleEventData);
                    break;
                }
                case 12: { // (構)_EventDailyCheck
                    String mAmount = eventData[0];

                    googleEventData.putString("Amount", mAmount);

                    nicePlaylogger.logEvent("EventDailyCheck", googleEventData);
                    break;
                }
                case 13: { // (構)_用戶首次付費
                    String mAmount = eventData[0];
                    String mCurrency = eventData[1];
                    // Index 2 must be numeric. Example: {"300","TWD","9.99"} logs EventFirstPay
                    // with value 9.99.
                    Double mValue = Double.parseDouble(eventData[2]);
                    googleEventData.putString("Currency", mCurrency);
                    googleEventData.putString("Amount", mAmount);
                    nicePlaylogger.logEvent("EventFirstPay", mValue, googleEventData);
                    break;
                }
                case 14: { // (構)_購買開始
                    String mItemID = eventData[0];
                    googleEventData.putString("ItemID", mItemID);
                    nicePlaylogger.logEvent("EventPurchaseStart", googleEventData);
                    break;
                }
                case 15: { // (構)_購買取消
                    // Logged without the UID bundle, unlike purchase start and completion.
                    nicePlaylogger.logEvent("EventPurchaseCancel");
                    break;
                }
                case 16: { // (構)_購買完成
                    String mItemID = eventData[0];
                    googleEventData.putString("ItemID", mItemID);
                    // Carries the ItemID and the UID, like EventPurchaseStart.
                    nicePlaylogger.logEvent("EventPurchaseOK",googleEventData);
                    break;
                }
                case 17: { // (構)_聊天
                    nicePlaylogger.logEvent("EventChat");
                    break;
                }
                case 18: { // (構)_SkillUp
                    String mSkillID = eventData[0];
                    String mSkillLevel = eventData[1];

                    googleEventData.putString("SkillID", mSkillID);
                    googleEventData.putString("SkillLevel", mSkillLevel);

                    nicePlaylogger.logEvent("EventSkillUp", googleEventData);
                    break;
                }
                case 19: { // （構）_TeamJoin
                    nicePlaylogger.logEvent("EventTeamJoin");
                    break;
                }
                case 20: { // (構)_EventActivityEnter
                    String mActivityID = eventData[0];

                    googleEventData.putString("ActivityID", mActivityID);

                    nicePlaylogger.logEvent("EventActivityEnter", googleEventData);
                    break;
                }
                case 21: { // (構)_遊戲角色資訊
                    // Needs at least six elements. If any of indexes 0 to 5 is missing, the whole
                    // event is dropped by the catch.
                    String mRoleID = eventData[0];
                    String mLevel = eventData[1];
                    String mCP = eventData[2];
                    String mVIPLevel = eventData[3];
                    String mCashPoint = eventData[4];
                    String mGamePoint = eventData[5];

                    googleEventData.putString("RoleID", mRoleID);
                    googleEventData.putString("Level", mLevel);
                    googleEventData.putString("CP", mCP);
                    googleEventData.putString("VIPLevel", mVIPLevel);
                    googleEventData.putString("CashPoint", mCashPoint);
                    googleEventData.putString("GamePoint", mGamePoint);

                    nicePlaylogger.logEvent("EventGameUserInfo", googleEventData);
                    break;
                }
                case 22: { // (構)_EventGiftCode
                    String mItemID = eventData[0];

                    googleEventData.putString("ItemID", mItemID);
                    nicePlaylogger.logEvent("EventGiftCode", googleEventData);
                    break;
                }

                case 23: { // (構)_開跑流程開始
                    nicePlaylogger.logEvent("EventPathStart");
                    break;
                }
                case 24: { // (構)_開跑流程結束
                    nicePlaylogger.logEvent("EventPathEnd");
                    break;
                }
                case 25: { // (構)_關卡開始
                    String mStageID = eventData[0];

                    googleEventData.putString("StageID", mStageID);
                    nicePlaylogger.logEvent("EventStageStart", googleEventData);
                    break;
                }
                case 26: { // (構)_關卡結束
                    String mStageID = eventData[0];
                    String mStageStatus = eventData[1];

                    googleEventData.putString("StageID", mStageID);
                    googleEventData.putString("StageStatus", mStageStatus);

                    nicePlaylogger.logEvent("EventStageEnd", googleEventData);
                    break;
                }
                case 27: { // (構)_關卡快速通關
                    String mStageID = eventData[0];
                    String mPassNum = eventData[1];

                    googleEventData.putString("StageID", mStageID);
                    googleEventData.putString("PassNum", mPassNum);

                    nicePlaylogger.logEvent("EventStageQuickPass", googleEventData);
                    break;
                }
                case 28: { // (構)_EventReceiveGifts
                    String mGiftName = eventData[0];
                    String mGiftID = eventData[1];
                    String mGiftQuantity = eventData[2];

                    googleEventData.putString("GiftName;", mGiftName);
                    googleEventData.putString("GiftID;", mGiftID);
                    googleEventData.putString("GiftQuantity;", mGiftQuantity);

                    nicePlaylogger.logEvent("EventReceiveGifts", googleEventData);
                    break;
                }
                case 29: { // (構)_EventLevelUp
                    String mLevelCharacter = eventData[0];
                    String mLevel = eventData[1];
                    String mLevelName = eventData[2];

                    googleEventData.putString("LevelCharacter", mLevelCharacter);
                    googleEventData.putString("Level", mLevel);
                    googleEventData.putString("LevelName;", mLevelName);

                    nicePlaylogger.logEvent("EventLevelUp", googleEventData);
                    break;
                }

                case 30: { // （構）_EventUnlockAchievement
                    String mAchievementId = eventData[0];
                    String mAchievementName = eventData[1];
                    String mAchievementType = eventData[2];

                    googleEventData.putString("AchievementID", mAchievementId);
                    googleEventData.putString("AchievementName", mAchievementName);
                    googleEventData.putString("AchievementType", mAchievementType);

                    nicePlaylogger.logEvent("EventUnlockAchievement", googleEventData);
                    break;
                }

                case 31: { // (構)_EventJoinGroup
                    String mGroupId = eventData[0];
                    String mGroupName = eventData[1];

                    googleEventData.putString("GroupID", mGroupId);
                    googleEventData.putString("GroupName", mGroupName);

                    nicePlaylogger.logEvent("EventJoinGroup", googleEventData);
                    break;
                }
                case 32: { // (構)_EventInAppClick
                    String mButtonId = eventData[0];
                    String mButtonName = eventData[1];
                    String mButtonClass = eventData[2];
                    String source = "";
                    String type = "";
                    String data = "";
                    // The first three fields are required. Source, Type and Data are optional and
                    // default to "". For example, a four-element array sets Source while Type and
                    // Data stay empty.
                    if (eventData.length > 3) {
                        source = eventData[3];
                    }
                    if (eventData.length > 4) {
                        type = eventData[4];
                    }
                    if (eventData.length > 5) {
                        data = eventData[5];
                    }

                    googleEventData.putString("ButtonID", mButtonId);
                    googleEventData.putString("ButtonName", mButtonName);
                    googleEventData.putString("ButtonClass", mButtonClass);
                    googleEventData.putString("Source", source);
                    googleEventData.putString("Type", type);
                    googleEventData.putString("Data", data);

                    nicePlaylogger.logEvent("EventInAppClick", googleEventData);
                    break;
                }
                case 33: { // (構)_EventJoinFriends
                    // Index 0 is stored as LevelCharacter. The same key is used by the fan events
                    // below.
                    String mLevelCharacter = eventData[0];

                    googleEventData.putString("LevelCharacter", mLevelCharacter);

                    nicePlaylogger.logEvent("EventJoinFriends", googleEventData);
                    break;
                }
                case 34: { // (構)_EventFansLike
                    String mLevelCharacter = eventData[0];

                    googleEventData.putString("LevelCharacter", mLevelCharacter);

                    nicePlaylogger.logEvent("EventFansLike", googleEventData);
                    break;
                }
                case 35: { // (構)_EventFansGift
                    String mLevelCharacter = eventData[0];
                    String mItemName = eventData[1];

                    googleEventData.putString("LevelCharacter", mLevelCharacter);
                    googleEventData.putString("ItemName", mItemName);

                    nicePlaylogger.logEvent("EventFansGift", googleEventData);
                    break;
                }
                case 36: { // (構)_EventCreateGroup
                    String mGroupId = eventData[0];
                    String mGroupName = eventData[1];

                    googleEventData.putString("GroupID", mGroupId);
                    googleEventData.putString("GroupName", mGroupName);

                    nicePlaylogger.logEvent("EventCreateGroup", googleEventData);
                    break;
                }

                case 37: { // (構)_開始活動
                    String mActivityName = eventData[0];
                    String mActivityID = eventData[1];
                    String mActivityClass = eventData[2];

                    googleEventData.putString("ActivityName", mActivityName);
                    googleEventData.putString("ActivityID", mActivityID);
                    googleEventData.putString("ActivityClass", mActivityClass);

                    nicePlaylogger.logEvent("EventActivityStart", googleEventData);
                    break;
                }
                case 38: { // (構)_完成活動
                    String mActivityName = eventData[0];
                    String mActivityID = eventData[1];
                    String mActivityauClass = eventData[2];

                    googleEventData.putString("ActivityName", mActivityName);
                    googleEventData.putString("ActivityID", mActivityID);
                    googleEventData.putString("ActivityClass", mActivityauClass);

                    nicePlaylogger.logEvent("EventActivityComplete", googleEventData);
                    break;
                }

                case 39: { // (構)_選擇內容
                    // Index 1 is stored under the AchievementName key.
                    String mContentType = eventData[0];
                    String mAchievementName = eventData[1];

                    googleEventData.putString("ContentType", mContentType);
                    googleEventData.putString("AchievementName", mAchievementName);

                    nicePlaylogger.logEvent("EventSelectContent", googleEventData);
                    break;
                }
            }
        } catch(Exception err) {
            // Only the numeric event id is logged. The exception itself and the event data are
            // not.
            Log.d("AldatiaEvent", String.format("event log error = %d", eventId));
        }
    }

    public void nsNewClient_AchievementUnlock(String achievementId, int step) {
        // Without a successful sign-in the request is only logged. Otherwise a step of -1 or lower
        // unlocks the achievement outright, while 0 and above increments it by that step. For
        // example, -1 unlocks it and 3 adds three steps.
        if (mIsSignIn) {
            if (step <= -1) {
                npPlayGameSDK.unlockAccomplishments(achievementId);
            } else {
                npPlayGameSDK.incrementAccomplishments(achievementId, step);
            }
        } else {
            Log.d(TAG, "unlock Achievement fail. not sign in");
        }
    }

    public void nsNewClient_StartSupportCenter(final String serverid, final String roleid) {
        // Opens customer service only after a sign-in. The role id stands in for the user id, and
        // mLanguage picks the service language.
        Log.d(TAG, String.format("StartSupportCenter, serverid=%s, roleid=%s", serverid, roleid).toString());
        if (mIsSignIn) {
            // 客服使用者ID以角色ID代入
            final String userid = roleid;
            Log.d(TAG, String.format("StartSupportCenter, userid=%s", userid).toString());
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The call is posted to the UI thread together with the app id, the server id
                    // and the language chosen by nsNewClient_SetLanguage.
                    npPlayGameSDK.showCustomerService(mAppid, serverid, userid, mLanguage);
                }
            });
        } else {
            // When no one is signed in, nothing is shown and Unity receives no callback.
            Log.d(TAG, "StartSupportCenter, not sign in.");
        }
    }

    /*****************************************************************************************************
     * Unity call ThirdPay 流程
     ******************************************************************************************************/

    private void BuyProductResultProcThirdPay(Intent intentResult) {
        // Handles the result of request code 1112 and reports it through unityCallback to the
        // target stored by nsNewClient_BuyProductThirdPay.
        Hashtable unityMessage = new Hashtable();

        // A null intent is reported as code -99 with a fixed message, and the method returns
        // early.
        if (intentResult == null) {
            String Message = "BuyProductResultProcThirdPay Intent is null";
            unityMessage.put("code", -99);
            unityMessage.put("message", Message);

            JSONObject callbackObject = getCallbackJson(unityMessage);
            unityCallback(callbackObject);

            return;
        }

        Bundle b = intentResult.getExtras();
        // getInt returns 0 when the extras have no "code".
        int code = b.getInt("code");
        String Message1 = b.getString("message");

        // Code 2 is sent without a message. Every other code carries the activity's message.
        if (code == 2) {
            unityMessage.put("code", code);

            JSONObject callbackObject = getCallbackJson(unityMessage);
            unityCallback(callbackObject);
        } else {
            unityMessage.put("code", code);
            unityMessage.put("message", Message1);

            JSONObject callbackObject = getCallbackJson(unityMessage);
            unityCallback(callbackObject);
        }
    }

    /*****************************************************************************************************
     * Unity call OS17(v3) Store 流程
     ******************************************************************************************************/

    private void BuyProductResultProcOneStore(Intent intentResult) {
        // Handles the OneStore result of request code 3167 and reports it to the target stored by
        // nsNewClient_BuyProductOneStore.
        Hashtable unityMessage = new Hashtable();

        if (intentResult == null) {
            String Message = "BuyProductResultProcOneStore Intent is null";
            unityMessage.put("code", -99);
            unityMessage.put("message", Message);

            JSONObject callbackObject = getCallbackJson(unityMessage);
            unityCallback(callbackObject);

            return;
        }

        Bundle b = intentResult.getExtras();

        // The result keys are the constants defined on AldaTiaOneStore17V3, the same class whose
        // keys are used when building the request.
        int code = b.getInt(AldaTiaOneStore17V3.Code);
        String message = b.getString(AldaTiaOneStore17V3.Message);
        // Success sends the trade id and an empty orderid.
        if (code == 1) {//購買成功
            String tradeid = b.getString(AldaTiaOneStore17V3.Tradeid);
            unityMessage.put("code", code);
            unityMessage.put("tradeid", tradeid);
            unityMessage.put("orderid", "");
            JSONObject callbackObject = getCallbackJson(unityMessage);
            unityCallback(callbackObject);
        } else {
            // Failures are first passed to AldaTiaOneStoreResult with this activity, and only then
            // reported to Unity with the code and message.
            AldaTiaOneStoreResult.handleErrorStatus(LaunchActivity.this, code, message);
            unityMessage.put("code", code);
            unityMessage.put("message", message);

            JSONObject callbackObject = getCallbackJson(unityMessage);
            unityCallback(callbackObject);
        }
    }/* 【OS17(v3)】BuyProductResultProcOneStore */

    /**
     * Handles request code 1111 in the same way as the third-party handler: code 2 without a
     * message, other codes with one, and -99 for a null intent.
     */
    private void BuyProductResultProcPayLetter(Intent intentResult) {
        Hashtable unityMessage = new Hashtable();

        if (intentResult == null) {
            String Message = "BuyProductResultProcPayLetter Intent is null";
            unityMessage.put("code", -99);
            unityMessage.put("message", Message);

            JSONObject callbackObject = getCallbackJson(unityMessage);
            unityCallback(callbackObject);
            return;
        }

        Bundle b = intentResult.getExtras();
        int code = b.getInt("code");
        String Message1 = b.getString("message");

        if (code == 2) {
            unityMessage.put("code", code);
            JSONObject callbackObject = getCallbackJson(unityMessage);
            unityCallback(callbackObject);
        } else {
            unityMessage.put("code", code);
            unityMessage.put("message", Message1);

            JSONObject callbackObject = getCallbackJson(unityMessage);
            unityCallback(callbackObject);
        }
    }

    /*****************************************************************************************************
     * Unity call GoolgePay 流程
     ******************************************************************************************************/

    private void BuyProductResultProc(Intent intentResult) {
        // Unlike the other purchase handlers, the Google Play result always goes through
        // unityJavaProxy.OnBuyProduct, including the null-intent case.
        Hashtable unityMessage = new Hashtable();

        if (intentResult == null) {
            String Message = "BuyProductResultProc Intent is null";
            unityMessage.put("code", -99);
            unityMessage.put("message", Message);
        } else {
            Bundle b = intentResult.getExtras();
            int code = b.getInt("code");
            String Message1 = b.getString("message");

            if (code == 1) {
                // On success the purchase token is read from the "Tradeid" extra and returned as
                // "tradeid".
                String GooglePlayTokenID = b.getString("Tradeid");
                unityMessage.put("code", code);
                unityMessage.put("tradeid", GooglePlayTokenID);
            } else if (code == -11) {
                // Code -11 gets a fixed message asking the player to bind a Google account in
                // settings, in place of the activity's own message.
                unityMessage.put("code", code);
                unityMessage.put("message", "尚未綁定Google，請至設定綁定Google");
            } else {
                unityMessage.put("code", code);
                unityMessage.put("message", Message1);
            }
        }

        // Uses the proxy stored by nsNewClient_CheckMaintain.
        this.unityJavaProxy.OnBuyProduct(this.getCallbackJson(unityMessage).toString());
    }/* BuyProductResultProc */

    //--
    //-- Unity call購買第三方支付產品
    //-- 回朕:VOID
    //----------------------------------------------------------
    public void nsNewClient_BuyProductThirdPay(
            String objectName,
            String funcName,
            String serverId,
            String roleId,
            String apiKey,
            String itemPrice) {

        // The callback target is stored first. BuyProductResultProcThirdPay later reads it through
        // unityCallback.
        this.mObserverUnityGameObjectName = objectName;
        this.mObserverUnityFuncName = funcName;

        // Unlike nsNewClient_BuyProduct, there is no sign-in check here, so the uid is whatever
        // the last sign-in stored, or "".
        final String npgameid = mNPGameUid;
        final Intent i = new Intent(LaunchActivity.instance, AldaTiaThirdPay.class);

        NPThirdPayParams connectParams = new NPThirdPayParams();
        connectParams.setAppId(mAppid);
        connectParams.setApiKey(apiKey);
        connectParams.setItemPrice(itemPrice);
        connectParams.setServerId(serverId);
        connectParams.setUid(npgameid);
        connectParams.setRoleId(roleId);
        connectParams.setDebugMode(true);// 沙盒模式

        Bundle bundle = new Bundle();
        // The parameters travel as a single Serializable extra under the key "NPThirdPayParams".
        bundle.putSerializable("NPThirdPayParams", connectParams);
        i.putExtras(bundle);

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 1112 must match the branch in onActivityResult that calls
                // BuyProductResultProcThirdPay.
                mActivity.startActivityForResult(i, 1112);
            }
        });
    }

    public void nsNewClient_BuyProductPayLetter(
            String objectName,
            String funcName,
            String serverId,
            String roleId,
            String apiKey,
            String itemId,
            String orderId) {

        // Stores the target read by BuyProductResultProcPayLetter, then starts the PayLetter
        // activity with an order id and a single Serializable extra.
        this.mObserverUnityGameObjectName = objectName;
        this.mObserverUnityFuncName = funcName;

        final String npgameid = mNPGameUid;
        final Intent i = new Intent(LaunchActivity.instance, AldaTiaPayLetter.class);

        NPPayLetterParams connectParams = new NPPayLetterParams();
        connectParams.setAppId(mAppid);
        connectParams.setApiKey(apiKey);
        connectParams.setItemId(itemId);
        connectParams.setServerId(serverId);
        connectParams.setUid(npgameid);
        connectParams.setRoleId(roleId);
        connectParams.setOrderId(orderId);
        connectParams.setDebugMode(true);// 沙盒模式

        Bundle bundle = new Bundle();
        // The parameters travel as a single Serializable extra under the key "NPPayLetterParams".
        bundle.putSerializable("NPPayLetterParams", connectParams);
        i.putExtras(bundle);

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 1111 must match the PayLetter branch in onActivityResult.
                mActivity.startActivityForResult(i, 1111);
            }
        });
    }

    public void nsNewClient_BuyProductOneStore(
            String objectName,
            String funcName,
            String oneStoreProductID,
            String oneStoreAppOrder,
            String oneStoreServer,
            String oneStoreRole,
            String oneStorePublicKey,
            String oneStoreAPPID,
            String itemname,
            String itemprice) {
        //Unity Callback
        mObserverUnityGameObjectName = objectName;
        // Set together with the object name above, so BuyProductResultProcOneStore reports to this
        // Unity target.
        mObserverUnityFuncName = funcName;

        // The player id comes from the last sign-in and is "" if none has happened.
        final String npgameid = mNPGameUid;

        final Intent i = new Intent(LaunchActivity.instance, AldaTiaOneStore17V3.class);
        // Every value is a separate String or boolean extra, keyed by a constant on
        // AldaTiaOneStore17V3.
        Bundle b = new Bundle();
        b.putString(AldaTiaOneStore17V3.OneStoreAPPID, oneStoreAPPID); //OneStore AppID
        b.putString(AldaTiaOneStore17V3.ItemID, oneStoreProductID); //商品ID
        b.putString(AldaTiaOneStore17V3.ItemName, itemname); //商品名稱
        b.putString(AldaTiaOneStore17V3.ItemPrice, itemprice); //商品金額
        b.putString(AldaTiaOneStore17V3.PublicKey, oneStorePublicKey); //公鑰
        b.putString(AldaTiaOneStore17V3.AldaTiaAppid, mAppid); //AldaTia AppID
        b.putString(AldaTiaOneStore17V3.User_ID_9s, npgameid); //玩家ID
        b.putString(AldaTiaOneStore17V3.Server, oneStoreServer); //伺服器
        b.putString(AldaTiaOneStore17V3.Role, oneStoreRole); //角色
        b.putString(AldaTiaOneStore17V3.Order, oneStoreAppOrder); //遊戲訂單號
        b.putBoolean(AldaTiaOneStore17V3.DebugMode, true); //測試模式
        i.putExtras(b);
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 3167 must match the OneStore branch in onActivityResult.
                mActivity.startActivityForResult(i, 3167);
            }
        });
    }

    public void nsNewClient_BuyProduct(
            String googleProductID,
            String outTradeNo,
            String serverId,
            String roleId,
            String level,
            String publicKey) {

        // The Google Play purchase starts only after a sign-in. Without one, Unity gets code 0
        // right away through OnBuyProduct.
        if (mIsSignIn) {
            final String npgameid = mNPGameUid;

            final Intent i = new Intent(LaunchActivity.instance, AldaTiaGBillingClient.class);
            final Bundle b = new Bundle();

            // The plain string keys used here ("i", "u", "APPID" and so on) are the extras the
            // billing activity receives.
            b.putString("base64EncodedPublicKey", publicKey); /* Google Play 公鑰 */
            b.putString("i", googleProductID);			/* 產品ID */
            b.putString("u", npgameid);			/* 玩家ID */
            // Carries mBillingDebug, which onCreate sets.
            b.putBoolean("debugmode", mBillingDebug);		/* 測試模式 */
            b.putString("APPID", mAppid);		        /* 帳號系統APPID */
            b.putString("ServerID", serverId);		    /*玩家伺服器資訊*/
            b.putString("level", level);		        /*玩家等級*/
            b.putString("RoleID", roleId);	        /*玩家角色ID*/
            b.putString("GameOrder", outTradeNo); /*遊戲訂單號*/
            i.putExtras(b);

            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Started from mActivity with GBilling_REQUEST, so BuyProductResultProc
                    // receives the result.
                    mActivity.startActivityForResult(i, AldaTiaGBillingClient.GBilling_REQUEST);
                }
            });
        } else {
            Hashtable unityMessage = new Hashtable();

            // Code 0 with a message that means "not signed in yet". It is sent synchronously on
            // the caller's thread.
            unityMessage.put("code", 0);
            unityMessage.put("message", "尚未登入");

            this.unityJavaProxy.OnBuyProduct(this.getCallbackJson(unityMessage).toString());
        }
    }/* nsNewClient_BuyProduct */

    //--
    //-- unity call獲取遊戲產品資訊
    //-- 【傳入】productIds相關產品ID
    //-- 【傳入】unityEventName回傳遊戲Tag
    //-- 回朕:VOID
    //----------------------------------------------------------
    public void nsNewClient_QueryProductInfo(final String[] productIds, String unityEventName) {
        // A new billing helper is made for each query and handed this activity.
        final AldaTiaGBillingClientHelper helper = new AldaTiaGBillingClientHelper(mActivity);
        // Arrays.asList wraps the array that Unity passed in.
        List<String> list = Arrays.asList(productIds);
        Log.d(TAG, String.format("Send Query Product Count=%d", list.size()));
        helper.querySkuDetails(list, new AldaTiaGBillingClientHelper.OnGBillingItemListener() {
            @Override
            public void onQueryFinished(final int resultCode, final String message, String data) {
                Log.d(TAG, message);
                /* 回報Unity */
                Hashtable unityMessage = new Hashtable();
                unityMessage.put("code", resultCode);
                unityMessage.put("message", message);
                // data is checked because Hashtable rejects null values. When the query returns no
                // data, the "data" key is left out.
                if (data != null) {
                    unityMessage.put("data", data);
                }
                // The answer goes to OnQueryProductInfo on the proxy stored by
                // nsNewClient_CheckMaintain.
                unityJavaProxy.OnQueryProductInfo(getCallbackJson(unityMessage).toString());
            }
        });
    }

    //--
    //-- unity call token失效重新取得Token
    //-- 回朕:VOID
    //----------------------------------------------------------
    public void nsNewClient_RefreshToken() {
        // Until a later sign-in callback reports code 1 again, Google Play purchases, achievements
        // and the support center are refused.
        this.mIsSignIn = false;
        npPlayGameSDK.refreshToken(mActivity);
    }

    //	--
    //-- ＊＊＊＊ 內部Method ＊＊＊＊
    //-- resourcesID：透過名字與型態取得resource ID
    //----------------------------------------------------------
    private int resourcesID(String name, String type) {
        // getIdentifier returns 0 when no resource with that name and type exists in this package.
        return getResources().getIdentifier(name, type, getPackageName());
    }/* RecourceID */

    //--
    //-- 透過名字取得drawable的resource ID，名字為空回傳 -1
    //----------------------------------------------------------
    public int getIDFromDrawable(String name) {
        // An empty name returns -1, and a name with no matching drawable returns 0. Example: ""
        // gives -1.
        if (name.isEmpty() == false) {
            return resourcesID(name, "drawable");
        }
        return -1;
    }

    //****************************************
    //** 剪貼板
    //****************************************
    public static ClipboardManager clipboard;

    public void nsNewClient_CopyTextToClipboard(String str) {
        // The static clipboard field is fetched again on each call.
        clipboard = (ClipboardManager) mActivity.getSystemService(CLIPBOARD_SERVICE);
        // The text is stored as plain text under the label "data".
        ClipData clip = ClipData.newPlainText("data", str);
        clipboard.setPrimaryClip(clip);
    }

    public void nsNewClient_SetToolListInfo(String key, String value) {
        // Passes the key/value pair straight to the SDK. The SDK then uses it when the tool list
        // is shown.
        npPlayGameSDK.setToolListInfo(key, value);
    }

    public void nsNewClient_ShowToolList() {
        // Uses the singleton directly. It is the same instance as the npPlayGameSDK field.
        NPPlayGameSDK.getInstance().showToolList(mActivity);
    }

    public void nsNewClient_ShowTargetToolList(int type, int subtype) {
        NPPlayGameSDK manager = NPPlayGameSDK.getInstance();
        // A subtype of -1 selects the overload without a subtype. Example: (3, -1) calls
        // showAuthTool(activity, 3), and (3, 2) adds subtype 2.
        if(subtype == -1) {
            manager.showAuthTool(mActivity, type);
        } else {
            manager.showAuthTool(mActivity, type, subtype);
        }
    }

    public void nsNewClient_ShowFBFanpage() {
        NPPlayGameSDK.getInstance().getFBfanpage();
    }

    public void nsNewClient_ShowSurvey() {
        NPPlayGameSDK.getInstance().showSurvey();
    }

    public void nsNewClient_VIPDialog(String objectName, String funcName, final int type) {
        // Stores the Unity target in the VIP fields and opens the VIP popup. The type argument is
        // not passed to the SDK.
        mVIPDialogUnityGameObjectName = objectName;
        mVIPDialogUnityFuncName = funcName;
        npPlayGameSDK.showVIPPopUp(mActivity);
    }

    public void nsNewClient_setInformalLoginListener(String objectName, String FuncName) {
        // Only stores the Unity target for informal login. No SDK call is made here.
        mInformalLoginUnityGameObjectName = objectName;
        mInformalLoginUnityFuncName = FuncName;
    }

    /**
     * Copies every entry of the table into a new JSONObject. Hashtable enumeration has no fixed
     * order, so the key order in the JSON string can vary. Callers must not put null values,
     * because Hashtable.put throws on them.
     */
    private JSONObject getCallbackJson(Hashtable table) {
        JSONObject obj = null;
        try {
            obj = new JSONObject();
            Enumeration enumKey = table.keys();
            for (; enumKey.hasMoreElements(); ) {
                // Keys are turned into strings, while values keep their Integer or String type in
                // the JSON.
                String key = enumKey.nextElement().toString();
                obj.put(key, table.get(key));
            }
        } catch (Exception ex) {
            Log.d(TAG, String.format("GetCallbackJson Exception = %s", ex));
            // On any failure null is returned. Callers then hit an exception in toString, which
            // their catch blocks turn into the -99 fallback.
            obj = null;
        }
        return obj;
    }

    /**
     * Sends to the target stored by the most recent purchase, delete-account or reset-OpenID call.
     * A null JSON object makes toString throw, and the fixed -99 string is sent instead.
     */
    private void unityCallback(JSONObject callbackObject) {
        try {
            UnityPlayer.UnitySendMessage(mObserverUnityGameObjectName, mObserverUnityFuncName, callbackObject.toString());
        } catch (Exception e) {
            UnityPlayer.UnitySendMessage(mObserverUnityGameObjectName, mObserverUnityFuncName, "{code:-99, info:\"\"}");
        }
    }

    public void nsNewClient_GetFirebaseToken(String objectName, String funcName) {
        // Replies synchronously without posting to the UI thread. The token and status come from
        // the App singleton, not from mFirebaseToken.
        mFirebaseTokenUnityGameObjectName = objectName;
        mFirebaseTokenUnityFuncName = funcName;
        //Get Firebase Token
        Hashtable unityMessage = new Hashtable();
        String firebaseToken = App.getIntance().mFirebaseToken;
        // getFirebaseStatusCode is read as a field on App and sent as "code".
        unityMessage.put("code", App.getIntance().getFirebaseStatusCode);
        unityMessage.put("token", firebaseToken);

        JSONObject callbackObject = getCallbackJson(unityMessage);
        try {
            // If getCallbackJson returned null, the catch sends the -99 fallback to the same
            // target.
            UnityPlayer.UnitySendMessage(mFirebaseTokenUnityGameObjectName, mFirebaseTokenUnityFuncName, callbackObject.toString());
        } catch (Exception e) {
            UnityPlayer.UnitySendMessage(mFirebaseTokenUnityGameObjectName, mFirebaseTokenUnityFuncName, "{code:-99, info:\"\"}");
        }
    }

    public void nsNewClient_Logout() {
        // Uses the same switch dialog as nsNewClient_TransferAccount, but the outcome goes to
        // unityJavaProxy.OnLogout instead of a stored GameObject.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npPlayGameSDK.showSwitchDialog(mActivity, new NPPlayGameSDK.onAccountSwitchListener() {
                    @Override
                    public void event(int code, String message) {
                        Hashtable unityMessage = new Hashtable();
                        // Code 1 is passed through unchanged. Every other code becomes -1.
                        if (code == 1) {
                            unityMessage.put("code", code);
                            unityMessage.put("message", message);
                        } else {
                            unityMessage.put("code", -1);
                            unityMessage.put("message", message);
                        }
                        /* 回報Unity */
                        unityJavaProxy.OnLogout(getCallbackJson(unityMessage).toString());
                    }
                });
            }
        });
    }

    public void nsNewClient_DeleteAccountDialog(String objectName, String funcName) {
        // Overwrites the shared mObserver target, so any pending purchase result would also be
        // sent here.
        mObserverUnityGameObjectName = objectName;
        mObserverUnityFuncName = funcName;
        mShouldRefresh = true;
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npPlayGameSDK.showDeleteAccountDialog(mActivity, new NPPlayGameSDK.onDeleteAccountListener() {
                    @Override
                    public void event(int code, String message) {
                        // Code 1 is reported unchanged and any other code as -1, both through
                        // unityCallback.
                        if (code == 1) {
                            Hashtable unityMessage = new Hashtable();
                            unityMessage.put("code", code);
                            unityMessage.put("message", message);

                            JSONObject callbackObject = getCallbackJson(unityMessage);
                            unityCallback(callbackObject);
                        } else {
                            Hashtable unityMessage = new Hashtable();
                            unityMessage.put("code", -1);
                            unityMessage.put("message", message);

                            JSONObject callbackObject = getCallbackJson(unityMessage);
                            unityCallback(callbackObject);
                        }
                    }
                });
            }
        });
    }

    public void nsNewClient_ResetOpenIDDataDialog(String objectName, String funcName) {
        // Like the delete-account dialog, this overwrites the shared mObserver target used by
        // purchase results.
        mObserverUnityGameObjectName = objectName;
        mObserverUnityFuncName = funcName;
        mShouldRefresh = true;
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                npPlayGameSDK.showResetOpenIDDataDialog(mActivity, new NPPlayGameSDK.onResetOpenIDDataListener() {
                    @Override
                    public void event(int code, String message) {
                        // Code 1 is forwarded unchanged. Other codes become -1 with the SDK
                        // message.
                        if(code == 1) {
                            Hashtable unityMessage = new Hashtable();
                            unityMessage.put("code", code);
                            unityMessage.put("message", message);
                            JSONObject callbackObject = getCallbackJson(unityMessage);
                            unityCallback(callbackObject);
                        } else {
                            Hashtable unityMessage = new Hashtable();
                            unityMessage.put("code", -1);
                            unityMessage.put("message", message);
                            JSONObject callbackObject = getCallbackJson(unityMessage);
                            unityCallback(callbackObject);
                        }
                    }
                });
            }
        });
    }

    /**
     * The target names are captured as final parameters, not stored in fields, so several binding
     * checks can be pending at once without overwriting each other's targets.
     */
    public void nsNewClient_GetPhoneBindingCheck(final String gameObjectName, final String functionName) {
        Log.d("GetPhoneBindingCheck", "**SDK** call nsNewClient_GetPhoneBindingCheck");

        // Called on the caller's thread, not posted to the UI thread, unlike the dialog methods
        // above.
        NPPlayGameSDK.getInstance().getPhoneBindCheck(mActivity, new NPPlayGameSDK.onPhoneBindCheckListener() {
            @Override
            public void event(int code, String message) {

                Log.d("GetPhoneBindingCheck", String.format("Code:%d", code));
                Log.d("GetPhoneBindingCheck", String.format("Message:%s", message));

                Hashtable unityMessage = new Hashtable();
                unityMessage.put("code", code);
                unityMessage.put("message", message);

                JSONObject callbackObject = getCallbackJson(unityMessage);

                try {
                    // The success line is logged only if UnitySendMessage returned without
                    // throwing.
                    UnityPlayer.UnitySendMessage(gameObjectName, functionName, callbackObject.toString());
                    Log.d("GetPhoneBindingCheck", "call unity callback");
                } catch (Exception e) {
                    UnityPlayer.UnitySendMessage(gameObjectName, functionName, "{code:-99, info:\"\"}");
                }

            }
        });

    }

    public void nsNewClient_GetEmailBindingCheck(final String gameObjectName, final String functionName) {
        Log.d("GetEmailBindingCheck", "**SDK** call nsNewClient_GetEmailBindingCheck");

        // Same flow as the phone check: the code and message go to the GameObject and method
        // captured from the arguments.
        NPPlayGameSDK.getInstance().getEmailBindCheck(mActivity, new NPPlayGameSDK.onEmailBindCheckListener() {
            @Override
            public void event(int code, String message) {

                Log.d("GetEmailBindingCheck", String.format("Code:%d", code));
                Log.d("GetEmailBindingCheck", String.format("Message:%s", message));

                Hashtable unityMessage = new Hashtable();
                unityMessage.put("code", code);
                unityMessage.put("message", message);

                JSONObject callbackObject = getCallbackJson(unityMessage);

                try {

                    UnityPlayer.UnitySendMessage(gameObjectName, functionName, callbackObject.toString());
                    Log.d("GetEmailBindingCheck", "call unity callback");

                } catch (Exception e) {

                    UnityPlayer.UnitySendMessage(gameObjectName, functionName, "{code:-99, info:\"\"}");

                }

            }
        });

    }

    /**
     * Returns the code, message and area-code data to the captured GameObject. A null data value
     * would make Hashtable.put throw before sending.
     */
    public void nsNewClient_GetPhoneAreaCode(final String gameObjectName, final String functionName) {

        NPPlayGameSDK.getInstance().getPhoneAreaCode(mActivity, new NPPlayGameSDK.onPhoneAreaCodeGetListener() {
            @Override
            public void event(int code, String message, String data) {

                Log.d("GetPhoneAreaCode", String.format("Code:%d", code));
                Log.d("GetPhoneAreaCode", String.format("Message:%s", message));
                Log.d("GetPhoneAreaCode", String.format("Data:%s", data));

                Hashtable unityMessage = new Hashtable();
                unityMessage.put("code", code);
                unityMessage.put("message", message);
                // "data" is put without a null check, unlike nsNewClient_QueryProductInfo.
                unityMessage.put("data", data);

                JSONObject callbackObject = getCallbackJson(unityMessage);

                try {

                    UnityPlayer.UnitySendMessage(gameObjectName, functionName, callbackObject.toString());

                } catch (Exception e) {

                    UnityPlayer.UnitySendMessage(gameObjectName, functionName, "{code:-99, info:\"\"}");

                }

            }
        });

    }

    /**
     * The area and phone number are passed after the listener. The check's code and message go to
     * the captured target.
     */
    public void nsNewClient_GetVerifyCodeCheck(final String gameObjectName, final String functionName, String area, String number) {

        Log.d("GetVerifyCodeCheck", String.format("Area:%s, Number:%s", area, number));

        NPPlayGameSDK.getInstance().getVerifyCodeCheck(mActivity, new NPPlayGameSDK.onVerifyCodeCheckListener() {
            @Override
            public void event(int code, String message) {

                Log.d("GetVerifyCodeCheck", String.format("Code:%d", code));
                Log.d("GetVerifyCodeCheck", String.format("Message:%s", message));

                Hashtable unityMessage = new Hashtable();
                unityMessage.put("code", code);
                unityMessage.put("message", message);

                JSONObject callbackObject = getCallbackJson(unityMessage);

                try {

                    UnityPlayer.UnitySendMessage(gameObjectName, functionName, callbackObject.toString());

                } catch (Exception e) {

                    UnityPlayer.UnitySendMessage(gameObjectName, functionName, "{code:-99, info:\"\"}");

                }

            }
        }, area, number);

    }

    public void nsNewClient_BindPhoneAccount(final String gameObjectName, final String functionName, String area, String number, String smsCode) {

        // The SMS code is masked in the log, while the area and number are logged as given.
        Log.d("BindPhoneAccount", String.format("Area:%s, Number:%s, SmsCode:***", area, number));

        // The area, number and SMS code are passed after the listener. The bind result's code and
        // message go back to the captured target.
        NPPlayGameSDK.getInstance().getBindPhoneAccount(mActivity, new NPPlayGameSDK.onBindPhoneAccountListener() {
            @Override
            public void event(int code, String message) {

                Log.d("BindPhoneAccount", String.format("Code:%d", code));
                Log.d("BindPhoneAccount", String.format("Message:%s", message));

                Hashtable unityMessage = new Hashtable();
                unityMessage.put("code", code);
                unityMessage.put("message", message);

                JSONObject callbackObject = getCallbackJson(unityMessage);

                try {

                    UnityPlayer.UnitySendMessage(gameObjectName, functionName, callbackObject.toString());

                } catch (Exception e) {

                    UnityPlayer.UnitySendMessage(gameObjectName, functionName, "{code:-99, info:\"\"}");

                }

            }
        }, area, number, smsCode);

    }

    /**
     * Returns the app's versionCode as a string, for example "42", or "" if the package lookup
     * fails.
     */
    public String nsNewClient_GetBundleVersion() {
        String bundleVersion = "";
        int versionCode = 0;
        try {
            // Uses the App singleton's base context, not this activity, to look up the package.
            Context context = App.getIntance().getBaseContext();
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = pInfo.versionCode;
            String versionName = pInfo.versionName;
            // Only the numeric versionCode is returned. The version name read above is not part of
            // the result.
            bundleVersion = String.valueOf(versionCode);
        }
        catch(Exception err) {
            // Failures give an empty string, so a caller can tell them apart from any real version
            // code.
            bundleVersion = "";
            Log.d("GetBundleVersion", "Get Bundle Version Failed:" + err.getMessage());
        }

        return bundleVersion;
    }
}
