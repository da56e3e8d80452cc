package com.aldatia.authclient_three;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.LruCache;
import com.facebook.CallbackManager;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.games.PlayersClient;
import com.google.firebase.auth.FirebaseAuth;
import com.aldatia.auth.util.AsyncImageLoader;
import com.aldatia.auth.util.NPCustomDialogFragment;
import com.aldatia.auth.util.NPDeleteDialogFragment;
import com.aldatia.auth.util.NPGuestPromptDialogFragment;
import com.aldatia.auth.util.NPGuestWarnDialogFragment;
import com.aldatia.auth.util.NPMembershipDialogFragment;
import com.aldatia.auth.util.NPPermissionDialog;
import com.aldatia.auth.util.NPResetDialogFragment;
import com.aldatia.auth.util.NPUserData;
import com.aldatia.niceplayevent.AldaTiaAdjustHelp;
import com.aldatia.niceplaygb.AldaTiaGBillingClientHelper;
import com.aldatia.toollist_three.data.NPBookMarkData;
import com.aldatia.toollist_three.fragment.NPMemberFragmentV4;
import com.aldatia.toollist_three.icon.NPToolList;
import com.aldatia.toollist_three.tool.NPBDGiftDialog;
import com.aldatia.toollist_three.tool.ToolListHttpClient;
import com.aldatia.vip_three.NPVIPHttpClient;
import com.aldatia.vip_three.NPVIPProgressDialog;
import com.aldatia.voice_live.AldaTiaVoiceLive;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;

public class NPPlayGameSDK {

    private static final String NPCheck = "NPCheck";
    private static final String SDK_VERSION = "npplaygamesdkV5_S_1.0.2";
    private static final String TAG = "NPGameLog";
    private static final String TAG_FB = "NPGameLogFB";

    private static NPPlayGameSDK instance = null;

    public static final String FBIDChannel = "FB";
    public static final String GCIDChannel = "GameCenter";
    private static final int LIMIT_TIME = 180;
    private static final int UPDATE_DIALOG_TIME = 888;

    public static final String OpenIDChannel = "Google";

    /* ---------[語系分類]------------ */
    public static final int EN = 0;
    /**
     * Language codes run from 0 (EN) to 5 (GLOBAL); defaultLanguage starts at EN.
     */
    public static final int ZH_TW = 1;
    public static final int ZH_CN = 2;
    public static final int KR = 3;
    public static final int JP = 4;
    public static final int GLOBAL = 5;

    private int nLanguage = -1;
    private int nTopic = -1;
    private boolean isnoLanguage = false;
    /**
     * The default of 5 equals LEFT_TOP below. GLOBAL is also 5, but it belongs to the language
     * codes, so the two must not be mixed.
     */
    private int nToolIconPosition = 5;

    onNPServiceListener mListener = null;
    public interface onNPServiceListener {
        void event(String action, int nResultCode, String message, Bundle bundle);
    }

    onWebAccountLoginListener webAccountLoginListener = null;
    public interface onWebAccountLoginListener {
        void event(int nResultCode, String message, Bundle bundle);
    }

    onBindCheckListener bindCheckListener = null;
    public interface onBindCheckListener {
        void event(int nResultCode, String uid);
    }

    onPhoneBindCheckListener phoneBindCheckListener = null;
    public interface  onPhoneBindCheckListener{
        void event(int nResultCode, String uid);
    }
    onEmailBindCheckListener emailBindCheckListener = null;
    public interface  onEmailBindCheckListener{
        void event(int nResultCode, String uid);
    }
    onVerifyCodeCheckListener verifyCodeCheckListener = null;
    public interface  onVerifyCodeCheckListener{
        void event(int nResultCode, String uid);
    }
    onBindPhoneAccountListener bindPhoneAccountListener = null;
    public interface  onBindPhoneAccountListener{
        void event(int nResultCode, String message);
    }
    onPhoneAreaCodeGetListener phoneAreaCodeGetListener = null;
    public interface  onPhoneAreaCodeGetListener{
        void event(int nResultCode, String AreaCode, String CheckMarket);
    }
    onMainInListener mMainInListener = null;
    public interface onMainInListener {
        void event(int nResultCode, String uid);
    }


    onAccountSwitchListener accountSwitchListener = null;
    public interface onAccountSwitchListener {
        void event(int mCode, String mMessage);
    }

    /**
     * email註冊監聽事件
     */
    NPSignUpDialogFragment.OnNPSignupListener mNPSignupListener = null;

    onSignInListener mSignInListener = null;
    public interface onSignInListener {
        void event(int nResultCode, String uid, final Bundle bundle);
    }

    onDeleteAccountListener deleteAccountListener = null;
    public interface onDeleteAccountListener {
        void event(int nResultCode, String message);
    }
    onResetOpenIDDataListener resetOpenIDDataListener = null;
    public interface onResetOpenIDDataListener {
        void event(int nResultCode, String message);
    }

    AuthHttpClient authhttpclient = null;

    private NPUserData npUserData = null;

    private Activity mAct;

    private String currentOpenID = "", openID = "";
    private String currentName = "";
    private String currentEmail = "";
    private String bindingOpenID = "";
    private String bindingOpenIDChannel = "";

    private String mainActivityFullPath = "";

    private String roleID = "", roleLevel = "";

    private CustomDialog logoutCustomDialog = null, transferCustomDialog = null, switchBindCustomDialog = null;

    /**
     * These flags are static, so they are shared by every instance and persist as long as the
     * class stays loaded.
     */
    public static boolean ismemberstatus = true;
    public static boolean isboardstatus = true;
    public static boolean isvipstatus = true;

    private CustomDialog reLoginCustomDialog = null;

    private CustomDialogV4 InternetCustomDialog = null;
    private CustomDialogV4 loginCustomDialog = null;

    private MaintainDialog maintainCustomDialog = null;
    private PrivacyDialog privacyDialog = null;

    private CustomDialogV4 bindCustomDialog = null;
    private CustomDialogV4 vipPopRuleCustomDialog = null;

    private NPCustomDialogFragment npCustomDialogFragment = null;
    private NPMembershipDialogFragment npMembershipDialogFragment = null;
    private NPGuestPromptDialogFragment npGuestPromptDialogFragment;
    private NPPermissionDialog npPermissionDialog = null;
    /**
     * Static and null until assigned, so readers must handle null.
     */
    public static List<NPBookMarkData> npBookMarkDataList = null;
    private static boolean isRestart = false;


    public static String vipLogdate = "", memberLogdate = "", boardLogdate = "";
    public static String memo = "";
    public static String MemberVersion = "", MemberUpdateURL = "", MemberURL = "", PrivacyURL = "";

    private NPGuestWarnDialogFragment npGuestWarnDialogFragment = null;

    private NPMemberFragmentV4 memberFragmentV4 = null;

    private NPSignUpDialogFragment npSignUpDialogFragment = null;
    private NPDeleteDialogFragment npDeleteDialogFragment = null;
    private NPResetDialogFragment npResetDialogFragment = null;

    /* ---------autoLogin---------*/
    private String gameRoleInfo = "";
    public boolean isOnStart = false;
    private boolean mAutoStartSignInflow = true;
    private boolean isSwitchAccount = false;
    private boolean isBindAccount = false;

    private int defaultLanguage = NPPlayGameSDK.EN;
    private boolean running = true;

    private boolean isRequestPermissions = false;
    private boolean isNewMessage = false;
    private int npOrientation = 0;

    private boolean testToollistOpen = true;

    private AsyncImageLoader asyncImageLoader = null;
    /**
     * activity 列表
     */
    private List<Activity> mActivitys = Collections.synchronizedList(new LinkedList<>());
    private LruCache<String, Bitmap> mImageLruCache;
    private ToastCustom toastCustom = null;

    /* --------------toollist----------- */
    private NPBDGiftDialog npbdGiftDialog = null;
    private NPToolList npToolList = null;
    private ToolListHttpClient toollistHttpclient;
    public static String toollistRoleID = "";
    public static String toollistServerID = "";
    public static Bitmap toollistIcon;
    public static Bitmap toollistPopupIcon;
    public static int toollistYaxis;
    public static int toollistPosition;
    public static int jsonDataIndex;
    public static int taskCount;
    private List<String> toollistFunctionList = null;
    private int liveStatus = 0;

    private String npAppid = "";
    private String npFBAppID = "", npFBUID = "", npFBName = "";
    private JSONArray imageJsonArray = null;


    public static final int QRCODE_REQUESTCODE = 1334763;//QRcode request code

    public static final Map<String, String> npMapClassPath;
    public static String base64 = "";

    static {
        // Keys are short feature names and values are fully qualified activity class names.
        Map<String, String> map = new HashMap<>();
        map.put("Toollist", "com.aldatia.toollist_three.main.NPAuthToolActivity");
        map.put("Chatroom", "com.aldatia.chat_three.NPChatActivity");
        // Read-only: put or remove on npMapClassPath throws UnsupportedOperationException.
        npMapClassPath = Collections.unmodifiableMap(map);
    }

    private static final String url = "https://service-webpage.gameservice.example/Contact/Index?"; //客服頁面URL
    private static final String FCM_REGISTER_URL = "https://api2.gameservice.example/api/PushRegister";
    private boolean manualOpenToollist = false;
    private static boolean isAdjust = false;

    private Bundle npChatBundle = null;
    //設定要開啟的chat頁面
    public static int chatPageIndex = 0;
    public static int currentDialog;

    NPFBLogInDialogFragment logInDialogFragment;

    private Bundle maintainBundle = null;

    private NPVIPProgressDialog npProgressDialog = null;
    public static boolean isVIPPlayer = false;
    private int showVIPState = 0, showVVIPState = 0, BannerStatus = 0;
    private boolean isOnStop = false;
    private boolean isUnnormalLogin = false;
    private boolean isPermissionEverReject = false;

    private String[] gamePermission = null;
    private List<String> noAgreePermissionList = null;
    private String permissionDescription = "";
    private boolean isPermissionShowing = false;
    private boolean isRestartAfterSwitchAccount = true;
    private boolean isSwitchBindCustomDialogCanClick = true;
    private boolean isfromToollistSwitchBind = false;
    private boolean isSecondguestbind = false;
    private boolean isLiveInit = false;
    private String operatorName = "";
    private String telecom = "";

    private CallbackManager callbackManager = null;
    private NPVIPHttpClient npvipHttpClient = null;
    private AldaTiaGBillingClientHelper aldaTiaGBillingClientHelper = null;

    private boolean isFirstOpenidLogin = false;
    private boolean isFirstGuestLogin = false;
    private boolean isRefreshToken = false;
    private String NPLoginAccount = "";
    private String NPLoginPassword = "";
    private String DeleteOpenID = "";
    private String DeleteOpenIDChannel = "";
    private String RecoveryOpenID = "";
    private String RecoveryOpenIDChannel = "";
    private boolean isRecovery = false;
    private int bindType = 100, isBind = 100, isPay = 100;
    private String registerDate = "";
    private boolean isCheckMaintain = false;
    private final int REQUEST_POST_NOTIFICATIONS = 7777;
    /**
     * 最近一次點擊的時間
     */
    private long lastClickTime;
    private long minute;
    private long second;

    private boolean isGlobal = false;


    private AldaTiaVoiceLive aldaTiaVoiceLive = null;

    private final String NPLoginName = "AldaTiaLogin";
    public final String NPGoogleSwitchName = "NPGoogleSwitch";
    public final String NPFBSwitchName = "NPFBSwitch";
    public final String NPInformalLoginName = "NPInformalLogin";

    public static int ActionLogState;
    public static int SDKLogState;


    public static String FACEBOOK_URL = "https://www.facebook.com/examplegamepage";
    public static String FACEBOOK_PAGE_ID = "YOUR_FACEBOOK_PAGE_ID";

    public static final String ACCOUNT = "Account";
    public static final String PASSWORD = "PassWord";

    private static boolean isAdjustfirst = true;
    private static boolean isAdjustfirst_init = false;
    private static String local_adjid = "";

    /**
     * One Random is shared by all instances.
     */
    private static final Random random = new Random();
    private static final int BACKOFF_MILLI_SECONDS = 500;
    private static final int MAX_ATTEMPTS = 2;

    private RewardedAd mRewardedAd;
    private RewardedInterstitialAd rewardedInterstitialAd;
    private InterstitialAd mInterstitialAd;
    private AdView mAdView;
    /**
     * 預設廣告 顯示模式
     * 1:AdMob
     *
     */
    public final static int AdMobMode = 1;
    public final static int AdmobRewarded = 2;
    public final static int AdmobInterstitial = 1;
    public final static int AdmobRewardedInterstitial = 3;

    private FirebaseAuth mAuth;

    private static boolean isSendDeviceInfo = false;


    private int helmetWidth, helmetHeight;

    /**
     * 切換帳號後的回傳
     */
    private onSwitchBindResultListener switchBindResultListener = null;
    public interface onSwitchBindResultListener {
        void event(int nResultCode);
    }
    /**
     * Returns this so the setter can be chained.
     */
    public NPPlayGameSDK setSwitchBindResultListener(onSwitchBindResultListener switchBindResultListener) {
        this.switchBindResultListener = switchBindResultListener;
        return this;
    }

    private GoogleSignInClient mGoogleSignInClient;
    // Represents the Players API, to be used for accessing player data.
    private PlayersClient mPlayersClient;
    private String temp_token = "";
    private String playGameName = "";
    /**
     * The request codes in this block must stay distinct from each other and from
     * QRCODE_REQUESTCODE and REQUEST_POST_NOTIFICATIONS, so that results can be told apart.
     * RC_SIGN_IN and PREMISSION_CODE differ by only 1.
     */
    private static int RC_UNUSED = 5001;
    private static int RC_SIGN_IN = 9001;
    public static int PREMISSION_CODE = 9002;
    private static int GP_SIGN_IN = 6001;
    private static final int RC_ACHIEVEMENT_UI = 9003;
    private static final int RC_LEADERBOARD_UI = 9004;

    private static final String BaseGameUtilsClassPath = "com.google.example.games.basegameutils.BaseGameActivity";
    private static final String GooglePlayGamePackageName = "com.google.android.play.games";
    private static final String GooglePlayStorePackageNameNew = "com.android.vending";
    private static final String GooglePlayStorePackageNameOld = "com.google.market";

    public static final int LEFT_TOP = 5;
    public static final int LEFT_BOTTOM = 6;
    public static final int RIGHT_TOP = 7;
    public static final int RIGHT_BOTTOM = 8;

    public static boolean isInitPlayGameServices = false;
    public static boolean sslStatus = true;

    private static int onConnectionFailedCode = 0;

    private Class<?> intentClass = null;

    public static boolean isV4 = true;

    public static int wmX = -1, wmY = -1;

    public static boolean isLoginTool = false;

    /**
     * Every activity is pushed onto mActivitys when created and popped when destroyed. Created,
     * save-state and destroyed check the activity passed in. Started, resumed, paused and stopped
     * instead check currentActivity(), the newest activity still alive, so a main activity's
     * events are skipped while a newer activity sits above it in the list.
     */
    private Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            // Runs for every created activity, before it is listed and before the main-activity
            // check.
            getAllData(activity);
            Log.i(TAG, "onCreate");
            Log.i(TAG, "ClassName : " + activity.getLocalClassName());
            Log.i(TAG, "SDK_VERSION : " + SDK_VERSION);

            // Pushed before the check so that currentActivity() also tracks non-main activities.
            pushActivity(activity);

            if (!isMainActivity(activity)) {
                return;
            }
            npOnCreate(activity, "", "", savedInstanceState);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            Log.i(TAG, "onStart");
            Log.i(TAG, "Activity : " + activity);

            // Runs for every started activity; only the calls below are limited to the main
            // activity.
            checkLocalLanguage(activity);

            // currentActivity() is null when the list is empty, and that null is passed on as it
            // is.
            if (!isMainActivity(currentActivity())) {
                return;
            }
            // The started activity is passed on even though the check above was made on
            // currentActivity().
            npOnStart(activity, "", "", null);

        }

        @Override
        public void onActivityResumed(Activity activity) {
            Log.i(TAG, "onResume");
            if (!isMainActivity(currentActivity())) {
                return;
            }

            // Adjust is told of the resume before the SDK's own resume handling.
            AldaTiaAdjustHelp.onNPResume();

            npOnResumed(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Log.i(TAG, "onPause");
            if (!isMainActivity(currentActivity())) {
                return;
            }

            AldaTiaAdjustHelp.onNPPause();

            npOnPaused(activity);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            Log.i(TAG, "onStop");
            if (!isMainActivity(currentActivity())) {
                return;
            }

            npOnStopped(activity);

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            Log.i(TAG, "onActivitySaveInstanceState");
            if (!isMainActivity(activity)) {
                return;
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            Log.i(TAG, "onDestroy");

            // Removal happens before the main-activity check, so any destroyed activity leaves the
            // list and currentActivity() falls back to the one created before it.
            if (mActivitys.contains(activity)) {
                popActivity(activity);
            }

            if (!isMainActivity(activity)) {
                return;
            }
            npOnDestroyed(activity);
        }
    };

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this instance, so that
     * thread must have one. Android throws a RuntimeException otherwise.
     */
    Handler Handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // Only UPDATE_DIALOG_TIME messages are acted on. minute and second are read when the
            // message is handled, not when it is sent.
            if (message.what == UPDATE_DIALOG_TIME) {
                setDialogTime(minute, second);
            }
            super.handleMessage(message);
        }
    };


    /**
     * A direct call makes a separate object; the shared one comes only from getInstance().
     */
    public NPPlayGameSDK() {

    }

    /**
     * AldaTia AS SDK 開放的入口
     *
     * @return AldaTia SDK 實體
     */
    public static NPPlayGameSDK getInstance() {

        Log.i(TAG, "getInstance()");

        // The first call creates the shared instance and later calls return that same object.
        // Since the Handler field is built here, the first caller's thread decides the Handler's
        // Looper.
        if (instance == null) {

            instance = new NPPlayGameSDK();
        }

        return instance;
    }

    /**
     * SDK 相關設定
     *
     * @param state ssl狀態
     */
    public static void setSSL(boolean state) {

        // Static, so the value applies to every instance, including one made directly with new.
        sslStatus = state;

    }

    /**
     * 將開啟的activity加入Activity列表
     *
     * @param activity activity 實體
     */

    private void pushActivity(Activity activity) {

        // mActivitys is a synchronized list, so adds and removes from any thread are atomic.
        // Iterating over it still needs a lock on the list. Insertion order is creation order.
        mActivitys.add(activity);
        Log.d(TAG, "activityList:size:" + mActivitys.size());
    }

    /**
     * 將開啟的activity從Activity列表中移除
     *
     * @param activity activity 實體
     */
    private void popActivity(Activity activity) {
        // Removes only the first match; if an activity were pushed twice, one entry would stay.
        mActivitys.remove(activity);

        Log.d(TAG, "activityList:size:" + mActivitys.size());
    }

    /**
     * 獲得當前activity
     *
     * @return 當前activity
     */
    private Activity currentActivity() {
        if (mActivitys == null || mActivitys.isEmpty()) {

            return null;
        }

        // The last element is the most recently created live activity, which is not necessarily
        // the one in the foreground.
        return mActivitys.get(mActivitys.size() - 1);
    }

    /***
     * 判斷是否為主要程式的activity
     *
     * @param activity activity 實體
     * @return true=主程式的activity
     */
    private boolean isPointActivity(Activity activity) {

        Log.i(TAG, "mainActivityFullPath = " + activity.getClass().getName());

        Log.i(TAG, "isMainActivity = " + activity.getClass().getName().compareTo(mainActivityFullPath));
        // Matches the exact runtime class name only, so a subclass of the main activity does not
        // match. Until mainActivityFullPath holds a class name, no activity matches, because
        // getName() never returns an empty string.
        return activity.getClass().getName().compareTo(mainActivityFullPath) == 0;
    }

}
