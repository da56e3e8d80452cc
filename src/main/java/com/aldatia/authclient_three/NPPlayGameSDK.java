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
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.aldatia.asniceplayfcmclient.NPFirebaseTopic;
import com.aldatia.auth.util.NPGameLog;
import com.aldatia.auth.util.OnClearService;
import com.aldatia.niceplayevent.AldaTiaEvent;
import com.aldatia.toollist_three.tool.NPToolUtils;
import java.util.Set;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.Toast;
import com.aldatia.auth.util.NPDebugLogUtils;
import com.aldatia.auth.util.NPUtil;
import java.util.ArrayList;
import java.util.Locale;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.view.Gravity;
import android.view.View;
import com.facebook.FacebookSdk;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.Player;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.aldatia.toollist_three.tool.NPDialogFragment;
import android.app.AlertDialog;
import android.content.pm.PackageInfo;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.games.quest.Quests;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.auth.UserInfo;
import com.aldatia.niceplaygb.AldaTiaGBillingV3;
import com.aldatia.voice_live.AldaTiaVoiceLiveGBillingV3;
import java.io.UnsupportedEncodingException;
import org.json.JSONObject;
import com.aldatia.toollist_three.main.NPAuthToolActivity;
import com.google.android.gms.ads.AdRequest;
import com.aldatia.toollist_three.tool.ToolListCommandType;
import com.aldatia.vip_three.NPVIPCommandType;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.Settings;
import androidx.core.app.ActivityCompat;
import com.aldatia.asniceplayfcmclient.NPFirebaseLocalData;
import java.util.Calendar;
import android.text.format.DateFormat;
import com.aldatia.toollist_three.main.NPPlatformChangeActivity;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import com.aldatia.authclient_three.CustomDialogV4.onBackListener;
import com.aldatia.authclient_three.CustomDialogV4.onCancelListener;
import com.aldatia.authclient_three.CustomDialogV4.onCenterListener;
import com.aldatia.authclient_three.CustomDialogV4.onConfirmListener;
import com.aldatia.authclient_three.CustomDialogV4.onLeftListener;
import com.aldatia.authclient_three.CustomDialogV4.onRightListener;
import android.util.DisplayMetrics;
import com.aldatia.auth.util.NPGameInfo;
import com.aldatia.toollist_three.tool.NPResolutionCounter;
import android.content.Context;
import android.view.Display;
import android.view.WindowManager;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.aldatia.auth.util.NPEventTool;
import com.aldatia.auth.util.NPQRCodeResult;
import com.aldatia.auth.util.NPQRCodeTool;
import com.aldatia.news_three.NPNewsActivity;
import com.aldatia.vip_three.NPVIPDialog;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import com.aldatia.toollist_three.tool.OnToollistVIPListener;
import java.net.URLEncoder;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.os.AsyncTask;
import com.google.android.gms.tasks.OnFailureListener;
import android.telephony.TelephonyManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.aldatia.util.HttpPostJSONAsyncTask;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Iterator;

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

    private CustomDialogV4 logoutCustomDialog = null, transferCustomDialog = null, switchBindCustomDialog = null;

    /**
     * These flags are static, so they are shared by every instance and persist as long as the
     * class stays loaded.
     */
    public static boolean ismemberstatus = true;
    public static boolean isboardstatus = true;
    public static boolean isvipstatus = true;

    private CustomDialogV4 reLoginCustomDialog = null;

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

    /**
     * True only when every intent category is LAUNCHER. Null categories give false, and an empty
     * set gives true.
     */
    private boolean isLauncher(Activity ac) {
        Set<String> categories = ac.getIntent().getCategories();
        if (categories == null) {
            Log.i("NPGameLog", ac.getLocalClassName() + " categories = null");
            return false;
        }
        String[] categoryArray = categories.toArray(new String[categories.size()]);
        for (String category :
                categoryArray) {
            if (!category.equals("android.intent.category.LAUNCHER")) {
                Log.i("NPGameLog", ac.getLocalClassName() + " is not Launcher");
                return false;
            }
        }
        return true;
    }

    /**
     * A configured mainActivityFullPath takes priority. Only when it is empty is the activity
     * judged by its launcher categories.
     */
    private boolean isMainActivity(Activity ac) {
        if (mainActivityFullPath.compareTo("") != 0 || mainActivityFullPath.length() != 0) {
            if (!isPointActivity(ac))
                return false;
        } else {
            if (!isLauncher(ac))
                return false;
        }
        return true;
    }

    /**
     * The -1 language tells the four-argument overload to derive the language from the system
     * locale.
     */
    public void npOnMaintain(Activity ac, String appId, String appKey) {
        npOnMaintain(ac,appId,appKey,-1);
    }

    public void npOnMaintain(Activity ac, String appId, String appKey, int initlanguage) {
        mAct = ac;
        // npOnStart creates AldaTiaEvent only after this flag is set, so this must run before
        // npOnStart for that to happen.
        isAdjust = true;
        Log.i("NPGameLog", "SDK_VERSION : npplaygamesdkV5_S_1.0.2");
        Log.i("NPGameLog", "Activity create =" + ac.toString());
        // Credentials are replaced only when both are non-empty. The AppID is upper-cased and
        // trimmed, and the key is stored as given.
        if (appId.compareTo("") != 0 && appKey.compareTo("") != 0) {
            AuthHttpClient.AppID = appId.toUpperCase().trim();
            AuthHttpClient.AppKey = appKey;
        }
        if (npToolList != null && npToolList.isShowing()) {
            npToolList.toolListOnDestory();
            npToolList = null;
        }
        ac.startService(new Intent(ac, OnClearService.class));
        if (initlanguage == -1) {
            Log.e("NPGameLog", "take system language");
            // getLocales() exists from API 24. Older devices fall back to the single locale field.
            if (Build.VERSION.SDK_INT >= 24) {
                initlanguage = getConfigLocale(ac.getApplication().getResources().getConfiguration().getLocales().get(0));
                Log.e("NPGameLog", "initlanguage = " + initlanguage);
            } else {
                initlanguage = getConfigLocale(ac.getApplication().getResources().getConfiguration().locale);
                Log.e("NPGameLog", "initlanguage = " + initlanguage);
            }
        }
        // A negative language after the locale lookup skips all language setup, leaving nLanguage
        // and the stored language unchanged.
        if (initlanguage >= 0) {
            // Language 5 marks a global build. A language the user saved earlier wins over the
            // system locale. Stored values 0–4 are kept and anything else becomes 0, and that
            // value is saved again below.
            if (initlanguage == GLOBAL) {
                isGlobal = true;
                if (!LocalData.getNPLanuage(mAct, true).equals("")) {
                    initlanguage = Integer.parseInt(LocalData.getNPLanuage(mAct, true));
                    Log.d("NPGameLog", "global getCurrentLocale Language = " + initlanguage);
                    switch (initlanguage) {
                        case 0: // English
                            initlanguage = 0;
                            checkLocalLanguage(mAct);
                            NPToolUtils.settingToolListLanguage(mAct);
                            break;
                        case 1: // Traditional Chinese
                            checkLocalLanguage(mAct);
                            NPToolUtils.settingToolListLanguage(mAct);
                            initlanguage = 1;
                            break;
                        case 2: // Simplified Chinese
                            checkLocalLanguage(mAct);
                            NPToolUtils.settingToolListLanguage(mAct);
                            initlanguage = 2;
                            break;
                        case 3: // Korean
                            checkLocalLanguage(mAct);
                            NPToolUtils.settingToolListLanguage(mAct);
                            initlanguage = 3;
                            break;
                        case 4: // Japanese
                            checkLocalLanguage(mAct);
                            NPToolUtils.settingToolListLanguage(mAct);
                            initlanguage = 4;
                            break;
                        default:
                            initlanguage = 0;
                            checkLocalLanguage(mAct);
                            NPToolUtils.settingToolListLanguage(mAct);
                            break;
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= 24) {
                        initlanguage = getConfigLocale(ac.getApplication().getResources().getConfiguration().getLocales().get(0));
                        Log.d("NPGameLog", "local no language , getConfigLocale = " + initlanguage);
                        // The language is saved before checkLocalLanguage so that it finds a
                        // stored value instead of falling back to nLanguage.
                        LocalData.saveLanguage(mAct, initlanguage);
                        checkLocalLanguage(mAct);
                    } else {
                        initlanguage = getConfigLocale(ac.getApplication().getResources().getConfiguration().locale);
                        Log.d("NPGameLog", "local no language , getConfigLocale 2 = " + initlanguage);
                        LocalData.saveLanguage(mAct, initlanguage);
                        checkLocalLanguage(mAct);
                    }
                }
            } else {
                isGlobal = false;
                settingLanguage(initlanguage);
            }
            nLanguage = initlanguage;
            LocalData.saveLanguage(mAct, initlanguage);
        }
        createImageLoadingClient();
        createToolListHttpClient();
        createVIPHttpClient();
        createRecoveryHttpClient();

        // Positions 5 and 7 sit at one tenth of the screen height, and 6 and 8 at eight tenths. 7
        // and 8 also set toollistPosition to 1. The division happens first: a 1925 px height gives
        // 192, and 192 * 8 = 1536.
        if (nToolIconPosition == 5 || nToolIconPosition == 7) {
            if (nToolIconPosition == 7)
                toollistPosition = 1;
            toollistYaxis = (getScreenHight() / 10);
        }
        if (nToolIconPosition == 6 || nToolIconPosition == 8) {
            if (nToolIconPosition == 8)
                toollistPosition = 1;
            toollistYaxis = (getScreenHight() / 10) * 8;
        }

        eventGameLogin("INIT", "");
    }

    public void npCheckMaintain(Activity ac, onMainInListener listener) {
        mMainInListener = listener;
        mAct = ac;

        // Any dialog still held is dismissed and dropped. maintainCustomDialog is then null, so
        // getHetmetInfo always runs.
        createMaintainHttpClient();
        setHelmetInfo();
        if (maintainCustomDialog != null) {
            if (maintainCustomDialog.isShowing())
                maintainCustomDialog.dismiss();
            maintainCustomDialog = null;
        }
        if (maintainCustomDialog == null || !maintainCustomDialog.isShowing()) {
            getHetmetInfo();
        }
    }

    public void npOnCreate(Activity ac, String appId, String appKey, Bundle b) {
        mAct = ac;
        Log.i("NPGameLog", "Activity create =" + ac.toString());
        if (appId.compareTo("") != 0 && appKey.compareTo("") != 0) {
            AuthHttpClient.AppID = appId.toUpperCase().trim();
            AuthHttpClient.AppKey = appKey;
        }
        isSendDeviceInfo = true;
        AldaTiaEvent.isAdjustConfig = true;

        setHelmetInfo();
        // The sign-in client uses the Play Games default options, and isSignedIn and signOut
        // during logout depend on it.
        mGoogleSignInClient = GoogleSignIn.getClient(mAct,
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).build());
        isInitPlayGameServices = true;
        Log.i("NPGameLog", "createHttpClient");
        getAppid();
        createMaintainHttpClient();
        createImageLoadingClient();
        createAuthHttpClient();
        createSwitchBindingHttpClient();
        createTransferHttpClient();
        createToolListHttpClient();
        createFacebookHttpClient();
        createVIPHttpClient();
        createSurveyBannerHttpClient();
        createFBfanPageHttpClient();
        createNaverPageHttpClient();
        createMemberHttpClient();
        createAdMobHttpClient();

        AldaTiaGBillingInBackGroundV3.sendDebugLogToServer(mAct, "Auth", "onCreate", "", "Log", "npplaygamesdkV5_S_1.0.2");
        // Mode 0 is MODE_PRIVATE.
        SharedPreferences pref = mAct.getApplicationContext().getSharedPreferences("GoogleBilling", 0);
        NPGameLog.i("BACKGROUND", "BACKGROUND data = " + (pref.contains("niceplaykeyjson") ? pref.getString("niceplaykeyjson", "") : "no niceplaykeyjson"));
        AldaTiaGBillingInBackGroundV3.CheckBackground(mAct, mAct.getApplicationContext());

        if (maintainCustomDialog != null) {
            if (maintainCustomDialog.isShowing())
                maintainCustomDialog.dismiss();
            maintainCustomDialog = null;
        }

        if (nToolIconPosition == 5 || nToolIconPosition == 7) {
            if (nToolIconPosition == 7)
                toollistPosition = 1;
            toollistYaxis = (getScreenHight() / 10);
        }
        if (nToolIconPosition == 6 || nToolIconPosition == 8) {
            if (nToolIconPosition == 8)
                toollistPosition = 1;
            toollistYaxis = (getScreenHight() / 10) * 8;
        }
        // A failure only affects this log line. Creation still finishes.
        try {
            Log.d("NPGameLog", "GooglePlayServicesVersionCode = " + com.google.android.gms.common.GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE);
        } catch (Exception e) {
            Log.e("NPGameLog", "Log Google Play Services Version Code Err");
        }

        Log.i("NPGameLog", "npOnCreate end");
    }

    public void npOnStart(Activity ac, String appId, String appKey, Bundle b) {
        Log.i("NPGameLog", "onStart in");
        if (appId.compareTo("") != 0 && appKey.compareTo("") != 0) {
            AuthHttpClient.AppID = appId.toUpperCase().trim();
            AuthHttpClient.AppKey = appKey;
        }
        if (isAdjust) {
            AldaTiaEvent aldaTiaEvent = new AldaTiaEvent(mAct);
            Log.i("NPGameLog", "showadjid onStart = " + AldaTiaEvent.testGetADJidInAuth());
        }

        // Each non-empty bundle entry replaces a test endpoint with that base plus a fixed API
        // path. Empty or missing entries leave the current endpoint as it is.
        if (b != null) {
            String url_maintaion = b.getString("MaintainUrl", "");
            String url_open = b.getString("OpenIDLoginUrlStr", "");
            String url_make = b.getString("MakeLoginUrlStr", "");
            if (url_maintaion.compareTo("") != 0)
                AuthHttpClient.TestServerStateAPI = url_maintaion + "/api/Open/GetMaintainStatusV3?";
            if (url_open.compareTo("") != 0)
                AuthHttpClient.TestOpenIDApiUrl = url_open + "/api/MemberV3/OpenID";
            if (url_make.compareTo("") != 0)
                AuthHttpClient.TestLoginApiUrl = url_make + "/api/MemberV3/MakeLogin";
        }

        // This writes the Activity into the shared instance, which may be a different object from
        // this one.
        getInstance().mAct = ac;

        if (npToolList != null && npToolList.isShowing()) {
            npToolList.toolListOnDestory();
            npToolList = null;
        }

        // The runnable reads mAct when it runs, not ac. isOnStart is cleared only after onStart
        // has run. Dialog 5 also requests an account transfer token.
        ac.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                onStart(mAct);

                if (currentDialog == 5)
                    getAccountTransferToken();

                isOnStart = false;
            }
        });
        if (aldaTiaVoiceLive != null) {
            aldaTiaVoiceLive.checkAndRestartVoice();
        }
    }

    public void npOnPaused(Activity ac) {
        // npOnStart clears these flags again once onStart has run.
        isOnStart = true;
        isAdjustfirst = true;
    }

    public void npOnStopped(final Activity ac) {
        // runOnUiThread runs at once on the UI thread and otherwise posts the task. Off the UI
        // thread, running becomes false before onStop has run.
        ac.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                onStop(mAct);
            }
        });
        running = false;
    }

    public void npOnDestroyed(Activity ac) {
        Log.d("NPGameLog", "npOnDestroyed");
        // Overlays are closed before the login state is cleared. Login state is cleared through
        // mAct, not through the Activity passed in.
        if (toastCustom != null && toastCustom.isShowing()) {
            toastCustom.cancel();
        }
        if (npToolList != null && npToolList.isShowing()) {
            npToolList.toolListOnDestory();
            npToolList = null;
        }
        if (maintainCustomDialog != null) {
            if (maintainCustomDialog.isShowing())
                maintainCustomDialog.dismiss();
            maintainCustomDialog = null;
        }
        if (aldaTiaVoiceLive != null) {
            isLiveInit = false;
            aldaTiaVoiceLive.clear();
        }
        LocalData.clearLoginNow(mAct);
    }

    public void checkLocalLanguage(Activity ac) {
        Log.d("NPGameLog", "check nLanguage = " + nLanguage);
        // The stored language must parse as an int, or parseInt throws NumberFormatException. With
        // nothing stored, a negative nLanguage falls back to defaultLanguage (0).
        if (LocalData.getNPLanuage(ac, false).compareTo("") != 0
                && LocalData.getNPLanuage(ac, false).length() != 0) {
            Log.d("NPGameLog", "init local language");
            Log.d("NPGameLog","check local language test - "+ Integer.parseInt(LocalData.getNPLanuage(ac, true)));
            settingLanguage(Integer.parseInt(LocalData.getNPLanuage(ac, true)));
            settingTopic(Integer.parseInt(LocalData.getNPLanuage(ac, true)));
        } else {
            Log.d("NPGameLog", "init language = " + nLanguage);
            if (nLanguage < 0)
                nLanguage = defaultLanguage;
            settingLanguage(nLanguage);
            settingTopic(nLanguage);
        }
    }

    /**
     * Nothing happens when the Google Play app is missing. With a Google position, local data is
     * cleared only while signed in. With ALDATIA, only local data is cleared. Any other position
     * always clears local data and signs out if signed in.
     */
    public void npLogout() {
        if (checkGooglePlayAppInstalled()) {
            if (LocalData.getAuthPosition(mAct, true).compareTo(NPPlayGameKeys.Google.toString()) == 0) {
                if (isSignedIn()) {
                    LocalData.clearAuthLocalData(mAct);
                    signOut();
                } else {
                    Log.d("NPGameLog", "isNotSignedIn");
                }
            } else if (LocalData.getAuthPosition(mAct, true).compareTo(NPPlayGameKeys.ALDATIA.toString()) == 0) {
                LocalData.clearAuthLocalData(mAct);
            } else {
                Log.d("NPGameLog", "not AuthPosition");
                if (isSignedIn()) {
                    LocalData.clearAuthLocalData(mAct);
                    signOut();
                } else {
                    LocalData.clearAuthLocalData(mAct);
                    Log.d("NPGameLog", "isNotSignedIn");
                }
            }
        }
    }

    /**
     * The listener is stored only once the static instance exists. A message stored earlier in
     * NPUserData is replayed to it at once.
     */
    public void setPlayGameServiceListener(onNPServiceListener listener) {
        if (instance != null) {
            mListener = listener;
            if (npUserData != null) {
                if (NPUserData.ListenerMessage.compareTo("") != 0 && NPUserData.ListenerMessage.length() != 0)
                    SendListenerAfterActive(NPUserData.ListenerState, NPUserData.ListenerCode, NPUserData.ListenerMessage, NPUserData.ListenerBundle);
            }
        }
    }

    /**
     * The FCM topic module is optional and is used only when its class loads. nTopic records the
     * raw language for unsettingTopic, while values outside 0–4 subscribe to "en-US".
     */
    public void settingTopic(int nLanguage) {
        if (checkClassDef("com.aldatia.asniceplayfcmclient.NPFirebaseTopic")) {
            Log.i("NPGameLog", "NPFirebaseTopicClass");
            NPFirebaseTopic oTopic = new NPFirebaseTopic();
            nTopic = nLanguage;
            String Topic = "en-US";

            switch (nLanguage) {
                case 0:
                    Topic = "en-US";
                    break;
                case 1:
                    Topic = "zh-TW";
                    break;
                case 2:
                    Topic = "zh-CN";
                    break;
                case 3:
                    Topic = "ko-KR";
                    break;
                case 4:
                    Topic = "ja-JP";
                    break;
            }
            oTopic.subscribeToTopic(Topic);
        }
    }

    /**
     * Both are caught because a missing class can show up either as the checked exception or as
     * the linkage error.
     */
    private boolean checkClassDef(String classname) {
        try {
            Class.forName(classname);
            return true;
        } catch (ClassNotFoundException e) {
            Log.d("ClassNotFound", classname + " " + e.toString());
        } catch (NoClassDefFoundError e) {
            Log.d("NoClassDef", classname + " " + e.toString());
        }
        return false;
    }

    /**
     * This does nothing when the language has not changed. Otherwise it unsubscribes the topic for
     * nTopic (falling back to "en-US"), then records and subscribes the new one.
     */
    public void unsettingTopic(int newnLanguage) {
        Log.i("NPGameLog", "nTopic = " + nTopic + "Local language = " + LocalData.getNPLanuage(mAct, true));
        if (checkClassDef("com.aldatia.asniceplayfcmclient.NPFirebaseTopic")) {
            Log.i("NPGameLog", "NPFirebaseTopicClass");
            NPFirebaseTopic oTopic = new NPFirebaseTopic();
            String Topic = "en-US";
            if (newnLanguage != nTopic) {
                switch (nTopic) {
                    case 0:
                        Topic = "en-US";
                        break;
                    case 1:
                        Topic = "zh-TW";
                        break;
                    case 2:
                        Topic = "zh-CN";
                        break;
                    case 3:
                        Topic = "ko-KR";
                        break;
                    case 4:
                        Topic = "ja-JP";
                        break;
                }
                oTopic.unsubscribeFromTopic(Topic);
                nTopic = newnLanguage;
                switch (newnLanguage) {
                    case 0:
                        Topic = "en-US";
                        break;
                    case 1:
                        Topic = "zh-TW";
                        break;
                    case 2:
                        Topic = "zh-CN";
                        break;
                    case 3:
                        Topic = "ko-KR";
                        break;
                    case 4:
                        Topic = "ja-JP";
                        break;
                    default:
                        Topic = "en-US";
                        break;
                }
                oTopic.subscribeToTopic(Topic);
            }
        }
    }

    /**
     * This only takes effect when npOnMaintain saw language 5, but mAct is updated in every case.
     */
    public void settingGlobalLanguage(Activity ac, int language) {
        mAct = ac;
        if (isGlobal) {
            Log.d("NPGameLog", "isGlobal");
            settingLanguage(ac,language,true);
        }
    }

    public void settingLanguage(int language) {
        settingLanguage(mAct,language,false);
    }

    /**
     * Always forwards true, whatever bGlobal holds.
     */
    public void settingLanguage(int language,boolean bGlobal){ settingLanguage(mAct,language,true); }

    public void settingLanguage(Activity activity, int language, boolean isChange){
        Log.i("NPGameLog", "start settingLanguage");
        Log.i("NPGameLog","language = "+language);
        Log.i("NPGameLog", "VERSION = " + Build.VERSION.SDK_INT);
        Log.i("NPGameLog", "Activity = " + activity);

        if(activity == null) return;
        if(npBookMarkDataList==null) npBookMarkDataList = new ArrayList<NPBookMarkData>();
        nLanguage = language;
        Resources resources = activity.getResources();
        Configuration config = resources.getConfiguration();
        unsettingTopic(language);
        Log.i("NPGameLog", "Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1");
        switch(language){
            case 0:
                config.setLocale(Locale.US);
                Log.i("NPGameLog","setLocale US");
                break;
            case 1:
                config.setLocale(Locale.TAIWAN);
                Log.i("NPGameLog", "setLocale TW");
                break;
            case 2:
                config.setLocale(Locale.CHINA);
                Log.i("NPGameLog","setLocale CN");
                break;
            case 3:
                config.setLocale(Locale.KOREA);
                Log.i("NPGameLog","setLocale KR");
                break;
            case 4:
                config.setLocale(Locale.JAPAN);
                Log.i("NPGameLog","setLocale JP");
                break;
            default:
                config.setLocale(Locale.US);
                Log.i("NPGameLog","setLocale US2");
                break;
        }
        Log.i("NPGameLog", "updateConfiguration before");
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        Log.i("NPGameLog", "updateConfiguration after");
        LocalData.saveLanguage(activity, nLanguage);
        NPToolUtils.settingToolListLanguage(mAct);
        Log.i("NPGameLog", "npToolList = "+npToolList);
        if(isChange){
            Log.d("NPGameLog", "ischange here");
            if(npToolList!=null && npToolList.isShowing()){
                npToolList.toolListOnDestory();
                npToolList = null;
            }

            if(LocalData.getLoginNowStatus(mAct, true).equals("1")){
                Log.d("bookmarkchange","change1");
                if(isLoginTool){
                    Log.d("NPGameLog","setting language isLoginTool");
                    checkLocalLanguage(mAct);
                    checkToolListState();
                    checkToolListBookMark();
                    isLoginTool = false;
                }else {
                    Log.d("NPGameLog","setting language none isLoginTool");
                }
            }

            for(int index=0;index<npBookMarkDataList.size();index++){
                // unknown bookmark types fall back to the first tab's images
                String tabtop = "tab1c";
                String tabdown = "";
                String tabtoprelease = "v4tab1";
                String tabdownrelease = "v4tab1r";
                String topic = npBookMarkDataList.get(index).getBookmarkType();
                if(topic.compareTo("Banner")==0) {
                    tabtop = "tab1c";
                    tabdown = "tab1rc";
                    tabtoprelease = "v4tab1";
                    tabdownrelease = "v4tab1r";
                }
                else if(topic.compareTo("9sGroup")==0) {
                    tabtop = "tab2c";
                    tabdown = "tab2rc";
                    tabtoprelease = "v4tab2";
                    tabdownrelease = "v4tab2r";
                }
                else if(topic.compareTo("Account")==0){
                    tabtop = "tab3c";
                    tabdown = "tab3rc";
                    tabtoprelease = "v4tab2";
                    tabdownrelease = "v4tab2r";
                }
                else if(topic.compareTo("9sCs")==0){
                    tabtop = "tab4c";
                    tabdown = "tab4rc";
                    tabtoprelease = "v4tab3";
                    tabdownrelease = "v4tab3r";
                }
                else if(topic.compareTo("VIP")==0||topic.compareTo("Notice")==0||topic.compareTo("Active6")==0){
                    tabtop = "tab5c";
                    tabdown = "tab5rc";
                    tabtoprelease = "v4tab5";
                    tabdownrelease = "v4tab5r";
                }
                else if(topic.compareTo("Official")==0){
                    tabtoprelease = "v4tab6";
                    tabdownrelease = "v4tab6r";
                    tabtop = "tab5c";
                    tabdown = "tab5rc";
                }

                npBookMarkDataList.get(index).setBookmarkBitmapRelease(BitmapFactory.decodeResource(
                        mAct.getResources(),
                        NPToolUtils.getIDFromDrawable(mAct, tabtoprelease)));

                npBookMarkDataList.get(index).setBookmarkBitmapPressed(BitmapFactory.decodeResource(
                        mAct.getResources(),
                        NPToolUtils.getIDFromDrawable(mAct,tabdownrelease)));

                npBookMarkDataList.get(index).setBookmarkBitmapTouched(BitmapFactory.decodeResource(
                        mAct.getResources(),
                        NPToolUtils.getIDFromDrawable(mAct, tabtop)));

                npBookMarkDataList.get(index).setBookmarkBitmapSelectTouched(BitmapFactory.decodeResource(
                        mAct.getResources(),
                        NPToolUtils.getIDFromDrawable(mAct, tabdown)));
            }
        }
    }

    /**
     * 初始化NicePlay AuthenticationBnt
     *
     * @param app                Android Application
     * @param AppId              官網AppID
     * @param AppKey             官網AppKey
     * @param base64
     */
    public void initPlayGameServices(Application app, String AppId, String AppKey, String base64) {
        initPlayGameServices(app, AppId, AppKey, base64, -1, "", 5, false);
    }

    public void initPlayGameServices(Application app, String AppId, String AppKey,String base64 ,boolean isAdjust) {
        initPlayGameServices(app, AppId, AppKey, base64, -1, "", 5, true);
    }

    /**
     * 初始化NicePlay AuthenticationBnt
     *
     * @param app                Android Application
     * @param AppId              官網AppID
     * @param AppKey             官網AppKey
     * @param base64             遊戲適用key
     * @param language           語系 (0:EN, 1:TW, 2:CN, 3:KR,4:JP)
     */
    public void initPlayGameServices(Application app, String AppId, String AppKey, String base64, int language) {
        if(language<=4) {
            initPlayGameServices(app, AppId, AppKey, base64, language, "", 5, false);
        }else if(language>4){
            initPlayGameServices(app, AppId, AppKey, base64, -1, "", language, false);
        }
    }

    public void initPlayGameServices(Application app, String AppId, String AppKey,String base64, int language,boolean isAdjust) {
        if(language<=4) {
            initPlayGameServices(app, AppId, AppKey, base64, language, "", 5, true);
        }else if(language>4){
            initPlayGameServices(app, AppId, AppKey, base64, -1, "", language, true);
        }
    }

    /**
     * 初始化NicePlay AuthenticationBnt
     *
     * @param app                Android Application
     * @param AppId              官網AppID
     * @param AppKey             官網AppKey
     * @param base64             遊戲用key
     * @param toolIconPosition   預設顯示機器人位置
     */
    public void initPlayGameServices(Application app, String AppId, String AppKey,String base64, int language, int toolIconPosition) {
        initPlayGameServices(app, AppId, AppKey, base64, language, "", toolIconPosition, false);
    }

    public void initPlayGameServices(Application app, String AppId, String AppKey, String base64, int language, int toolIconPosition,boolean isAdjust) {
        initPlayGameServices(app, AppId, AppKey, base64, language, "", toolIconPosition, true);
    }

    /**
     * 初始化NicePlay AuthenticationBnt
     *
     * @param app                Android Application
     * @param AppId              官網AppID
     * @param AppKey             官網AppKey
     * @param base64             遊戲用key
     * @param mainActivityFullPath   遊戲Main Activity的路徑與名字
     */
    public void initPlayGameServices(Application app, String AppId, String AppKey,String base64, String mainActivityFullPath) {
        initPlayGameServices(app, AppId, AppKey, base64, -1, mainActivityFullPath, 5, false);
    }

    public void initPlayGameServices(Application app, String AppId, String AppKey,String base64, String mainActivityFullPath,boolean isAdjust) {
        initPlayGameServices(app, AppId, AppKey, base64, -1, mainActivityFullPath, 5, true);
    }

    /**
     * 初始化NicePlay AuthenticationBnt
     *
     * @param app                Android Application
     * @param AppId              官網AppID
     * @param AppKey             官網AppKey
     * @param base64             遊戲用key
     * @param language           語系 (0:EN, 1:TW, 2:CN, 3:KR,4:JP)
     * @param mainActivityFullPath   遊戲Main Activity的路徑與名字
     */
    public void initPlayGameServices(Application app, String AppId, String AppKey, String base64, int language, String mainActivityFullPath) {
        initPlayGameServices(app, AppId, AppKey, base64, language, mainActivityFullPath, 5, false);
    }

    public void initPlayGameServices(Application app, String AppId, String AppKey, String base64, int language, String mainActivityFullPath,boolean isAdjust) {
        initPlayGameServices(app, AppId, AppKey, base64, language, mainActivityFullPath, 5, true);
    }

    /**
     * 初始化NicePlay AuthenticationBtn
     *
     * @param app                Android Application
     * @param AppId              官網AppID
     * @param AppKey             官網AppKey
     * @param base64             遊戲用key
     * @param mainActivityFullPath   遊戲Main Activity的路徑與名字
     * @param toolIconPosition   預設顯示機器人位置
     */
    public void initPlayGameServices(Application app, String AppId, String AppKey, String base64, String mainActivityFullPath, int toolIconPosition) {
        initPlayGameServices(app, AppId, AppKey, base64, -1, mainActivityFullPath, toolIconPosition, false);
    }

    public void initPlayGameServices(Application app, String AppId, String AppKey, String base64, String mainActivityFullPath, int toolIconPosition, boolean isAdjust) {
        initPlayGameServices(app, AppId, AppKey, base64, -1, mainActivityFullPath, toolIconPosition, true);
    }

    private int getConfigLocale(Locale config){
        if(config.equals(Locale.TAIWAN)||config.toString().contains("zh_TW"))
            return 1;
        else if(config.equals(Locale.CHINA)||config.toString().contains("zh_CN"))
            return 2;
        else if(config.equals(Locale.KOREA)||config.toString().contains("ko_KR"))
            return 3;
        else if(config.equals(Locale.JAPAN)||config.toString().contains("ja_JP"))
            return 4;
        return 0;
    }

    /**
     * 初始化NicePlay AuthenticationBtn
     *
     * @param application          Android Application
     * @param appId              官網AppID
     * @param appKey             官網AppKey
     * @param base64             遊戲用key
     * @param language           語系 (0:EN, 1:TW, 2:CN, 3:KR,4:JP)
     * @param mainActivityFullPath   遊戲Main Activity的路徑與名字
     * @param toolIconPosition   預設顯示機器人位置
     */
    public void initPlayGameServices(Application application, String appId, String appKey, String base64, int language, String mainActivityFullPath, int toolIconPosition, boolean  isAdjust) {
        int initlanguage = language;
        if(language==-1) {
            if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.N) {
                initlanguage = getConfigLocale(
                        application.getResources().getConfiguration().getLocales().get(0));
                Log.e("NPGameLog", "initlanguage = "+initlanguage);
            } else {
                initlanguage = getConfigLocale(application.getResources().getConfiguration().locale);
                Log.e("NPGameLog", "initlanguage = "+initlanguage);
            }
        }
        if(initlanguage>=0) nLanguage = initlanguage;
        this.mainActivityFullPath = mainActivityFullPath;
        if(toolIconPosition>=0) nToolIconPosition = toolIconPosition;
        NPPlayGameSDK.isAdjust = isAdjust;

        application.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
        AuthHttpClient.AppID = appId.toUpperCase().trim();
        AuthHttpClient.AppKey = appKey;
        NPPlayGameSDK.base64 = base64;
    }

    /**
     * 設定Google Play Login Requset Code (數值自訂)
     *
     * @param RequestCode    Request code值
     */

    public void setLoginRequestCode(int RequestCode) {
        RC_SIGN_IN = RequestCode;
    }

    private String getAldaTiaQueryString(){
        String urlstr = "";
        try{
            if(mAct!=null&&mAct.getIntent()!=null&&mAct.getIntent().getAction().equalsIgnoreCase("com.aldatia.action")) {
                Uri uri = mAct.getIntent().getData();
                if (uri == null){
                    Log.i("NPGameLog","outsite intent uri is null");
                    urlstr  = "";
                } else {
                    urlstr  = uri.getQuery();
                    Log.i("NPGameLog","getquerystr is "+urlstr);
                    if (urlstr == null) urlstr = "";
                }
            }else{
                Log.i("NPGameLog", "outsite intent is null");
                urlstr = "";
            }
        }catch(Exception e){
            Log.d("NPGameLog",e.toString());
            urlstr = "";
        }
        return urlstr;
    }

    private void onStart(Activity activity){
        if( InternetCustomDialog != null && InternetCustomDialog.isShowing()) {
            //停在錯誤的dialog
            return;
        }else if(reLoginCustomDialog != null && reLoginCustomDialog.isShowing()){
            //停在重登的dialog
            return;
        }else if(maintainCustomDialog != null && maintainCustomDialog.isShowing()){
            //停在維護的dialog
            return;
        }else {
            getHetmetInfo();
        }

    }

    /**
     * 遊戲若遇到帳號歸戶問題或於遊戲中其他相關頁面遇到需要刷新token的狀況，即可透過以下方法進入進行Access Token刷新
     *
     * @param gameActivity    遊戲MainActivity
     */
    public void refreshToken(Activity gameActivity) {
        this.mAct = gameActivity;
        createAuthHttpClient();
        isRefreshToken = true;
        Log.d("NPGameLog", "start refreshToken");
        if(loginCustomDialog != null && loginCustomDialog.isShowing()){
            Log.d("NPGameLog","loginCustomDialog is running");
            return;
        }else{
            try{
                if (LocalData.getFBOpenID(mAct, false).compareTo("") == 0 ||
                        LocalData.getFBOpenID(mAct, false).length() == 0) {//判斷是否利用FB登入
                    if (LocalData.getAuthPosition(mAct, false).compareTo("") == 0 ||
                            LocalData.getAuthPosition(mAct, false).length() == 0) {//判斷是否曾經登入過
                        SendListenerAfterActive("AldaTiaLogin", 28, "refreshToken getAuthPosition fail", null);
                        NPDebugLogUtils.sendDebugLogToServer(mAct, "Auth refreshToken", "refreshToken", "", "Log",  "RefreshToken not GetAuthPosition ");
                        Log.d("NPGameLog","AuthPosition = "+LocalData.getAuthPosition(mAct, false));
                    } else {
                        // processAuthJsonData saves these: take the stored login's, as the silent sign-in sets them
                        openID = LocalData.getOpenID(mAct, true);
                        NPLoginAccount = LocalData.getNPUserAccount(mAct, true);
                        NPLoginPassword = LocalData.getNPUserPassword(mAct, true);
                        if(LocalData.getAuthPosition(mAct, true).compareTo(NPPlayGameKeys.Google.toString())==0){
                            Log.d("NPGameLog", "refreshToken Google");
                            NPGameLog.d("NPGameLog", " google openid = " + LocalData.getOpenID(mAct, true) + ", OpenIDChannel = " + "Google");
                            aldaTiaApiConnection(AuthCommandType.OpenIDLogin, LocalData.getOpenID(mAct, true), "Google", "", "");
                        }else if(LocalData.getAuthPosition(mAct, true).compareTo(NPPlayGameKeys.Apple.toString())==0){
                            Log.d("NPGameLog", "refreshToken Apple");
                            NPGameLog.d("NPGameLog", " openid = " + LocalData.getOpenID(mAct, true) + ", OpenIDChannel = " + LocalData.getBindingChannel(mAct, true));
                            aldaTiaApiConnection(AuthCommandType.OpenIDLogin, LocalData.getOpenID(mAct, true), "Apple", "", "");
                        }else if(LocalData.getAuthPosition(mAct, true).compareTo(NPPlayGameKeys.ALDATIA.toString())==0){
                            Log.d("NPGameLog", "refreshToken ALDATIA");
                            NPGameLog.d("NPGameLog", " openid = " + LocalData.getOpenID(mAct, true) + ", OpenIDChannel = " + LocalData.getBindingChannel(mAct, true));
                            aldaTiaApiConnection(AuthCommandType.OpenIDLogin, LocalData.getOpenID(mAct, true), "9S", "", "");
                        }
                    }
                } else {//Facebook 登入
                    npFBAppID = NPUtil.getStringFromXml(mAct, "facebook_app_id");
                    npFBUID = LocalData.getFBOpenID(mAct, true);
                    npFBName = LocalData.getFBName(mAct, true);
                    aldaTiaApiConnection(AuthCommandType.FBLogin,
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            npFBAppID,
                            npFBUID);
                }
            }catch (Exception e){
                Log.d("NPGameLog","Exception = "+e.toString());
            }
        }
    }

    private void loginProcess(Activity activity){
        Log.i("NPGameLog", "loginProcess");
        LocalData.getSharedPreferencesAllData(activity);
        isRestart = false;
        Log.i("NPGameLog","Login Start");
        if (isInitPlayGameServices) {
            if(getAldaTiaQueryString().compareTo("")!=0||getAldaTiaQueryString().length()>0){
                Log.i("NPGameLog","QALogin from test");
                String queryString = getAldaTiaQueryString();
                String [] ary = queryString.split("_");
                String account = ary[0];
                String password = ary[1];
                if (account.compareTo("") == 0 && account.length() == 0 && password.compareTo("") == 0 && password.length() == 0){
                    mAct.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mAct, "QALogin登入失敗", Toast.LENGTH_LONG).show();
                        }
                    });
                }else {
                    aldaTiaApiConnection(AuthCommandType.QALogin,
                            "",
                            "",
                            account,
                            password);
                }
            }else{
                if(!isFirstSign()){
                    Log.i("NPGameLog","is not first sign");
                    if (LocalData.getFBOpenID(mAct, false).compareTo("") == 0 ||
                            LocalData.getFBOpenID(mAct, false).length() == 0) {//判斷是否利用FB登入
                        if(LocalData.getAuthPosition(activity,true).compareTo(NPPlayGameKeys.Google.toString())==0) {
                            if(checkGooglePlayAppInstalled()){
                                signInSilently();
                            }else {
                                aldaTiaApiConnection(AuthCommandType.GuestLogin,
                                        "",
                                        "",
                                        "",
                                        "");
                            }
                        }else if(LocalData.getAuthPosition(activity,true).compareTo(NPPlayGameKeys.ALDATIA.toString())==0){
                            aldaTiaApiConnection(AuthCommandType.GuestLogin,
                                    "",
                                    "",
                                    LocalData.getAccount(activity, true),
                                    LocalData.getPassword(activity, true));
                            Log.d("test","AuthPosition = "+LocalData.getAuthPosition(activity,true));
                            Log.d("test","Account = "+LocalData.getAccount(activity, true));
                            Log.d("test","Password = ******");
                        }else{
                            //非FB或Playgame或NicePlay的登入方式
                            Log.d("test","AuthPosition = "+LocalData.getAuthPosition(activity,true));
                            Log.d("test","Account = "+LocalData.getAccount(activity, true));
                            Log.d("test","Password = ******");
                        }
                    } else {//Facebook 登入
                        npFBAppID = NPUtil.getStringFromXml(mAct, "facebook_app_id");
                        npFBUID = LocalData.getFBOpenID(mAct, true);
                        npFBName = LocalData.getFBName(mAct, true);
                        aldaTiaApiConnection(AuthCommandType.FBLogin,
                                "",
                                "",
                                "",
                                "",
                                "",
                                "",
                                "",
                                "",
                                npFBAppID,
                                npFBUID);
                    }
                }else{
                    Log.d("NPGameLog", "isFirstSign - after");
                    if(checkGooglePlayAppInstalled()){
                        signInSilently();
                    }else {
                        aldaTiaApiConnection(AuthCommandType.GuestLogin,
                                "",
                                "",
                                "",
                                "");
                    }
                }
            }
        } else {
            Log.d("NPGameLog", "not init");
        }
    }

    private void onStop(Activity activity){
        Log.i("NPGameLog","isOnStop = true");
        isOnStop = true;
        isRestart = true;
        Log.d("NPGameLog",  "onStop(): disconnecting");
        if(InternetCustomDialog!=null&&InternetCustomDialog.isShowing())
            InternetCustomDialog.dismiss();

        if(loginCustomDialog!=null&&loginCustomDialog.isShowing()) {
            loginCustomDialog.dismiss();
            loginCustomDialog = null;
        }

        if (npCustomDialogFragment != null
                && npCustomDialogFragment.getDialog() != null
                && npCustomDialogFragment.getDialog().isShowing()){
            npCustomDialogFragment.getDialog().dismiss();
            npCustomDialogFragment = null;
        }

        if (npGuestWarnDialogFragment != null
                && npGuestWarnDialogFragment.getDialog() != null
                && npGuestWarnDialogFragment.getDialog().isShowing()) {
            npGuestWarnDialogFragment.getDialog().dismiss();
            npGuestWarnDialogFragment = null;
        }

        if (npGuestPromptDialogFragment != null
                && npGuestPromptDialogFragment.getDialog() != null
                && npGuestPromptDialogFragment.getDialog().isShowing()) {
            npGuestPromptDialogFragment.getDialog().dismiss();
            npGuestPromptDialogFragment = null;
        }

        if (aldaTiaVoiceLive != null) {
            aldaTiaVoiceLive.stopVoiceLive();
        }
    }

    //slient force login API
    public void signInSilently() {
        Log.d("NPGameLog", "signInSilently()");
        Log.d("NPGameLog", "mAct = " + mAct.toString());

        // Silent sign-in is tried first. On any failure it falls back to the interactive sign-in
        // screen, so calling this with no cached account always ends in a user prompt.
        mGoogleSignInClient.silentSignIn().addOnCompleteListener(mAct,
                new OnCompleteListener<GoogleSignInAccount>() {

                    @Override
                    public void onComplete(Task<GoogleSignInAccount> task) {
                        if (task.isSuccessful()) {
                            Log.d("NPGameLog", "signInSilently(): success");
                            onConnected(task.getResult());
                        } else {
                            Log.d("NPGameLog", "signInSilently(): failure", task.getException());
                            // Falls back to the interactive screen. The result arrives in the
                            // hosting Activity's onActivityResult with request code RC_SIGN_IN.
                            signInIntent();
                        }
                    }
                });
    }

    /**
     * Only logs the outcome. It changes no state and, unlike signInSilently, never falls back to
     * the sign-in screen.
     */
    public void signInCheck(GoogleSignInClient client) {
        client.silentSignIn().addOnCompleteListener(mAct,
                new OnCompleteListener<GoogleSignInAccount>() {

                    @Override
                    public void onComplete(Task<GoogleSignInAccount> task) {
                        if (task.isSuccessful()) {
                            Log.d("NPGameLog", "signInSilently(): success");
                            try {
                                GoogleSignInAccount account = task.getResult(ApiException.class);
                                if(account != null)
                                    Log.d("NPGameLog", "auth google ID =" + account.getId());
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        } else {
                            Log.d("NPGameLog", "signInSilently(): failure", task.getException());

                        }
                    }
                });
    }

    private void signInIntent() {
        mAct.startActivityForResult(mGoogleSignInClient.getSignInIntent(), RC_SIGN_IN);

    }

    //Logout API
    private void signOut() {
        // A successful sign-out reports code 0 to the listener. A failed one only logs. Either way
        // the players client is dropped.
        Log.d("NPGameLog", "signOut()");

        mGoogleSignInClient.signOut().addOnCompleteListener(mAct,
                new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            Log.d("NPGameLog", "signOut(): success");
                            SendListenerAfterActive("AldaTiaLogin", 0, "登出成功", null);
                        } else {
                            Log.d("NPGameLog", task.getException().toString());
                        }

                        onDisconnected();
                    }
                });
    }

    public void signOutCurrentAccount(final boolean isNeedRestart) {
        Log.d("NPGameLog", "signOutAccount()");
        // Order matters: Google wins only when the stored position is Google and an account is
        // signed in. Next comes any stored Facebook ID, then guest. If none match, no dialog is
        // shown.
        if (LocalData.getAuthPosition(mAct, true).compareTo(NPPlayGameKeys.Google.toString()) == 0
                && isSignedIn()) {
            Log.d("NPGameLog", "Google signOutCurreLogout");
            setLogOutDialog(AuthCommandType.GoogleLogout, isNeedRestart);

        } else if (LocalData.getFBOpenID(mAct, false).isEmpty() == false) { // Facebook Logout
            Log.d("NPGameLog", "Facebook Logout");
            setLogOutDialog(AuthCommandType.FBLogout, isNeedRestart);

        } else if (LocalData.getAuthPosition(mAct, true).compareTo(NPPlayGameKeys.ALDATIA.toString()) == 0){
            Log.d("NPGameLog", "Guest Logout");
            setLogOutDialog(AuthCommandType.GuestLogout, isNeedRestart);

        }
    }

    private void onDisconnected() {
        Log.d("NPGameLog", "onDisconnected()");
        // Cleared on every sign-out and rebuilt by onConnected on the next sign-in.
        mPlayersClient = null;
    }

    // set the logout alert dialog
    private void setLogOutDialog(final AuthCommandType type, final boolean isNeedRestart) {
        String message = "";
        int height = 150;
        switch (type) {
            case GoogleLogout:
                message = NPUtil.getStringFromXml(mAct, "np_logout_confirm_message");
                height = 150;
                break;

            case FBLogout:
                message = NPUtil.getStringFromXml(mAct, "np_logout_fb_confirm_message");
                height = 150;
                break;

            // Guest and any other type use the no-bind message with a taller dialog.
            default:
                message = NPUtil.getStringFromXml(mAct, "np_logout_no_bind_confirm_message");
                height = 250;
                break;
        }

        logoutCustomDialog = new CustomDialogV4(mAct, 350, height, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        logoutCustomDialog.setContentAlign(Gravity.CENTER).setDialogContentView(10).setDialogCancelable(true).setTitle(NPUtil.getStringFromXml(mAct, "np_logout_confirm_title")).setContent(message).setLeftButtonTxt(NPUtil.getStringFromXml(mAct, "np_logout_cancel"), 10).setRightButtonTxt(NPUtil.getStringFromXml(mAct, "np_logout_confirm"), 10).setLeftListener(new CustomDialogV4.onLeftListener() {
            @Override
            public void onClick(View view) {
                logoutCustomDialog.dismiss();
            }
        }).setRightListener(new CustomDialogV4.onRightListener() {
            @Override
            public void onClick(View view) {
                logoutCustomDialog.dismiss();
                switch (type){
                    // For Google, signOutFinish runs only when sign-out succeeds. onDisconnected
                    // runs either way.
                    case GoogleLogout:
                        mGoogleSignInClient.signOut().addOnCompleteListener(mAct,
                                new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(Task<Void> task) {
                                        if (task.isSuccessful()) {
                                            Log.d("NPGameLog", "signOut(): success");
                                            signOutFinish(isNeedRestart);
                                        } else {
                                            Log.d("NPGameLog", task.getException().toString());
                                        }
                                        onDisconnected();
                                    }
                                });

                        break;
                    case FBLogout:
                        // The Facebook logout result is not awaited, and signOutFinish follows at
                        // once.
                        facebookLogout();
                        signOutFinish(isNeedRestart);
                        break;
                    default:
                        signOutFinish(isNeedRestart);
                        break;
                }
            }
        });
        logoutCustomDialog.show();
    }

    public void setLogInDialog() {
        String message = NPUtil.getStringFromXml(mAct, "np_relogin_confirm_message");
        Log.d("NPGameLog","into  + setLogInDialog");

        reLoginCustomDialog = new CustomDialogV4(mAct, 350, 150, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        // The dialog is not cancelable, so the user must pick Google (silent sign-in, then the
        // sign-in screen) or guest login.
        reLoginCustomDialog.setContentAlign(Gravity.CENTER).setDialogContentView(10).setDialogCancelable(false).setTitle(NPUtil.getStringFromXml(mAct, "np_relogin_title")).setContent(message).setLeftButtonTxt(NPUtil.getStringFromXml(mAct, "np_relogin_google"), 10).setRightButtonTxt(NPUtil.getStringFromXml(mAct, "np_relogin_guest"), 10).setLeftListener(new CustomDialogV4.onLeftListener() {
            @Override
            public void onClick(View view) {
                reLoginCustomDialog.dismiss();
                signInSilently();
            }
        }).setRightListener(new CustomDialogV4.onRightListener() {
            @Override
            public void onClick(View view) {
                reLoginCustomDialog.dismiss();
                aldaTiaApiConnection(AuthCommandType.GuestLogin, "", "", "", "");
            }
        });
        reLoginCustomDialog.show();
    }

    /**
     * Called after a successful sign-in. It loads the current player, reports name and icon, then
     * picks the server command from the switch and bind flags.
     */
    private void onConnected(GoogleSignInAccount googleSignInAccount) {
        Log.d("NPGameLog", "onConnected(): connected to Google APIs");

        mPlayersClient = Games.getPlayersClient(mAct, googleSignInAccount);


        // The callback is registered without an Activity, so it is not tied to the activity
        // lifecycle as the sign-in listeners are.
        mPlayersClient.getCurrentPlayer().addOnCompleteListener(new OnCompleteListener<Player>() {
            @Override
            public void onComplete(Task<Player> task) {
                if (task.isSuccessful()) {
                    // Success is reported to the listener before openID is read. Any exception
                    // here, including a null icon URI, shows a toast and returns. In that case
                    // none of the server calls below run and openID keeps its previous value.
                    try {
                        playGameName = task.getResult().getDisplayName();
                        Bundle bundle = new Bundle();
                        bundle.putString(NPPlayGameKeys.DISPLAYNAME.toString(), playGameName);
                        bundle.putString(NPPlayGameKeys.ICONIMAGEURL.toString(), task.getResult().getIconImageUri().toString());
                        SendListenerAfterActive("AldaTiaLogin", 10, "Google Play Sign in Success", bundle);
                        openID = task.getResult().getPlayerId();

                        GamesClient gamesClient = Games.getGamesClient(mAct, GoogleSignIn.getLastSignedInAccount(mAct));

                        // Play Games popups are anchored to this activity's decor view at the top
                        // centre of the screen.
                        gamesClient.setGravityForPopups(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                        gamesClient.setViewForPopups(mAct.getWindow().getDecorView());


                    }catch (Exception e){
                        Log.d("NPGameLog", "getCurrentPlayer Exception " + e.toString());

                        mAct.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mAct, NPUtil.getStringFromXml(mAct, "np_login_fail_toast"), Toast.LENGTH_LONG).show();
                            }
                        });
                        return;
                    }


                    // Switch flow: with no stored auth position the Google ID is only queried. If
                    // the same Google player is already stored, nothing is sent and the dialog
                    // closes with code -26. A different Google player or a guest gets
                    // SwitchOpenID. Any other stored position clears the flag and makes no server
                    // call.
                    if (isSwitchAccount == true) {
                        String msg = "";
                        if (LocalData.getAuthPosition(mAct, false).compareTo("") == 0 || LocalData.getAuthPosition(mAct, false).length() == 0) {
                            msg = "isSwitchAccount = true , " + AuthCommandType.QuerySwitchOpenID.toString();
                            aldaTiaApiConnection(AuthCommandType.QuerySwitchOpenID, openID, "Google", "", "");
                        } else if (LocalData.getAuthPosition(mAct, true).compareTo(NPPlayGameKeys.Google.toString()) == 0) {
                            if (openID.equalsIgnoreCase(LocalData.getOpenID(mAct,true))) {
                                // switchBindCustomDialog must already exist whenever
                                // isSwitchAccount is true, because this path dismisses it.
                                switchBindCustomDialog.dismiss();
                                isSwitchAccount = false;
                                SendListenerAfterActive("AldaTiaLogin", -26, "SwitchBindDialogClose", null);
                                return;
                            }
                            msg = "isSwitchAccount = true , " + AuthCommandType.SwitchOpenID.toString() + "from another google";
                            aldaTiaApiConnection(AuthCommandType.SwitchOpenID, openID, "Google", "", "");
                        } else if (LocalData.getAuthPosition(mAct, true).compareTo(NPPlayGameKeys.ALDATIA.toString()) == 0) {
                            msg = "isSwitchAccount = true , " + AuthCommandType.SwitchOpenID.toString() + "from another guest";
                            aldaTiaApiConnection(AuthCommandType.SwitchOpenID, openID, "Google", "", "");
                        } else {
                            isSwitchAccount = false;
                            Log.d("test", LocalData.getAuthPosition(mAct, true));
                            msg = "isSwitchAccount = true , " + "local have AuthPosition but not both Google and AldaTia";

                        }
                        AldaTiaGBillingInBackGroundV3.sendDebugLogToServer(mAct, "Auth", "onConnected", "UserAction", "Log", msg);
                    } else if (isBindAccount == true) {
                        String msg = "isBindAccount = true , " + AuthCommandType.QueryOpenID.toString();
                        // The bind target is kept in fields so it outlives this callback.
                        bindingOpenID = openID;
                        bindingOpenIDChannel = "Google";
                        aldaTiaApiConnection(AuthCommandType.QueryOpenID, bindingOpenID, bindingOpenIDChannel, "", "");
                        // The tool-list language is only reapplied on Android N and later.
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                            NPToolUtils.settingToolListLanguage(mAct);
                        AldaTiaGBillingInBackGroundV3.sendDebugLogToServer(mAct, "Auth", "onConnected", "UserAction", "Log", msg);
                    } else {
                        aldaTiaApiConnection(AuthCommandType.OpenIDLogin, openID, "Google", "", "");
                    }
                } else {
                    Log.d("NPGameLog", "getCurrentPlayer error");
                    if(task.getException() != null) {
                        NPDebugLogUtils.sendDebugLogToServer(mAct, "Google Auth", "onConnected", "", "Exception", task.getException().toString());
                        Log.d("NPGameLog", "getCurrentPlayer Error Exception "+ task.getException());
                    }
                    //signOut and check
                    isUnnormalLogin = true;
                    signOut();
                    signInSilently();


                }
            }
        });

    }

    //get Google play game Achievements UI
    public void showAchievements() {
        if (isInitPlayGameServices) {
            if (isSignedIn() == true) {
                // Nothing happens if the intent request fails, because only a success listener is
                // attached.
                Games.getAchievementsClient(mAct, GoogleSignIn.getLastSignedInAccount(mAct))
                        .getAchievementsIntent()
                        .addOnSuccessListener(new OnSuccessListener<Intent>() {
                            @Override
                            public void onSuccess(Intent intent) {
                                mAct.startActivityForResult(intent, RC_ACHIEVEMENT_UI);
                            }
                        });
            }
        } else {
            Log.d("NPGameLog", "not init");
        }
    }

    //get Google play game Leaderboard UI
    public void showLeaderboards(String LeaderboardID) {
        if (isInitPlayGameServices) {
            if (isSignedIn() == true) {
                Games.getLeaderboardsClient(mAct, GoogleSignIn.getLastSignedInAccount(mAct))
                        .getLeaderboardIntent(LeaderboardID)
                        .addOnSuccessListener(new OnSuccessListener<Intent>() {
                            @Override
                            public void onSuccess(Intent intent) {
                                mAct.startActivityForResult(intent, RC_LEADERBOARD_UI);
                            }
                        });
            }
        } else {
            Log.d("NPGameLog", "not init");
        }
    }

    //check google play signin state
    public boolean isSignedIn() {
        // This has a side effect: each time no account is cached, the listener gets code 2 "not
        // sign in". Every guarded Games call below can trigger it.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(mAct);
        if (account != null)
            return true;
        else
            SendListenerAfterActive("AldaTiaLogin", 2, "not sign in", null);
        return false;
    }

    public void unlockAccomplishments(String AccomplishmentsID) {
        if (isInitPlayGameServices) {
            if (isSignedIn() == true) {
                Games.getAchievementsClient(mAct, GoogleSignIn.getLastSignedInAccount(mAct))
                        .unlock(AccomplishmentsID);
            }
        } else {
            Log.d("NPGameLog", "not init");
        }
    }

    public void incrementAccomplishments(String AccomplishmentsID, int numAchievements) {
        if (isInitPlayGameServices) {
            if (isSignedIn() == true) {
                Games.getAchievementsClient(mAct, GoogleSignIn.getLastSignedInAccount(mAct))
                        .increment(AccomplishmentsID, numAchievements);
            }
        } else {
            Log.d("NPGameLog", "not init");
        }
    }

    // set score to leaderboard
    public void submitScoreToLeaderboards(String LeaderboardID, int score) {
        if (isInitPlayGameServices) {
            if (isSignedIn() == true) {
                Games.getLeaderboardsClient(mAct, GoogleSignIn.getLastSignedInAccount(mAct))
                        .submitScore(LeaderboardID, score);
            }
        } else {
            Log.d("NPGameLog", "not init");
        }
    }

    public void incrementEvents(String EventsID, int incrementAmount) {
        if (isInitPlayGameServices) {
            if (isSignedIn() == true) {
                Games.getEventsClient(mAct, GoogleSignIn.getLastSignedInAccount(mAct))
                        .increment(EventsID, incrementAmount);
            }
        } else {
            Log.d("NPGameLog", "not init");
        }
    }

    public void getFBfanpage() {
        aldaTiaApiConnection(AuthCommandType.FBFanPage, "", "", "", "");

    }

    public void getNaverpage() {
        aldaTiaApiConnection(AuthCommandType.NaverPage, "", "", "", "");

    }

    private static void intofbfansclub(Activity act, String FBpath, String SharedURL) {

        boolean isInstalled = isAppInstalled("com.facebook.katana");

        if (isInstalled) {

            //Trys to make intent with FB's URI
            String facebookUrl = "fb://page/" + FBpath;
            Intent facebookIntent = new Intent(Intent.ACTION_VIEW);
            facebookIntent.setData(Uri.parse(facebookUrl));
            act.startActivity(facebookIntent);
        } else {

            // Duration 0 is Toast.LENGTH_SHORT. The application context comes from the Facebook
            // SDK, which must already be initialised.
            Toast.makeText(FacebookSdk.getApplicationContext(), "facebook app not installing", 0).show();
            String facebookUrl = SharedURL;

            String content = NPToolUtils.getStringFromXml(act, "to_browser_dialog_content");
            String menu1 = NPToolUtils.getStringFromXml(act, "to_browser_btn_1");
            String menu2 = NPToolUtils.getStringFromXml(act, "to_browser_btn_2");

            final NPDialogFragment npDialogFragment = new NPDialogFragment();
            Bundle args = new Bundle();
            args.putString("content", content);
            args.putString("leftbtn", menu1);
            args.putString("rightbtn", menu2);
            npDialogFragment.setArguments(args);
            npDialogFragment.setCancelable(false);
            // Copied to a final local so the anonymous listener can capture it.
            final String url = facebookUrl;
            npDialogFragment.setNegativeButtonListener(new NPDialogFragment.onNegativeButtonListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    npDialogFragment.dismiss();
                }
            });
            npDialogFragment.setPositiveButtonListener(new NPDialogFragment.onPositiveButtonListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    act.startActivity(intent);
                }
            });
            npDialogFragment.show(act.getFragmentManager(), "TAG");
        }


    }

    private static void intoNaverCafe(Activity act, String URL) {
        String naverintent = "navercafe://cafe?cafeUrl=";
        boolean isInstalled = isAppInstalled("com.nhn.android.navercafe");
        if (isInstalled) {
            naverintent = "navercafe://cafe?cafeUrl=" + URL;
            Intent urlIntent = new Intent(Intent.ACTION_VIEW);
            urlIntent.setData(Uri.parse(naverintent));
            act.startActivity(urlIntent);
        } else {
            Toast.makeText(FacebookSdk.getApplicationContext(), "naver cafe app not installing", 0).show();
            String facebookUrl = "https://cafe.naver.com/" + URL;

            String content = NPToolUtils.getStringFromXml(act, "to_browser_dialog_content");
            String menu1 = NPToolUtils.getStringFromXml(act, "to_browser_btn_1");
            String menu2 = NPToolUtils.getStringFromXml(act, "to_browser_btn_2");


            final NPDialogFragment npDialogFragment = new NPDialogFragment();
            Bundle args = new Bundle();
            args.putString("content", content);
            args.putString("leftbtn", menu1);
            args.putString("rightbtn", menu2);
            npDialogFragment.setArguments(args);
            npDialogFragment.setCancelable(false);
            final String url = facebookUrl;
            npDialogFragment.setNegativeButtonListener(new NPDialogFragment.onNegativeButtonListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    npDialogFragment.dismiss();
                }
            });
            npDialogFragment.setPositiveButtonListener(new NPDialogFragment.onPositiveButtonListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    act.startActivity(intent);
                }
            });
            npDialogFragment.show(act.getFragmentManager(), "TAG");
        }
    }

    /**
     * Despite the name, the argument is a package name. Any NameNotFoundException counts as not
     * installed.
     */
    public static boolean isAppInstalled(String uri) {
        PackageManager pm = FacebookSdk.getApplicationContext().getPackageManager();
        boolean app_installed = false;
        try {
            // On Android 11 and later, packages hidden by package-visibility rules also throw here
            // and read as not installed.
            pm.getApplicationInfo(uri, 0);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * The host Activity must forward its results here. The billing branch is an else-if of the
     * RC_SIGN_IN test, so it is never reached for RC_SIGN_IN. The other codes are checked on their
     * own.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("NPGameLog", "onActivityResult");

        // This result carries an int "code" and a nested "bundle" in its extras. Codes 1, 2 and 3
        // map to listener events 24, 25 and 35 with that bundle. Any other code is only logged.
        if (requestCode == 1118) {
            if (data == null) {
                Log.d("NPError", "AuthToolresultCode onActivityResult Intent data is null ");
                return;
            }

            int AuthToolresultCode = data.getExtras().getInt("code");
            Bundle msg = data.getExtras().getBundle("bundle");

            Log.d("AuthToolresultCode", "AuthToolresultCode = " + AuthToolresultCode);
            if (AuthToolresultCode == 1) {
                SendListenerAfterActive("AldaTiaLogin", 24, "binding successful", msg);
            }
            if (AuthToolresultCode == 2) {
                SendListenerAfterActive("NPGoogleSwitch", 25, "switch account successful", msg);
            }
            if (AuthToolresultCode == 3) {
                SendListenerAfterActive("AldaTiaLogin", 35, "Account transfer success", msg);
            }
        }

        if (requestCode == RC_SIGN_IN) {
            Log.d("NPGameLog", "resultCode = " + resultCode);
            if (data == null) {
                Log.d("NPError", "RC_SIGN_IN onActivityResult Intent data is null ");
                return;
            }
            // Success is decided by the GoogleSignInResult, but the account itself is taken from
            // the Task API on the same intent.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result != null && result.isSuccess()) {
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                try {
                    GoogleSignInAccount gsia = task.getResult(ApiException.class);
                    onConnected(gsia);

                } catch (ApiException e) {
                    // The ApiException status code indicates the detailed failure reason.
                    NPDebugLogUtils.sendDebugLogToServer(mAct, "Google Auth", "onActivityResult", "", "Exception", e.toString());
                    // The session is marked disconnected before the error dialog. runOnUiThread
                    // keeps the dialog on the main thread whichever thread called in.
                    onDisconnected();
                    mAct.runOnUiThread(new Runnable() {
                        public void run() {

                            new AlertDialog.Builder(mAct)
                                    .setMessage("err")
                                    .setNeutralButton(android.R.string.ok, null)
                                    .show();
                        }
                    });
                }
            } else {
                NPDebugLogUtils.sendDebugLogToServer(mAct, "Google Auth", "onActivityResult", "", "Status",
                        result != null ? result.getStatus().toString() : "null");
                // The order matters. A failed bind is dropped quietly and clears its flag. A
                // switch is handled next. Only then are the signed-in retry and the guest fallback
                // tried, so a failed bind or switch never ends in guest login.
                Log.d("NPGameLog", "!=RESULT_OK");
                if (isBindAccount) {
                    isBindAccount = false;
                    return;
                }

                // When the stored auth position is Google, the sign-in intent is launched again
                // and isSwitchAccount stays true, so the next failure comes back here. Any other
                // position ends the switch.
                if (isSwitchAccount) {
                    if (LocalData.getAuthPosition(mAct, true).compareTo(NPPlayGameKeys.Google.toString()) == 0)
                        signInIntent();
                    else
                        isSwitchAccount = false;

                    return;
                }

                // The session still reads as signed in although this attempt failed, so it is
                // signed out first and then retried silently.
                if (isSignedIn()) {
                    NPDebugLogUtils.sendDebugLogToServer(mAct, "Google Auth", "onActivityResult", "", "Log", "是登入狀態但登入失敗，登出在呼叫google登入");
                    Log.w("NPGameLog", "是登入狀態但登入失敗");
                    signOut();
                    signInSilently();
                } else {
                    Log.w("NPGameLog", "登入取消OR失敗後快速註冊");
                    // With no session, the user falls back to a guest login with all parameters
                    // empty.
                    aldaTiaApiConnection(AuthCommandType.GuestLogin, "", "", "", "");
                }
            }
        }else if(checkClassDef("com.aldatia.niceplaygb.AldaTiaGBillingV3") && requestCode == AldaTiaGBillingV3.GBillingLive_REQUEST){
            // This runs only when checkClassDef found the billing class. The short-circuit keeps
            // AldaTiaGBillingV3 from being touched when that module is absent.
            try {
                int resultCode_ = data.getExtras().getInt(AldaTiaGBillingV3.code);
                String message = data.getExtras().getString(AldaTiaGBillingV3.message);

                // For code 1 the reported message is replaced by the trade id extra.
                if (resultCode_ == 1) {
                    message = data.getExtras().getString(AldaTiaGBillingV3.Tradeid);
                }
                Log.d("NPGameLog" , "GBillingLive_REQUEST code : "+ resultCode_+" message : "+ message);
				// The result goes to the voice-live billing singleton. Any exception here,
				// including missing extras, is printed and the call is skipped.
				AldaTiaVoiceLiveGBillingV3.getInstance().sendOnAldaTiaTradeGoogleFinished(resultCode_,message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The Google ID token is exchanged for a Firebase credential. A successful Firebase
        // sign-in only logs the provider entries and fires no listener. An ApiException leaves all
        // state unchanged.
        if (requestCode == GP_SIGN_IN) {
            Task<GoogleSignInAccount> task =
                    GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                if (account != null) {

                    // Only the ID token is passed. The access token argument is null.
                    AuthCredential credential = GoogleAuthProvider.getCredential(account.getIdToken(), null);
                    mAuth.signInWithCredential(credential)
                            .addOnCompleteListener(mAct, new OnCompleteListener<AuthResult>() {
                                @Override
                                public void onComplete(Task<AuthResult> task) {
                                    if (task.isSuccessful()) {
                                        FirebaseUser user = mAuth.getCurrentUser();
                                        List<? extends UserInfo> infoProvider = user.getProviderData();
                                        for (UserInfo tmpData : infoProvider) {
                                            tmpData.getProviderId();
                                            Log.d("NPGameLog", "provider uid = " + tmpData.getUid()
                                                    + ", name = " + tmpData.getDisplayName()
                                                    + ", email = " + tmpData.getEmail());
                                        }
                                    }
                                }
                            });
                }

            } catch (ApiException e) {
            }
        }
    }

    /**
     * A successful claim decodes the milestone's reward bytes as UTF-8 and sends them as event 4
     * under the REWARD key. A failed claim shows a toast and sends no event.
     */
    private void onMilestoneClaimed(Quests.ClaimMilestoneResult milestoneResult) {
        try {
            if (milestoneResult.getStatus().isSuccess()) {
                String str = new String(
                        milestoneResult.getQuest().getCurrentMilestone().getCompletionRewardData(), "UTF-8");
                Bundle Quest_msg = new Bundle();
                Quest_msg.putString(NPPlayGameKeys.REWARD.toString(), str);

                SendListenerAfterActive("AldaTiaLogin", 4, "Quest was completed , got a reward", Quest_msg);
            } else {
                Log.e("NPGameLog", "Reward was not claimed due to error.");
                Toast.makeText(mAct, "Reward was not claimed due to error.", Toast.LENGTH_LONG).show();
            }
        } catch (UnsupportedEncodingException e) {
            // Should not happen, all strings are UTF-8 compatible
            e.printStackTrace();
        }
    }

    /**
     * This launches the Play Games app's launcher activity. It needs both isInitPlayGameServices
     * and the app being installed, and it is silent when the app is missing.
     */
    public void goToPlayVideo() {
        if (isInitPlayGameServices) {
            if (checkGooglePlayGameAppInstalled()) {

                Intent launchIntent = new Intent();
                launchIntent = mAct.getPackageManager().getLaunchIntentForPackage("com.google.android.play.games");
                launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                mAct.startActivity(launchIntent);

            }
        } else {
            Log.d("NPGameLog", "not init");
        }


    }

    /**
     * This scans every installed package for either store package name. Absence is also reported
     * to the debug log server.
     */
    private boolean checkGooglePlayAppInstalled() {
        PackageManager pm = mAct.getApplication().getPackageManager();
        List<PackageInfo> packageInfos = pm.getInstalledPackages(0);

        for (PackageInfo packageInfo : packageInfos) {
            String pn = packageInfo.packageName;
            if (pn.equals("com.google.market") || pn.equals("com.android.vending")) {
                Log.i("NPGameLog", "GooglePlayApp exist");
                return true;
            }
        }
        NPDebugLogUtils.sendDebugLogToServer(mAct, "Google Auth", "checkGooglePlayAppInstalled", "", "Log", "GooglePlayApp not exist");
        Log.i("NPGameLog", "GooglePlayApp not exist");
        return false;
    }

    private boolean checkGooglePlayGameAppInstalled() {
        PackageManager pm = mAct.getApplication().getPackageManager();
        List<PackageInfo> packageInfos = pm.getInstalledPackages(0);

        for (PackageInfo packageInfo : packageInfos) {
            String pn = packageInfo.packageName;
            if (pn.equals("com.google.android.play.games")) {
                return true;
            }
        }
        return false;
    }

    /**
     * This is true only when both the stored auth position and the Facebook open id are empty. Any
     * exception while reading local data also counts as a first sign-in.
     */
    private boolean isFirstSign() {
        try {
            if (LocalData.getAuthPosition(mAct, false).equalsIgnoreCase("") || LocalData.getAuthPosition(mAct, false).length() == 0) {
                if (LocalData.getFBOpenID(mAct, false).equalsIgnoreCase("") || LocalData.getFBOpenID(mAct, false).length() == 0) {

                    Log.d("NPFirstLogin", "is first login");
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            NPDebugLogUtils.sendDebugLogToServer(mAct, "Google Auth", "isFirstSign", "", "Exception", e.toString());

            return true;
        }
    }

    /**
     * The HTTP client is created once and reused, but every call installs a new listener on it.
     */
    private void createFacebookHttpClient() {
        if (authhttpclient == null) {
            authhttpclient = new AuthHttpClient(mAct);
        }
        authhttpclient.setFackbookHttpListener(new AuthHttpClient.OnFacebookHttpListener() {
            @Override
            public void onEvent(final int resultCode, final String msg, final String jsonData, final int requestActionCode) {

                // resultCode 1 and 0 branch on the request and on isChannelBinding("FB"), where 1
                // and 0 are handled and any other value logs out of Facebook. Code -136 and all
                // other codes log out and show the code in a toast.
                switch (resultCode) {
                    case 1:

                        if (requestActionCode == AuthCommandType.QueryFBConnection.getIntValue()) {

                            // The Facebook account is already bound, so the user is asked to
                            // confirm a switch. In every dialog here the negative button logs out
                            // of Facebook and saves empty Facebook info marked "false".
                            if (isChannelBinding("FB") == 1) {
                                NPDialogFragment mydialog = new NPDialogFragment();
                                Bundle ArgumentData = new Bundle();
                                ArgumentData.putString("content", NPUtil.getStringFromXml(mAct, "bind_switch_dialog_description2"));
                                ArgumentData.putString("leftbtn", NPUtil.getStringFromXml(mAct, "bind_switch_dialog_button4"));
                                ArgumentData.putString("rightbtn", NPUtil.getStringFromXml(mAct, "bind_switch_dialog_button5"));
                                mydialog.setArguments(ArgumentData);
                                mydialog.setNegativeButtonListener(new NPDialogFragment.onNegativeButtonListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Log.d("NPGameLogFB", "否");
                                        facebookLogout();
										LocalData.saveFacebookInfo(mAct,"","","","","","false","");
                                    }
                                });
                                mydialog.setPositiveButtonListener(new NPDialogFragment.onPositiveButtonListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Log.d("NPGameLogFB", "是");
                                        // The switch request carries only the Facebook app id and
                                        // uid. All other fields are empty.
                                        aldaTiaApiConnection(AuthCommandType.FBSwitch, "", "", "", "", "", "", "", "", npFBAppID, npFBUID);
                                    }
                                });
                                mydialog.show(mAct.getFragmentManager(), "TAG");
                            } else if (isChannelBinding("FB") == 0) {
                                // The Facebook id is unbound, so it is bound to the current
                                // account using the stored account and NP uid.
                                aldaTiaApiConnection(AuthCommandType.FBBinding, "", "", LocalData.getAccount(mAct, true), "", LocalData.getNPUid(mAct, true), "", "", "", npFBAppID, npFBUID);
                            } else {
                                facebookLogout();
                                LocalData.saveFacebookInfo(mAct,"","","","","","false","");
                            }

                        } else if (requestActionCode == AuthCommandType.FBBinding.getIntValue()) {
                            processFBJsonData(jsonData, requestActionCode);
                        } else if (requestActionCode == AuthCommandType.FBSwitch.getIntValue()) {
                            processFBJsonData(jsonData, requestActionCode);
                        } else if (requestActionCode == AuthCommandType.FBLogin.getIntValue()) {
                            processFBJsonData(jsonData, requestActionCode);
                        }

                        break;
                    case 0:
                        if (requestActionCode == AuthCommandType.QueryFBConnection.getIntValue()) {
                            if (isChannelBinding("FB") == 1) {
                                String NPUID = "";
                                try {
                                    // If parsing fails, NPUID stays empty and is still compared
                                    // with the local uid below.
                                    JSONObject json = new JSONObject(jsonData);
                                    NPUID = json.getString("NPUID");
                                    json.getString("Account");
                                } catch (Exception ex) {
                                    Log.d("NPGameLog", ex.toString());
                                }

                                // When the server's NPUID equals the local one, the Facebook info
                                // is just saved as bound ("true") and no dialog is shown.
                                if (NPUID.compareTo(LocalData.getNPUid(mAct, true)) == 0) {
                                    LocalData.saveFacebookInfo(mAct, npFBUID, npFBName, "", "", "", "true", "");

                                } else {
                                    NPDialogFragment mydialog = new NPDialogFragment();
                                    Bundle ArgumentData = new Bundle();
                                    ArgumentData.putString("content", NPUtil.getStringFromXml(mAct, "bind_switch_dialog_description2"));
                                    ArgumentData.putString("leftbtn", NPUtil.getStringFromXml(mAct, "bind_switch_dialog_button4"));
                                    ArgumentData.putString("rightbtn", NPUtil.getStringFromXml(mAct, "bind_switch_dialog_button5"));
                                    mydialog.setArguments(ArgumentData);
                                    mydialog.setNegativeButtonListener(new NPDialogFragment.onNegativeButtonListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Log.d("NPGameLogFB", "否");
                                            facebookLogout();
											LocalData.saveFacebookInfo(mAct,"","","","","","false","");
                                        }
                                    });
                                    mydialog.setPositiveButtonListener(new NPDialogFragment.onPositiveButtonListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Log.d("NPGameLogFB", "是");
                                            aldaTiaApiConnection(AuthCommandType.FBSwitch, "", "", "", "", "", "", "", "", npFBAppID, npFBUID);
                                        }
                                    });
                                    mydialog.show(mAct.getFragmentManager(), "TAG");
                                }
                            } else if (isChannelBinding("FB") == 0) {
                                // The dialog text depends on other bindings. description3 is used
                                // when neither Google nor GameCenter is bound, and description2
                                // when either is. Both dialogs offer the same switch.
                                if (isChannelBinding("Google") == 0 && isChannelBinding("GameCenter") == 0) {
                                    NPDialogFragment mydialog = new NPDialogFragment();
                                    Bundle ArgumentData = new Bundle();
                                    ArgumentData.putString("content", NPUtil.getStringFromXml(mAct, "bind_switch_dialog_description3"));
                                    ArgumentData.putString("leftbtn", NPUtil.getStringFromXml(mAct, "bind_switch_dialog_button4"));
                                    ArgumentData.putString("rightbtn", NPUtil.getStringFromXml(mAct, "bind_switch_dialog_button5"));
                                    mydialog.setArguments(ArgumentData);
                                    mydialog.setNegativeButtonListener(new NPDialogFragment.onNegativeButtonListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Log.d("NPGameLogFB", "否");
                                            facebookLogout();
											LocalData.saveFacebookInfo(mAct,"","","","","","false","");
                                        }
                                    });
                                    mydialog.setPositiveButtonListener(new NPDialogFragment.onPositiveButtonListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Log.d("NPGameLogFB", "是");
                                            aldaTiaApiConnection(AuthCommandType.FBSwitch, "", "", "", "", "", "", "", "", npFBAppID, npFBUID);
                                        }
                                    });
                                    mydialog.show(mAct.getFragmentManager(), "TAG");
                                } else if (isChannelBinding("Google") == 1 || isChannelBinding("GameCenter") == 1) {
                                    NPDialogFragment mydialog = new NPDialogFragment();
                                    Bundle ArgumentData = new Bundle();
                                    ArgumentData.putString("content", NPUtil.getStringFromXml(mAct, "bind_switch_dialog_description2"));
                                    ArgumentData.putString("leftbtn", NPUtil.getStringFromXml(mAct, "bind_switch_dialog_button4"));
                                    ArgumentData.putString("rightbtn", NPUtil.getStringFromXml(mAct, "bind_switch_dialog_button5"));
                                    mydialog.setArguments(ArgumentData);
                                    mydialog.setNegativeButtonListener(new NPDialogFragment.onNegativeButtonListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Log.d("NPGameLogFB", "否");
                                            facebookLogout();
											LocalData.saveFacebookInfo(mAct,"","","","","","false","");
                                        }
                                    });
                                    mydialog.setPositiveButtonListener(new NPDialogFragment.onPositiveButtonListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Log.d("NPGameLogFB", "是");
                                            aldaTiaApiConnection(AuthCommandType.FBSwitch, "", "", "", "", "", "", "", "", npFBAppID, npFBUID);
                                        }
                                    });
                                    mydialog.show(mAct.getFragmentManager(), "TAG");
                                } else {
                                    // This is reached only when the Google or GameCenter binding
                                    // check returns a value other than 0 or 1.
                                    mAct.runOnUiThread(new Runnable() {
                                        public void run() {
                                            Toast.makeText(mAct, "不可預期錯誤", Toast.LENGTH_LONG).show();
                                        }
                                    });
                                }
                            } else {
                                facebookLogout();
								LocalData.saveFacebookInfo(mAct,"","","","","","false","");
                            }
                        } else {
                            facebookLogout();
                            // Toasts are posted through runOnUiThread so they show whatever thread
                            // delivers the event.
                            mAct.runOnUiThread(new Runnable() {
                                public void run() {
                                    Toast.makeText(mAct, "不可預期錯誤", Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                        break;
                    case -136:
                        facebookLogout();
                        mAct.runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(mAct, "第三方串接資訊錯誤(" + resultCode + ")", Toast.LENGTH_LONG).show();
                            }
                        });
                        break;
                    default:
                        facebookLogout();
                        mAct.runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(mAct, "不可預期錯誤(" + resultCode + ")", Toast.LENGTH_LONG).show();
                            }
                        });
                        break;
                }
            }
        });
    }

    // 工具圖示的實體檔下載方法（設定listener，下載完成後在此處理）
    private void createImageLoadingClient() {
        // Created once and reused. Each call sets the listener again.
        if (asyncImageLoader == null) asyncImageLoader = new AsyncImageLoader(10);

        asyncImageLoader.setImageLoadedListener(new AsyncImageLoader.ImageLoadedListener() {

            @Override
            public void imageLoaded(int resault, int position, int img_type, Bitmap bitmap) {

                // 由這行判斷是否為下載成功（1）
                // A picture of a batch whose bookmark list has been emptied since (a VIP reply
                // reloads the bookmarks) has no entry left to go to.
                if (resault == 1 && position < npBookMarkDataList.size()) {
                    // Counts successful loads only. A failed image leaves the count below
                    // imageJsonArray.length(), so the block below is not reached for that batch.
                    // The counter is static and is not reset here.
                    taskCount++;

                    switch (NPLoadingImageType.valueOf(img_type)) {
                        case TOOLLIST_BOOKMARK1:

                            // position indexes npBookMarkDataList and must be within its bounds.
                            // The bitmap is stored on the item and cached under the release URL.
                            npBookMarkDataList.get(position).setBookmarkBitmapRelease(bitmap);
                            mImageLruCache.put(npBookMarkDataList.get(position).getBookmarkPicUrlRelease(), bitmap);

                            Log.d("AsyncImageLoader", "bitmap = " + bitmap);
                            Log.d("AsyncImageLoader", "TOOLLIST_BOOKMARK1 = index : " + position);

                            break;

                        case TOOLLIST_BOOKMARK2:

                            // Same as above for the pressed-state image, cached under the pressed
                            // URL, so each bookmark can hold two cache entries.
                            npBookMarkDataList.get(position).setBookmarkBitmapPressed(bitmap);
                            mImageLruCache.put(npBookMarkDataList.get(position).getBookmarkPicUrlPressed(), bitmap);

                            Log.d("AsyncImageLoader", "bitmap = " + bitmap);
                            Log.d("AsyncImageLoader", "TOOLLIST_BOOKMARK2 = index : " + position);

                            break;

                        default:
                            break;
                    }
                    Log.d("AsyncImageLoader", "npBookMarkDataList.size() = " + npBookMarkDataList.size());
                    // 全部圖片下載完成後才開啟工具列
                    if (npBookMarkDataList.size() != 0 && taskCount == imageJsonArray.length()
                            && toollistIcon != null) {
                        if (manualOpenToollist) {
                            if (npProgressDialog != null && npProgressDialog.isShowing()) npProgressDialog.dismiss();
                            Intent toolListIntent = new Intent(mAct, NPAuthToolActivity.class);
                            Bundle extras = new Bundle();
                            extras.putInt("Page", 0);
                            toolListIntent.putExtras(extras);
                            mAct.startActivity(toolListIntent);
                            // Cleared so that a later completed batch shows the button rather than
                            // opening the tool list again.
                            manualOpenToollist = false;
                        } else if (isLoginTool) {
                            showToolListButton();
                        }
                        // Runs independently of the branch above, so a manual open and the banner
                        // auto-open can both start activities from the same callback.
                        if (BannerStatus == 1) {
                            Log.i("NPGameLog", "Auto toollist");
                            NPAuthToolActivity.checktoollistToken(mAct);
                            try {
                                // On ClassNotFoundException intentClass keeps the value it held
                                // before, and the intent below is still built with it.
                                intentClass = Class.forName(npMapClassPath.get("Toollist"));
                            } catch (ClassNotFoundException e) {
                                Log.d("intentClass", "intentClass null");
                                e.printStackTrace();
                            }
                            Intent intent;
                            intent = new Intent(mAct, intentClass);
                            if (npChatBundle != null) intent.putExtras(npChatBundle);
                            mAct.startActivity(intent);
                            // Must follow startActivity directly for the enter and exit animations
                            // to apply to this transition.
                            mAct.overridePendingTransition(
                                    NPUtil.getIDFromAnim(mAct, "anim_enter"),
                                    NPUtil.getIDFromAnim(mAct, "anim_out"));
                        }

                    }
                }

            }
        });
    }

    private void createToolListHttpClient() {
        // One AuthHttpClient serves all listeners set in this class. Whichever create method runs
        // first builds it.
        if (authhttpclient == null) {
            authhttpclient = new AuthHttpClient(mAct);
        }
        authhttpclient.setToolListHttpListener(new AuthHttpClient.OnToolListHttpListener() {
            @Override
            public void onEvent(int result, String msg, String jsonData, int commandType) {
                // Bookmark data is processed for every result code, including failures. Tool list
                // state is processed only on result 1. Both non-1 branches do the same thing.
                if (result != 1) {
                    if (result != 2000) {
                        if (commandType == AuthCommandType.GetToolListBookmark.getIntValue()) {
                            processToolListBookMarkJsonData(jsonData, commandType);
                        }
                    } else if (commandType == AuthCommandType.GetToolListBookmark.getIntValue()) {
                        processToolListBookMarkJsonData(jsonData, commandType);
                    }
                } else if (commandType == AuthCommandType.GetToolListState.getIntValue()) {
                    processToolListJsonData(jsonData, commandType);
                } else if (commandType == AuthCommandType.GetToolListBookmark.getIntValue()) {
                    processToolListBookMarkJsonData(jsonData, commandType);
                }
            }
        });
    }

    private void createMaintainHttpClient() {
        if (authhttpclient == null) {
            authhttpclient = new AuthHttpClient(mAct);
        }
        authhttpclient.setMaintainHttpListener(new AuthHttpClient.OnMaintainHttpListener() {
            @Override
            public void onEvent(int result, String msg, String jsonData, int commandType) {
                // Any result other than 1, including 2000, goes to the login flow, so this
                // listener never blocks login on a failed maintenance check.
                if (result != 1) {
                    // 無法取得維護狀態時直接進入登入流程
                    if (result != 2000) {
                        loginProcess(mAct);
                    } else {
                        loginProcess(mAct);
                    }
                } else {
                    // Set only on result 1, before the JSON is handled.
                    isCheckMaintain = true;
                    processHelmetJsonData(jsonData, commandType);
                }
            }
        });
    }

    private void createAuthHttpClient() {
        // 當有回應封包時，執行下列方法
        NPGameLog.i("NPGameLog", "createAuthHttpClient");
        if (authhttpclient == null) {
            authhttpclient = new AuthHttpClient(mAct);
        }

        authhttpclient.setAuthHttpListener(new AuthHttpClient.OnAuthHttpListener() {
            @Override
            public void onEvent(int result, String msg, String jsonData, int commandType) {
                // 指令回傳結果，直觀呈現在Log中
                Log.d("NPGameLog", "createAuthHttpClient start "
                        + result + ", jsonData = " + jsonData + ", jsonData = " + commandType);

                // The Appid/Appkey error reaches the listener as -1, not -501. -500 keeps its own
                // code and also shows the network dialog.
                if (result == -501) {
                    SendListenerAfterActive("AldaTiaLogin", -1, "Appid or Appkey error", null);
                } else if (result == -500) {
                    // 網路狀態
                    SendListenerAfterActive("AldaTiaLogin", -500, "Internet error", null);
                    showInternetCustomDialog();
                } else if (result == -446) {
                    // 刪除帳號事件
                    if (commandType == AuthCommandType.OpenIDLogin.getIntValue()) {
                        processDeleteJsonData(jsonData, commandType);
                    }
                } else if (result == 1) {
                    // 登入事件
                    if (commandType == AuthCommandType.OpenIDLogin.getIntValue()) {
                        // After a recovery login succeeds, the open login dialog is closed and the
                        // flag reset, so a later login does not dismiss it again.
                        if (isRecovery) {
                            if (loginCustomDialog != null) {
                                loginCustomDialog.dismiss();
                            }
                            isRecovery = false;
                        }
                        Log.d("NPGameLog",
                                "createAuthHttpClient 1 "
                                        + result
                                        + ", jsonData  "
                                        + jsonData
                                        + ", authCommandType  "
                                        + commandType);
                        processAuthJsonData(jsonData, commandType);
                    } else if (commandType == AuthCommandType.NPMemberLogin.getIntValue()) {
                        // Cleared only for NPMemberLogin, ahead of processing its response.
                        AuthHttpClient.isNetWorking = false;
                        processNPLoginJsonData(jsonData, commandType);
                    }
                } else {
                    String errorMessage;

                    // 回傳指令錯誤訊息
                    switch (result) {
                        case -3:
                            errorMessage = "Maintain";
                            break;
                        case -2:
                            errorMessage = "Data_Not_Exists";
                            break;
                        case -1:
                            errorMessage = "Fail";
                            break;
                        case 0:
                            errorMessage = "Default";
                            break;
                        case -100:
                            errorMessage = "SignError";
                            break;
                        case -101:
                            errorMessage = "AppIDError";
                            break;
                        case -102:
                            errorMessage = "PackageNameError";
                            break;
                        case -106:
                            errorMessage = "AppKeyError";
                            break;
                        case -107:
                            errorMessage = "AccountError";
                            break;
                        case -108:
                            errorMessage = NPUtil.getStringFromXml(mAct, "account_suspended");
                            break;
                        case -109:
                            errorMessage = NPUtil.getStringFromXml(mAct, "account_suspended");
                            break;
                        case -110:
                            errorMessage = "PasswordError";
                            break;
                        case -113:
                            errorMessage = "OpenIDChannelError";
                            break;
                        case -115:
                            errorMessage = "AccountBoundFail";
                            break;
                        case -117:
                            errorMessage = NPUtil.getStringFromXml(mAct, "account_suspended");
                            break;
                        case -200:
                            errorMessage = "Expires";
                            break;
                        case -9999:
                            errorMessage = "SystemError";
                            break;
                        default:
                            errorMessage = "ServerHttpStatusError";
                            break;
                    }
                    Log.d("NPGameLog", "Code = " + result + ", errorMessage = " + errorMessage);

                    // 發生錯誤時顯示登入錯誤對話框
                    if (loginCustomDialog == null) {
                        // Copy captured by the Runnable below.
                        final String tempMsg = errorMessage;
                        mAct.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loginCustomDialog = new CustomDialogV4(
                                        mAct,
                                        300,
                                        150,
                                        android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                                showLoginCustomDialog(0, result, tempMsg);
                                loginCustomDialog.show();
                            }
                        });
                    } else {
                        showLoginCustomDialog(0, result, errorMessage);
                    }
                    Log.i("NPGameLog", "Code : " + result);
                    Log.i("NPGameLog", "登入失敗回傳 : " + msg);
                }
            }
        });
    }

    private void createSwitchBindingHttpClient() {
        Log.e("NPGameLog", "createSwitchBindingHttpClient");
        if (authhttpclient == null) {
            authhttpclient = new AuthHttpClient(mAct);
        }
        authhttpclient.setSwitchBindingHttpListener(new AuthHttpClient.OnSwitchBindingHttpListener() {
            @Override
            public void onEvent(int result, String msg, String jsonData, int commandType) {
                Log.i("NPGameLog", "setBindingHttpListener");
                Log.i("NPGameLog", "Code : " + result);
                if (result == 1) {
                    if (commandType == AuthCommandType.BindingOpenID.getIntValue()) {
                        // On a successful bind, the result dialog is shown only for a second guest
                        // bind. The flag is cleared inside the Runnable, once the dialog has been
                        // built on the UI thread. The JSON is processed either way.
                        if (isSecondguestbind) {
                            mAct.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    bindCustomDialog = new CustomDialogV4(
                                            mAct,
                                            320,
                                            200,
                                            android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                                    bindCustomDialog(6, result);
                                    bindCustomDialog.show();
                                    isSecondguestbind = false;
                                }
                            });
                        }
                        Log.d("NPGameLog", "BindingOpenID testhere");
                        processAuthJsonData(jsonData, commandType);
                    } else if (commandType == AuthCommandType.SwitchOpenID.getIntValue()) {
                        // Cleared before the new account data is processed.
                        isSwitchAccount = false;
                        processAuthJsonData(jsonData, commandType);
                    }
                } else if (result == 2) {
                    if (commandType == AuthCommandType.QueryOpenID.getIntValue()) {
                        mAct.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                bindCustomDialog = new CustomDialogV4(
                                        mAct,
                                        320,
                                        200,
                                        android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                                bindCustomDialog(1);
                                bindCustomDialog.show();
                            }
                        });
                        // Cleared on the calling thread, possibly before the Runnable above has
                        // shown the dialog.
                        isBindAccount = false;
                    } else if (commandType == AuthCommandType.QuerySwitchOpenID.getIntValue()) {
                        try {
                            String gameUid = new JSONObject(jsonData).getString("GameUID");
                            // 切換到目前已登入的同一帳號時直接關閉
                            if (LocalData.getNPGameUid(mAct, true).compareTo(gameUid) == 0) {
                                isSwitchAccount = false;
                                LocalData.clearBirthYear(mAct);
                                LocalData.clearBirthMonth(mAct);
                                SendListenerAfterActive("AldaTiaLogin", -26, "SwitchBindDialogClose", null);
                            } else {
                                // A different account: the switch is sent with openID, the
                                // "Google" channel and empty remaining arguments.
                                aldaTiaApiConnection(AuthCommandType.SwitchOpenID, openID, "Google", "", "");
                            }
                        } catch (Exception e) {
                            // Reached for a response without GameUID or with unparsable JSON. The
                            // error text is shown in a long toast on the UI thread.
                            mAct.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(mAct,
                                            "\u767c\u751f\u4e0d\u53ef\u9810\u671f\u932f\u8aa4(" + e.toString() + ")",
                                            Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    } else {
                        mAct.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                        isBindAccount = false;
                    }
                } else if (result == 3) {
                    Log.i("NPGameLog", "\u53ef\u7d81(\u6c92\u6709uid)");
                    // For a query, the Google Play binding starts at once. For a switch query, the
                    // switch request is sent directly, without the same-account check.
                    if (commandType == AuthCommandType.QueryOpenID.getIntValue()) {
                        bindingGooglePlayAcc();
                        isBindAccount = false;
                    } else if (commandType == AuthCommandType.QuerySwitchOpenID.getIntValue()) {
                        aldaTiaApiConnection(AuthCommandType.SwitchOpenID, openID, "Google", "", "");
                    }
                } else {
                    Log.i("NPGameLog", "Code : " + result);
                    Log.i("NPGameLog",
                            "\u67e5\u8a62or\u7d81\u5b9aor\u5207\u63db\u5931\u6557\u56de\u50b3 : " + msg);
                    // Any other result clears both bind flags. isSwitchAccount is cleared only for
                    // SwitchOpenID, and only once the Runnable runs on the UI thread.
                    isSecondguestbind = false;
                    isBindAccount = false;
                    if (commandType == AuthCommandType.QueryOpenID.getIntValue()) {
                        mAct.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    }
                    if (commandType == AuthCommandType.BindingOpenID.getIntValue()) {
                        mAct.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    }
                    if (commandType == AuthCommandType.SwitchOpenID.getIntValue()) {
                        mAct.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                isSwitchAccount = false;
                            }
                        });
                    }
                }
            }
        });
    }

    //================Network Represent Code====================

    private void createTransferHttpClient() {
        Log.e("NPGameLog", "createTransferHttpClient");
        if (authhttpclient == null) {
            authhttpclient = new AuthHttpClient(mAct);
        }
        // One AuthHttpClient is shared by the transfer, VIP, web account, fan page and Naver page
        // handlers, each with its own listener slot. Calling this again replaces only the transfer
        // listener.
        authhttpclient.setTransferHttpListener(new AuthHttpClient.OnTransferHttpListener() {

            @Override
            public void onEvent(int resultCode, String resultMessage, String returnJSON_data, int commandType) {
                Log.i("NPGameLog", "setTransferHttpListener");
                switch (resultCode) {
                    case -200:
                        // The negative codes open a dialog only for TransferTokenQuery; for any
                        // other command they are dropped. The dialog ids are -200 to 10, -130 to 9
                        // and -129 to 11.
                        if (commandType == AuthCommandType.TransferTokenQuery.getIntValue()) {
                            mAct.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    switchTransferCustomDialog(10, 0, null);
                                }
                            });
                        }
                        break;
                    case -130:
                        if (commandType == AuthCommandType.TransferTokenQuery.getIntValue()) {
                            mAct.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    switchTransferCustomDialog(9, 0, null);
                                }
                            });
                        }
                        break;
                    case -129:
                        if (commandType == AuthCommandType.TransferTokenQuery.getIntValue()) {
                            mAct.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    switchTransferCustomDialog(11, 0, null);
                                }
                            });
                        }
                        break;
                    // Code 1 is routed by command. UseAccountMigrate triggers a follow-up
                    // AccountMigrateLogin, whose own code 1 returns here and is parsed as auth
                    // data. A code 1 for any other command is ignored.
                    case 1:
                        if (commandType == AuthCommandType.GetAccTransferToken.getIntValue()) {
                            processTransferJsonData(returnJSON_data, commandType);
                        } else if (commandType == AuthCommandType.UseAccountMigrate.getIntValue()) {
		                        mAct.runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											// The migrate login is sent only when a stored OpenID
											// is present. The check reads it with false, and the
											// request sends the value read with true.
											if(LocalData.getOpenID(mAct, false).compareTo("")!=0 && LocalData.getOpenID(mAct, false).length()!=0){
												// If AuthHttpClient.isNetWorking is still true at
												// this moment, aldaTiaApiConnection returns without
												// sending anything and without any notice.
												aldaTiaApiConnection(AuthCommandType.AccountMigrateLogin, LocalData.getOpenID(mAct, true), "Google", "", "");
											}else{
												Log.d("NPGameLog", "getOpenID is null");
											}
										}
							   });
                        } else if (commandType == AuthCommandType.AccountMigrateLogin.getIntValue()) {
                            processAuthJsonData(returnJSON_data, commandType);
                        }
                        break;
                    case 8:
                        if (commandType == AuthCommandType.TransferTokenQuery.getIntValue()) {
                            processTransferBindJsonData(returnJSON_data);
                        }
                        break;
                    case 9:
                        if (commandType == AuthCommandType.TransferTokenQuery.getIntValue()) {
                            mAct.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    switchTransferCustomDialog(7, 0, null);
                                }
                            });
                        }
                        break;
                    case 10:
                        if (commandType == AuthCommandType.GetAccTransferToken.getIntValue()) {
                            mAct.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    switchTransferCustomDialog(15, 0, null);
                                }
                            });
                        }
                        break;
                    // Reached only by codes that no case lists, for any command type. The raw code
                    // is passed to the dialog. A listed code with a non-matching command breaks
                    // out of its case and never gets here.
                    default:
                        mAct.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                switchTransferCustomDialog(13, resultCode, null);
                            }
                        });
                        Log.i("NPGameLog", "Code : " + resultCode);
                        Log.i("NPGameLog", "查詢or綁定or切換失敗回傳 : " + resultMessage);
                        break;
                }
            }
        });
    }

    private void createRecoveryHttpClient() {
        if (toollistHttpclient == null) {
            toollistHttpclient = new ToolListHttpClient(mAct);
        }
        toollistHttpclient.setCancelRecoveryListener(new ToolListHttpClient.OnCancelRecoveryHttpListener() {

            @Override
            public void onEvent(int resultCode, String resultMessage, String returnJSON_data, int commandType) {
                // isRecovery is only ever set to true here, never back to false.
                if (resultCode != 1) {
                    Log.d("NPGameLog", "fail, code = " + resultCode);
                } else {
                    Log.d("NPGameLog", "Recovery SUCCESS");
                    isRecovery = true;
                    processRecoveryJsonData(returnJSON_data);
                }
            }
        });
    }

    private void createVIPHttpClient() {
        if (authhttpclient == null) {
            authhttpclient = new AuthHttpClient(mAct);
        }
        authhttpclient.setVIPHttpListener(new AuthHttpClient.OnVIPHttpListener() {
            @Override
            public void onEvent(int resultCode, String resultMessage, String returnJSON_data, int commandType) {
                // Any code other than 1, including an unrecognized one, counts as not VIP.
                if (resultCode != 1) {
                    isVIPPlayer = false;
                    Log.i("NPGameLog", "Code : " + resultCode);
                    Log.i("NPGameLog", "失敗回傳 : " + resultMessage);
                } else {
                    isVIPPlayer = true;
                }
                // Runs on both success and failure, so the parser receives whatever payload comes
                // with a failure code.
                processVIPStatusJsonData(returnJSON_data, commandType);
            }
        });
    }

    private void createWebAccountHttpClient() {
        if (authhttpclient == null) {
            authhttpclient = new AuthHttpClient(mAct);
        }
        authhttpclient.setWebAccountHttpListener(new AuthHttpClient.OnWebAccountListener() {
            @Override
            public void onEvent(final int resultCode, String resultMessage, String returnJSON_data, int commandType) {
                if (resultCode != 1) {
                    mAct.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mAct, "GetWebAccountLogin Fail (" + resultCode + ")", Toast.LENGTH_LONG).show();
                            if (webAccountLoginListener != null) {
                                // The receiver always gets -1 on failure. The real result code
                                // appears only in the toast.
                                webAccountLoginListener.event(-1, "GetWebAccountLogin Fail", null);
                            }
                        }
                    });
                } else {
                    processWebAccountJsonData(returnJSON_data);
                }
            }
        });
    }

    /**
     * The client is built from the passed activity, while the toast and the UI-thread hop use
     * mAct.
     */
    private void createPhoneBindCheckHttpClient(final Activity activity) {
        if (npvipHttpClient == null) {
            npvipHttpClient = new NPVIPHttpClient(activity);
        }
        // npvipHttpClient holds a single VIP listener, so each create*BindCheck, VerifyCode or
        // BindPhone method replaces the previous one. A response that arrives after another of
        // these methods has run goes to the newer listener. The listener is set before the request
        // is sent so the reply cannot arrive without one.
        npvipHttpClient.setVIPHttpListener(new NPVIPHttpClient.OnVIPHttpListener() {
            @Override
            public void onEvent(final int resultCode, String resultMessage, String returnJSON_data, int commandType) {
                switch (resultCode) {
                    case 1:
                        // Codes 1 and -452 are delivered straight from the client callback. Only
                        // the other codes are posted to the UI thread with a toast. Receivers must
                        // accept both threads.
                        phoneBindCheckListener.event(resultCode, resultMessage);
                        break;
                    case -452:
                        phoneBindCheckListener.event(resultCode, resultMessage);
                        break;
                    default:
                        mAct.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mAct, "PhonoBindCheck Fail (" + resultCode + ")", Toast.LENGTH_LONG).show();
                                if (phoneBindCheckListener != null) {
                                    phoneBindCheckListener.event(resultCode, "BindCheck Fail");
                                }
                            }
                        });
                        break;
                }
            }
        });
        // Sent only after the listener is attached, so the reply has a receiver.
        npvipHttpClient.PhoneBindCheckGet(activity);
    }

    private void createEmailBindCheckHttpClient(final Activity activity) {
        if (npvipHttpClient == null) {
            npvipHttpClient = new NPVIPHttpClient(activity);
        }
        npvipHttpClient.setVIPHttpListener(new NPVIPHttpClient.OnVIPHttpListener() {
            @Override
            public void onEvent(final int resultCode, String resultMessage, String returnJSON_data, int commandType) {
                switch (resultCode) {
                    case 1:
                        // Same split as the phone check: 1 and -453 go straight to the listener,
                        // and everything else is posted to the UI thread with a toast.
                        emailBindCheckListener.event(resultCode, resultMessage);
                        break;
                    case -453:
                        emailBindCheckListener.event(resultCode, resultMessage);
                        break;
                    default:
                        mAct.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mAct, "EmailBindCheck Fail (" + resultCode + ")", Toast.LENGTH_LONG).show();
                                if (emailBindCheckListener != null) {
                                    emailBindCheckListener.event(resultCode, "BindCheck Fail");
                                }
                            }
                        });
                        break;
                }
            }
        });
        npvipHttpClient.EmailBindCheckGet(activity);
    }

    private void createBindCheckHttpClient() {
        if (npvipHttpClient == null) {
            npvipHttpClient = new NPVIPHttpClient(mAct);
        }
        npvipHttpClient.setVIPHttpListener(new NPVIPHttpClient.OnVIPHttpListener() {
            @Override
            public void onEvent(final int resultCode, String resultMessage, String returnJSON_data, int commandType) {
                switch (resultCode) {
                    case 1:
                        // Codes 1, -3 and -2 are passed through unchanged. Any other code becomes
                        // "BindCheck Fail" on the UI thread.
                        bindCheckListener.event(resultCode, resultMessage);
                        break;
                    case -3:
                        bindCheckListener.event(resultCode, resultMessage);
                        break;
                    case -2:
                        bindCheckListener.event(resultCode, resultMessage);
                        break;
                    default:
                        mAct.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mAct, "BindCheck Fail (" + resultCode + ")", Toast.LENGTH_LONG).show();
                                if (bindCheckListener != null) {
                                    bindCheckListener.event(resultCode, "BindCheck Fail");
                                }
                            }
                        });
                        break;
                }
            }
        });
        // Every bind-check request carries the stored NP uid and the AppID, with the remaining
        // fields empty.
        npvipHttpClient.vipHttpConnection(mAct, NPVIPCommandType.GetBindCheck, LocalData.getNPUid(mAct, true), AuthHttpClient.AppID, "", "", "", "");
    }

    private void createVerifyCodeCheckHttpClient(String AreaCode, final String Pno) {
        if (npvipHttpClient == null) {
            npvipHttpClient = new NPVIPHttpClient(mAct);
        }
        npvipHttpClient.setVIPHttpListener(new NPVIPHttpClient.OnVIPHttpListener() {
            @Override
            public void onEvent(final int resultCode, String resultMessage, String returnJSON_data, int commandType) {
                switch (resultCode) {
                    case 1:
                        verifyCodeCheckListener.event(resultCode, resultMessage);
                        break;
                    case -3:
                        verifyCodeCheckListener.event(resultCode, resultMessage);
                        break;
                    case -2:
                        verifyCodeCheckListener.event(resultCode, resultMessage);
                        break;
                    default:
                        mAct.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mAct, "BindCheck Fail (" + resultCode + ")", Toast.LENGTH_LONG).show();
                                if (verifyCodeCheckListener != null) {
                                    verifyCodeCheckListener.event(resultCode, "BindCheck Fail");
                                }
                            }
                        });
                        break;
                }
            }
        });
        // Phone number first, then area code, with no separator. For example, Pno "912345678" and
        // AreaCode "886" give "912345678886". Pno is also sent on its own as the last argument.
        String verify = Pno + AreaCode;
        npvipHttpClient.vipHttpConnection(mAct, NPVIPCommandType.GetVerifyCodeCheck, LocalData.getNPUid(mAct, true), AuthHttpClient.AppID, verify, "", "11", Pno);
    }

    private void createBindPhoneAccountHttpClient(String areaCode, String pno, String snCode) {
        if (npvipHttpClient == null) {
            npvipHttpClient = new NPVIPHttpClient(mAct);
        }
        npvipHttpClient.setVIPHttpListener(new NPVIPHttpClient.OnVIPHttpListener() {
            @Override
            public void onEvent(final int resultCode, String resultMessage, String returnJSON_data, int commandType) {
                switch (resultCode) {
                    case 1:
                        bindPhoneAccountListener.event(resultCode, resultMessage);
                        break;
                    case -3:
                        bindPhoneAccountListener.event(resultCode, resultMessage);
                        break;
                    case -2:
                        bindPhoneAccountListener.event(resultCode, resultMessage);
                        break;
                    default:
                        mAct.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mAct, "BindCheck Fail (" + resultCode + ")", Toast.LENGTH_LONG).show();
                                if (bindPhoneAccountListener != null) {
                                    bindPhoneAccountListener.event(resultCode, "BindCheck Fail");
                                }
                            }
                        });
                        break;
                }
            }
        });
        // Same order as the verify-code request, number then area code, for example "912345678" +
        // "886" = "912345678886".
        String pnoAndAreaCode = pno + areaCode;
        npvipHttpClient.vipHttpConnection(mAct, NPVIPCommandType.GetBindPhoneAccount, LocalData.getNPUid(mAct, true), AuthHttpClient.AppID, pnoAndAreaCode, snCode, "11", pno);
    }

    private void createSurveyBannerHttpClient() {
        if (toollistHttpclient == null) {
            toollistHttpclient = new ToolListHttpClient(mAct);
        }
        toollistHttpclient.setSurveyBannerListener(new ToolListHttpClient.OnSurveyBannerHttpListener() {
            @Override
            public void onEvent(int resultCode, String resultMessage, String returnJSON_data, int commandType) {
                if (resultCode != 1) {
                    // -11 means the banner is closed. It is only logged, the same as any other
                    // failure, and nothing is shown to the user.
                    if (resultCode == -11) {
                        Log.d("NPGameLog", "QuestionnaireBanner close");
                    } else {
                        Log.d("NPGameLog", "Code = " + resultCode + ", Message = " + resultMessage);
                    }
                } else {
                    processSurveyBannerJsonData(returnJSON_data);
                }
            }
        });
    }

    private void createFBfanPageHttpClient() {
        if (authhttpclient == null) {
            authhttpclient = new AuthHttpClient(mAct);
        }
        authhttpclient.setFBfanPageHttpListener(new AuthHttpClient.OnFBfanPageListener() {
            @Override
            public void onEvent(final int resultCode, String resultMessage, String returnJSON_data, int commandType) {
                if (resultCode != 1) {
                    mAct.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mAct, "GetFBfanPage Fail (" + resultCode + ")", Toast.LENGTH_LONG).show();
                        }
                    });
                } else {
                    processFBfanPageJsonData(returnJSON_data);
                }
            }
        });
    }

    private void createNaverPageHttpClient() {
        if (authhttpclient == null) {
            authhttpclient = new AuthHttpClient(mAct);
        }
        authhttpclient.setNaverPageHttpListener(new AuthHttpClient.OnNaverPageListener() {
            @Override
            public void onEvent(final int resultCode, String resultMessage, String returnJSON_data, int commandType) {
                if (resultCode != 1) {
                    mAct.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mAct, "GetNaverPage Fail (" + resultCode + ")", Toast.LENGTH_LONG).show();
                        }
                    });
                } else {
                    processNaverPageJsonData(returnJSON_data);
                }
            }
        });
    }

    private void createMemberHttpClient() {
        if (toollistHttpclient == null) {
            toollistHttpclient = new ToolListHttpClient(mAct);
        }
        toollistHttpclient.setMemberHttpListener(new ToolListHttpClient.OnMemberHttpListener() {
            @Override
            public void onEvent(final int resultCode, String resultMessage, String returnJSON_data, final int commandType) {
                switch (resultCode) {
                    case 1:
                        // Only FastLoginPay results are acted on. A code 1 for any other command
                        // is ignored.
                        if (commandType == ToolListCommandType.FastLoginPay.getIntValue()) {
                            processFastLoginJsonData(returnJSON_data, commandType);
                        }
                        break;
                    default:
                        mAct.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // The toast appears only for FastLoginPay failures. The log line
                                // below is written for every failing command.
                                if (commandType == ToolListCommandType.FastLoginPay.getIntValue()) {
                                    Toast.makeText(mAct, "fast login err" + resultCode, Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                        Log.d("NPGameLog", "callback code default");
                        break;
                }
            }
        });
    }

    /**
     * A new default AdRequest is built on every call and handed to loadInterstitial.
     */
    private void createAdMobHttpClient() {
        AdRequest adRequest = new AdRequest.Builder().build();
        loadInterstitial(adRequest);
    }

    private void createToollistBindListener() {
        // Created once and reused. Calling this again only swaps the listener on the same
        // fragment.
        if (memberFragmentV4 == null) {
            memberFragmentV4 = new NPMemberFragmentV4();
        }
        memberFragmentV4.setMemberListener(new NPMemberFragmentV4.onMemberListener() {
            @Override
            public void event(int resultCode) {
                // Only result code 1 leads to guestBind(true). Other codes are ignored.
                if (resultCode == 1) {
                    //BindAccount
                    Log.d("AuthToolresultCode", "createToollistBindListener event");
                    guestBind(true);
                }
            }
        });
    }

    /**
     * The shortest form. It leaves pnoAreaCode and verifyCode empty.
     */
    private void aldaTiaApiConnection(final AuthCommandType commandType, final String snCode, final String sysType, String verifyType, String pno) {
        aldaTiaApiConnection(commandType, snCode, sysType, verifyType, pno, "", "");
    }

    private void aldaTiaApiConnection(final AuthCommandType commandType, final String snCode, final String sysType, String verifyType, String pno, String pnoAreaCode, String verifyCode) {
        // Each overload checks the shared isNetWorking flag. While a request is running, a new one
        // is dropped rather than queued. Only this level logs the drop.
        if (AuthHttpClient.isNetWorking) {
            Log.i("NPGameLog", commandType + " - isNetWorking HELLO");
            return;
        }
        // uuid is filled with "". verifyCode moves one position to the right in the longer
        // signature.
        aldaTiaApiConnection(commandType, snCode, sysType, verifyType, pno, pnoAreaCode, "", verifyCode);
    }

    private void aldaTiaApiConnection(final AuthCommandType commandType, final String snCode, final String sysType, String verifyType, String pno, String pnoAreaCode, String uuid, String verifyCode) {
        if (AuthHttpClient.isNetWorking) {
            return;
        }
        aldaTiaApiConnection(commandType, snCode, sysType, verifyType, pno, pnoAreaCode, uuid, verifyCode, "");
    }

    /**
     * area is the last field the caller can set. The two trailing fields always go out as "".
     */
    private void aldaTiaApiConnection(final AuthCommandType commandType, final String snCode, final String sysType, String verifyType, String pno, String pnoAreaCode, String uuid, String verifyCode, String area) {
        if (AuthHttpClient.isNetWorking) {
            return;
        }
        aldaTiaApiConnection(commandType, snCode, sysType, verifyType, pno, pnoAreaCode, uuid, verifyCode, area, "", "");
    }

	private void aldaTiaApiConnection(AuthCommandType type, String s, String s1, String s2, String s3, String s4,
			String s5, String s6, String s7, String s8, String s9) {
		// only one request at a time
		if (AuthHttpClient.isNetWorking) {
			// A request made while another is running is dropped, not queued, and no callback is
			// sent for it.
			return;
		}
		Log.d("NPGameLog", "aldaTiaApiConnection");
		if (type == AuthCommandType.GuestLogin) {
			Log.d("GuestLogin", "GuestLogin here");
			// a Google account was used before: ask the user instead of creating a guest
			if (LocalData.getAuthPosition(mAct, true).equalsIgnoreCase(NPPlayGameKeys.Google.toString())) {
				// The dialog is created on the UI thread only the first time. Later calls reuse it
				// and run showLoginCustomDialog on the calling thread without calling show().
				if (loginCustomDialog == null) {
					mAct.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							loginCustomDialog = new CustomDialogV4(mAct, 300, 150,
									android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
							showLoginCustomDialog(1, 1, "");
							loginCustomDialog.show();
						}
					});
				} else {
					showLoginCustomDialog(1, 1, "");
				}
				// In the Google case no guest request is sent; the dialog handles the choice.
				return;
			}
			// s2 and s3 must not be null for GuestLogin. If both are empty and the last position
			// was ALDATIA, only a debug log is sent and no request goes out.
			if (LocalData.getAuthPosition(mAct, true).equalsIgnoreCase(NPPlayGameKeys.ALDATIA.toString())
					&& s2.equals("") && s3.equals("")) {
				NPDebugLogUtils.sendDebugLogToServer(mAct, "GuestLogin", "aldaTiaApiConnection",
						"Local AuthPosition = " + LocalData.getAuthPosition(mAct, true), "Log",
						"\u524d\u6b21\u4ee5\u8a2a\u5ba2\u72c0\u614b\u767b\u5165\uff0c\u6b64\u6b21\u767b\u5165\u72c0\u614b\u7570\u5e38\uff0c\u91cd\u8986\u5efa\u7acb\u65b0\u8a2a\u5ba2");
				return;
			}
			NPDebugLogUtils.sendDebugLogToServer(mAct, "GuestLogin", "aldaTiaApiConnection",
					"Local AuthPosition = " + LocalData.getAuthPosition(mAct, true), "Log", "\u8a2a\u5ba2\u767b\u5165");
		}
		authhttpclient.authHttpConnection(mAct, type, s, s1, s2, s3, s4, s5, s6, s7, s8, s9);
	}

	private void processFBJsonData(String npFBJson, int tokenType) {
		try {
			
			NPGameLog.i("NPGameLog", "Data = "+npFBJson);

			JSONObject jsonObject = new JSONObject(npFBJson);
			
			// The parsed Status value is discarded. A non-numeric Status throws and aborts the
			// whole method.
			Integer.parseInt(jsonObject.getString("Status"));
			String npFBAccount = jsonObject.getString("Account");
			String NPUID = jsonObject.getString("NPUID");
			String gameUID = jsonObject.getString("NPGameUID");
			Log.d("NPGameLog", "gameUID : " + gameUID);

			String token = jsonObject.getString("Token");
			// The token is stored globally before the binding list is parsed, so a later parse
			// failure still leaves the new token in place.
			AuthHttpClient.TOKEN_ID = token;
			
			boolean is_googleplay_binding = false;
			boolean is_facebook_binding = false;
			String BindingOpenIDArray = "";
	    	 if(!jsonObject.isNull("BindingOpenIDArray")){
	    		BindingOpenIDArray = jsonObject.getString("BindingOpenIDArray");
	    		JSONArray jsonArray = new JSONArray(BindingOpenIDArray);
	    		for(int i = 0; i< jsonArray.length(); i++){
	    			// The matches are exact and case-sensitive. The raw array string is saved as
	    			// is.
	    			if(jsonArray.getString(i).compareTo("Google") == 0){
	    				is_googleplay_binding = true;
	    			}
	    			if(jsonArray.getString(i).compareTo("FB") == 0){
	    				is_facebook_binding = true;	
	    			}
	    		}
	    	 }
 
			Bundle extras = new Bundle();
			extras.putString(NPPlayGameKeys.NPGameUid.toString(), gameUID);
			extras.putString(NPPlayGameKeys.TOKEN.toString(), token);
			extras.putBoolean(NPPlayGameKeys.IsGooglePlayBinding.toString(), is_googleplay_binding);
			extras.putBoolean(NPPlayGameKeys.IsFacebookBinding.toString(), is_facebook_binding);

			switch (tokenType) {
			
			case 15: // bind

				SendListenerAfterActive("AldaTiaLogin",
						24, "binding successful",
						extras);
				LocalData.saveFacebookInfo(mAct, npFBUID, npFBName, NPUID,
						gameUID, npFBAccount, "true", BindingOpenIDArray);

				if (logInDialogFragment != null) {
					logInDialogFragment.dismiss();

				}
				mAct.runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(
								mAct,
								NPUtil.getStringFromXml(mAct,
										"bind_dialog_prompt3"),
								Toast.LENGTH_LONG).show();
					}
				});

				break;
			case 16: // switch account
				// sign out the current user before saving the new Facebook account

				if (isSignedIn()) {
					signOut();
				}
				// Local data is cleared before the new Facebook info is saved, so the saved info
				// is not wiped by the clear.
				LocalData.clearAuthLocalData(mAct);
				LocalData.clearCurrentTimeAndToken(mAct);
				LocalData.clearFacebookInfo(mAct);
				LocalData.saveFacebookInfo(mAct, npFBUID, npFBName, NPUID,
						gameUID, npFBAccount, "true", BindingOpenIDArray);

				SendListenerAfterActive("NPFBSwitch",
						25, "switch account successful",
						extras);

				if (logInDialogFragment != null) {
					logInDialogFragment.dismiss();

				}
				break;
			case 17: // Facebook login
				SendListenerAfterActive("AldaTiaLogin",
						1,
						"aldatia sign in successful",
						extras);
				LocalData.saveFacebookInfo(mAct, npFBUID, npFBName, NPUID,
						gameUID, npFBAccount, "true", BindingOpenIDArray);
				toastCustom = ToastCustom.makeText(mAct, npFBName);
				toastCustom.show();
				break;
			default:
				break;

			}

			// This runs for every tokenType, including unknown ones that skip the switch.
			eventGameLogin("GAME_LOGIN", gameUID);
			// The flag is static, so device info is sent at most once until something sets it true
			// again.
			if(isSendDeviceInfo){
				Log.d("NPGameLog", "isSendDeviceInfo = True ,send info");
				getDeviceInfo();
				isSendDeviceInfo = false;
			}
			
			//查詢購買狀況
			if(checkClassDef("com.aldatia.niceplaygb.AldaTiaGBillingClientHelper")){
				checkPurchaseState();
			}
			
			eventAppinfo(gameUID);
			
		} catch (Exception e) {
			Log.i("AuthClient", e.toString());
		}
	}

	private void processToolListJsonData(String NPToolListData, final int toollistTokenizer) {

		try {
			JSONObject toolListJsonObj = new JSONObject(NPToolListData);
			JSONArray toolListinfoArray = toolListJsonObj.getJSONArray("Data");
			// Only the first element of Data is used.
			JSONObject toolListObject = toolListinfoArray.getJSONObject(0);
			
			// These unused reads act as required-key checks. A missing key throws and aborts the
			// method.
			toolListObject.getString("Color");
			int ToolListSwitch = toolListObject.getInt("Status");
			toolListObject.getString("ToolListVersion");
			toolListObject.getString("AppID");
			toolListObject.getString("PackageName");
			toolListObject.getString("OSType");
			toolListObject.getString("Language");
			toolListObject.getString("PicUrl");
			BannerStatus = toolListObject.getInt("BannerStatus");
			showVIPState = toolListObject.getInt("ShowVIPModal");
			showVVIPState = toolListObject.getInt("ShowVVIPModal");
			Log.d("BannerStatus", "BannerStatus = "+BannerStatus);
			
			// TimeZone is optional and is read but not kept.
			if(!toolListObject.isNull("TimeZone")){
				toolListObject.getInt("TimeZone");
			}
			
			
			JSONObject ToolListFunctionName = null;
			if(!toolListObject.isNull("FunctionName")){
				JSONArray FunctionNameArray = toolListObject.getJSONArray("FunctionName");
				ToolListFunctionName = FunctionNameArray.getJSONObject(0);
			}
			
			if(ToolListFunctionName != null){
				Log.d("NPGameLog", "JSONObject = "+ToolListFunctionName);
				
				// The list is replaced only when FunctionName is present. Otherwise the previous
				// list stays.
				toollistFunctionList = null;
				toollistFunctionList = new ArrayList<String>();
				// Both Toollist and Chatroom keys must exist, or getInt throws.
				if(ToolListFunctionName.getInt("Toollist") == 1){
					toollistFunctionList.add("Toollist");
				}
				
				if(ToolListFunctionName.getInt("Chatroom") == 1){
					toollistFunctionList.add("Chatroom");
				}
				
	 
				Log.d("NPGameLog", "toollistFunctionList = "+toollistFunctionList);
			}
			
			Log.d("NPGameLog", "ToolList status = "+ToolListSwitch);
			// Only Status 1 enables the toollist. Any other value leaves it off.
			if(ToolListSwitch == 1){
		    	Log.d("AuthToolresultCode", "createToollistBindListener");
				createToollistBindListener();
				aldaTiaApiConnection(AuthCommandType.QueryVIP, "", "", "", "", "", LocalData.getNPGameUid(mAct, true), "");
			}
		    

		} catch (Exception ex) {
			Log.i("AuthClient", ex.toString());
		}

	}

	private void processToolListBookMarkJsonData(String bookmarkJsonData,final int toollistButtonTokenizer) {
		try {
			
			if (mImageLruCache == null) {
				// The cache holds 1/8 of the max heap in KiB, matching sizeOf, which also counts
				// KiB. For example, a 256 MiB heap gives 262144 KiB and a cache of 32768 KiB.
				int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
				final int cacheSize = maxMemory / 8;
				mImageLruCache = new LruCache<String, Bitmap>(cacheSize) {
					protected int sizeOf(String key, Bitmap value) {
						return value.getByteCount() / 1024;
					}
				};
			}

			JSONObject bookmarkObject = new JSONObject(bookmarkJsonData);
			bookmarkObject.getInt("Status");
			JSONArray infoArray = bookmarkObject.getJSONArray("Data");
			// The download queue is rebuilt on each call. npBookMarkDataList is only created when
			// null and is not cleared here, so repeated calls append to it.
			imageJsonArray = null;
			imageJsonArray = new JSONArray();
			// index among the shown bookmarks, used to match downloaded images
			int bookmarkIndex = 0;
			for (int i = 0; i < infoArray.length(); i++) {
				NPBookMarkData BookMarkDataObj = new NPBookMarkData();
				JSONObject infoObject = infoArray.getJSONObject(i);
				// Status 0 entries are not added and only hide their tab. The static flags are
				// never set back to true in this method.
				if (infoObject.getInt("Status") == 0) {

					if (infoObject.getString("Type").compareTo("9sGroup") == 0) {
						isboardstatus = false;
					}
					if (infoObject.getString("Type").compareTo("VIP") == 0) {
						isvipstatus = false;
					}
					if (infoObject.getString("Type").compareTo("Active6") == 0) {
						ismemberstatus = false;
					}
				} else {
					// This passes the count of all entries, hidden ones included.
					BookMarkDataObj.setBookmarkObj(infoArray.length());
					BookMarkDataObj.setBookmarkID(infoObject.getInt("ID"));
					BookMarkDataObj.setBookmarkTitle(infoObject
							.getString("Bookmark"));
					BookMarkDataObj.setBookmarkStatus(infoObject
							.getInt("Status"));
					BookMarkDataObj.setBookmarkMemo(infoObject
							.getString("Memo"));
					String t_Logdate = infoObject.getString("Logdate");
					BookMarkDataObj.setBookmarkLogdate(t_Logdate);
					String t_Type = infoObject.getString("Type");
					BookMarkDataObj.setBookmarkType(t_Type);
					BookMarkDataObj.setBookmarkWebViewUrl(infoObject
							.getString("WebViewURL"));
					Log.d("memohttp", "Memo" + infoObject.getString("Memo"));
					// memo is set only when raw entry 0 is shown. If entry 0 has Status 0, memo
					// keeps its old value.
					if (i==0) {
						memo = infoObject
							.getString("Memo");
					}
					
					String ReleasePng = "";
					String PressedPng = "";
					String TextColorPng = "";
					String TextColorPressedPng = "";
					 
					

					// An unlisted Type leaves all four drawable names empty.
					if (t_Type.compareTo("Banner") == 0) {
						ReleasePng = "v4tab1";
						PressedPng = "v4tab1r";
						TextColorPng = "tab1c";
						TextColorPressedPng = "tab1rc";
					} else if (t_Type.compareTo("9sGroup") == 0) {
						PressedPng = "v4tab2r";
						TextColorPng = "tab2c";
						boardLogdate = t_Logdate;
						Log.i("abc", "9sGroup logdate = "+ boardLogdate);
						TextColorPressedPng = "tab2rc";
						ReleasePng = "v4tab2";
					} else if (t_Type.compareTo("Account") == 0) {
						PressedPng = "v4tab2r";
						TextColorPng = "tab2c";
						TextColorPressedPng = "tab2rc";
						ReleasePng = "v4tab2";
					} else if (t_Type.compareTo("9sCs") == 0) {
						ReleasePng = "v4tab3";
						PressedPng = "v4tab3r";
						TextColorPng = "tab4c";
						TextColorPressedPng = "tab4rc";
					} else if (t_Type.compareTo("Notice") == 0) {
						PressedPng = "v4tab5r";
						ReleasePng = "v4tab5";
						TextColorPressedPng = "tab5rc";
						TextColorPng = "tab5c";
					} else if (t_Type.compareTo("VIP") == 0) {
						vipLogdate = t_Logdate;
						Log.i("abc", "9sVIP logdate = "+ vipLogdate);
						PressedPng = "v4tab5r";
						ReleasePng = "v4tab5";
						TextColorPng = "tab5c";
						TextColorPressedPng = "tab5rc";
					} else if (t_Type.compareTo("Active6") == 0) {
						memberLogdate = t_Logdate;
						Log.i("abc", "9sMemberInfo logdate = "+ memberLogdate);
						PressedPng = "v4tab5r";
						ReleasePng = "v4tab5";
						TextColorPressedPng = "tab5rc";
						TextColorPng = "tab5c";
					} else if (t_Type.compareTo("Official") == 0) {
						PressedPng = "v4tab6r";
						ReleasePng = "v4tab6";
						TextColorPressedPng = "tab5rc";
						TextColorPng = "tab5c";
					}
					BookMarkDataObj.setBookmarkBitmapTouched(BitmapFactory
							.decodeResource(mAct.getResources(), NPToolUtils
									.getIDFromDrawable(mAct, TextColorPng)));
					BookMarkDataObj.setBookmarkBitmapSelectTouched(BitmapFactory
							.decodeResource(mAct.getResources(), NPToolUtils
									.getIDFromDrawable(mAct, TextColorPressedPng)));

					if (infoObject.isNull("PicUrlRelease")) {
						Log.d("NPGameLog", "toollist loading localdata PicUrlRelease");
						BookMarkDataObj.setBookmarkPicUrlRelease("");
						BookMarkDataObj.setBookmarkBitmapRelease(BitmapFactory
								.decodeResource(mAct.getResources(),
										NPToolUtils.getIDFromDrawable(mAct,
												ReleasePng)));

					} else {
						// On a cache hit the cached bitmap is used. On a miss the URL is queued
						// with ImageType 0 (release) or 1 (pressed) under the shown-bookmark
						// index.
						if (mImageLruCache.get(infoObject
								.getString("PicUrlRelease")) != null) {
							Log.i("AuthClient1", "mImageLruCache PicUrlRelease");
							BookMarkDataObj.setBookmarkPicUrlRelease(infoObject
									.getString("PicUrlRelease"));
							BookMarkDataObj.setBookmarkBitmapRelease(mImageLruCache
									.get(infoObject
											.getString("PicUrlRelease")));
						} else {
							BookMarkDataObj.setBookmarkPicUrlRelease(infoObject
									.getString("PicUrlRelease"));
							JSONObject j = new JSONObject();
							j.put("ImageIndex", bookmarkIndex);
							j.put("ImageType", 0);
							j.put("ImageUrl", infoObject
									.getString("PicUrlRelease"));
							imageJsonArray.put(j);
						}
					}

					if (infoObject.isNull("PicUrlPressed")) {
						Log.d("NPGameLog", "toollist loading localdata PicUrlPressed");
						BookMarkDataObj.setBookmarkPicUrlPressed("");
						BookMarkDataObj.setBookmarkBitmapPressed(BitmapFactory
								.decodeResource(mAct.getResources(),
										NPToolUtils.getIDFromDrawable(mAct,
												PressedPng)));
					} else {
						if (mImageLruCache.get(infoObject
								.getString("PicUrlPressed")) != null) {
							Log.i("AuthClient1", "mImageLruCache PicUrlPressed");
							BookMarkDataObj.setBookmarkPicUrlPressed(infoObject
									.getString("PicUrlPressed"));
							BookMarkDataObj.setBookmarkBitmapPressed(mImageLruCache
									.get(infoObject
											.getString("PicUrlPressed")));
						} else {
							BookMarkDataObj.setBookmarkPicUrlPressed(infoObject
									.getString("PicUrlPressed"));
							JSONObject j = new JSONObject();
							j.put("ImageIndex", bookmarkIndex);
							j.put("ImageType", 1);
							j.put("ImageUrl", infoObject
									.getString("PicUrlPressed"));
							imageJsonArray.put(j);
						}
					}

					if (npBookMarkDataList == null) {
						npBookMarkDataList = new ArrayList<NPBookMarkData>();
						 
					}
					
					npBookMarkDataList.add(BookMarkDataObj);
					bookmarkIndex++;

				}

			}
			// When any image must be downloaded, this call neither opens nor shows the toollist.
			if (imageJsonArray.length() > 0) {
				Log.i("AuthClient1", "imageJsonArray "+ imageJsonArray.length());
			    for(int i = 0 ; i < imageJsonArray.length();i++){
			    	JSONObject j = imageJsonArray.getJSONObject(i);
			    	int imageIndex = j.getInt("ImageIndex");
			    	int imageType = j.getInt("ImageType");
			    	String imageUrl = j.getString("ImageUrl");
			    	asyncImageLoader.download(imageIndex, imageType, imageUrl);
			    	NPGameLog.i("NPGameLog","i  "+i);
			    }
			    
			} else if (imageJsonArray.length() == 0) {
				// A manual open dismisses the progress dialog, opens page 0 and clears the flag so
				// the next load does not reopen it.
				if(manualOpenToollist){
					
					if(npProgressDialog != null && npProgressDialog.isShowing()){
						npProgressDialog.dismiss();
					}
					
					
					Intent intent5 = new Intent(mAct, NPAuthToolActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("Page", 0);
					intent5.putExtras(bundle);
					mAct.startActivity(intent5);
					manualOpenToollist = false;
					
				}else{
					if (isLoginTool) {
						showToolListButton();
					}
				}
				
				// BannerStatus comes from the last processToolListJsonData call and auto-opens the
				// toollist when it is 1.
				if (BannerStatus == 1) {
					Log.i("NPGameLog", "Auto toollist");
					
 
					NPAuthToolActivity.checktoollistToken(mAct);
					
					try {
						// On ClassNotFoundException intentClass keeps its previous value.
						intentClass = Class.forName(npMapClassPath.get("Toollist"));
					} catch (ClassNotFoundException e) {
						Log.d("intentClass", "intentClass null");
						e.printStackTrace();
					}
					Intent intent5 = new Intent(mAct, intentClass);
					
					if(npChatBundle != null){
						intent5.putExtras(npChatBundle);
					}
					
					mAct.startActivity(intent5);
					mAct.overridePendingTransition(NPUtil.getIDFromAnim(mAct,"anim_enter"), NPUtil.getIDFromAnim(mAct,"anim_out"));
				}
				 

			}

			
		} catch (Exception ex) {
			
			// On any failure the progress dialog is dismissed and the manual-open flag is reset,
			// so a later load does not open the toollist unasked.
			if(npProgressDialog != null && npProgressDialog.isShowing()){
				npProgressDialog.dismiss();
			}
			
			manualOpenToollist = false;
			
			ex.printStackTrace();

			Log.i("NPGameLog", ex.toString());

		}

	}

    private void processHelmetJsonData(String helmetData, int requestCode) {
        try {
            NPGameLog.d("NPGameLog", "Helmet = " + helmetData);

            JSONObject liveStatusJsonDatas = new JSONObject(helmetData);
            JSONObject obj = liveStatusJsonDatas.getJSONObject("ResultObj").getJSONObject("Obj");
            JSONArray liveStatusJsonArray = obj.getJSONArray("MaintainStatus");
            JSONObject liveStatusJsonObject = liveStatusJsonArray.getJSONObject(0);
            String appid = liveStatusJsonObject.getString("Appid");
            int maintainType = liveStatusJsonObject.getInt("MaintainType");//維護類別
            int maintainStatus = liveStatusJsonObject.getInt("MaintainStatus");//維護狀態
            String maintainTitle = liveStatusJsonObject.getString("MaintainTitle");//標題
            String maintainAnnouncement = liveStatusJsonObject.getString("MaintainAnnouncement");//公告
            SDKLogState = Integer.valueOf(liveStatusJsonObject.getString("SDKLog"));
            try {
                if (liveStatusJsonObject.getString("SDKActionLog") != null && !liveStatusJsonObject.getString("SDKActionLog").equals("")) {
                    Log.d("NPGameLog", "SDKActionLog not null");
                    ActionLogState = Integer.valueOf(liveStatusJsonObject.getString("SDKActionLog"));
                } else {
                    Log.d("NPGameLog", "SDKActionLog null");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            int PrivacySwitch = liveStatusJsonObject.getInt("PrivacySwitch");
            PrivacyURL = liveStatusJsonObject.getString("PrivacyURL");

            MemberURL = liveStatusJsonObject.getString("MemberURL");
            MemberUpdateURL = liveStatusJsonObject.getString("MemberUpdateURL");
            MemberVersion = liveStatusJsonObject.getString("MemberVersion");

            maintainBundle = null;
            maintainBundle = new Bundle();
            maintainBundle.putInt("MaintainStatus", maintainStatus);
            maintainBundle.putString("MaintainTitle", maintainTitle);
            maintainBundle.putString("MaintainAnnouncement", maintainAnnouncement);
            liveStatus = liveStatusJsonObject.getInt("LiveStatus");


            if(isFirstInstall()){
                if(PrivacySwitch == 1){
                    showPrivacyAlertDialog(PrivacyURL, MemberURL, maintainBundle, MemberVersion);
                }else{
                    hasPermissions();
                }
            }else{
                if(isVersionChange()){
                    showMemberShipAlertDialog(NPPlayGameSDK.MemberUpdateURL, maintainBundle, NPPlayGameSDK.MemberVersion);
                }else{
                    hasPermissions();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.i("AuthClient", e.toString());
        }
    }

    private boolean isVersionChange(){
        try {
            String local_member_version = LocalData.getMemberVersion(mAct, true);
            if (local_member_version.equals("")) {
                LocalData.saveNPMemberVersion(mAct, MemberVersion);
                return false;
            }
            int j = Integer.valueOf(MemberVersion);
            int i = Integer.valueOf(local_member_version);

            if (local_member_version.compareTo("") != 0 && local_member_version != null) {
                if (!local_member_version.equals(MemberVersion) && j > i) {
                    return true;
                } else {
                    return false;
                }
            }

            return true;
        } catch (Exception e) {
            Log.d("NPGameLog", "isVersionChange Exception : " + e.toString());
            return false;
        }
    }

    public void setGamePermission(String[] permission,String permissionDescription){
        this.gamePermission = permission;
        this.permissionDescription = permissionDescription;
    }

    private void hasPermissions (){
        Log.d("NPGameLog","android.os.Build.VERSION.SDK_INT = "+android.os.Build.VERSION.SDK_INT);
        if(gamePermission != null && android.os.Build.VERSION.SDK_INT > 22){
            if(isPermissionShowing) return;

            if(noAgreePermissionList == null){
                noAgreePermissionList = new ArrayList<>();
            }
            for (String per : gamePermission) {
                if (ActivityCompat.checkSelfPermission(mAct, per) != PackageManager.PERMISSION_GRANTED) {
                    if (!noAgreePermissionList.contains(per)){
                        noAgreePermissionList.add(per);
                    }
                } else {//已經擁有權限
                    if (noAgreePermissionList.contains(per)){
                        noAgreePermissionList.remove(per);
                    }
                }
            }
        } else {
            showMaintainDialog(maintainBundle.getInt("MaintainStatus"),
                    maintainBundle.getString("MaintainTitle"),
                    maintainBundle.getString("MaintainAnnouncement"));
        }
        if (noAgreePermissionList != null) {
            if(noAgreePermissionList.size() > 0){
                showPermissionDialog(1, permissionDescription, NPUtil.getStringFromXml(mAct,"np_permission_next"),
                        "", new NPPermissionDialog.onPositiveButtonListener() {
                    private NPPermissionDialog.onPositiveButtonListener single;
                    public final Parcelable.Creator<NPPermissionDialog.onPositiveButtonListener> CREATOR = new Parcelable.Creator<NPPermissionDialog.onPositiveButtonListener>() {
                        @Override
                        public NPPermissionDialog.onPositiveButtonListener createFromParcel(Parcel parcel) {
                            return single;
                        }

                        @Override
                        public NPPermissionDialog.onPositiveButtonListener[] newArray(int size) {
                            return new NPPermissionDialog.onPositiveButtonListener[size];
                        }
                    };

                    @Override
                    public void onClick(View v) {
                        isPermissionShowing = true;
                        ActivityCompat.requestPermissions(
                                mAct,
                                noAgreePermissionList.toArray(new String[noAgreePermissionList.size()]),
                                PREMISSION_CODE);
                    }

                    @Override
                    public int describeContents() {
                        return 0;
                    }

                    @Override
                    public void writeToParcel(Parcel parcel, int flags) {}
                }, null, 160);
            }else{
                showMaintainDialog(maintainBundle.getInt("MaintainStatus"),
                        maintainBundle.getString("MaintainTitle"),
                        maintainBundle.getString("MaintainAnnouncement"));
            }
        }

    }

    private void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + NPUtil.getPackgetName(mAct)));
        mAct.startActivity(intent);
    }

    public void onRequestPermissionResult(int requestCode, String[] permissionList, int[] grantResults) {
        if(requestCode == PREMISSION_CODE){
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
                return;
            }
            isPermissionShowing = false;
            for(int i = 0; i < grantResults.length; i++){
                Log.d("NPGameLog","grant = "+grantResults[i]);
                if(grantResults[i] == 0){
                    noAgreePermissionList.remove(permissionList[i]);
                }
            }

            if (noAgreePermissionList.size() == 0) {//同意权限
                showMaintainDialog(maintainBundle.getInt("MaintainStatus"),
                        maintainBundle.getString("MaintainTitle"),
                        maintainBundle.getString("MaintainAnnouncement"));
                return;
            }
            isPermissionEverReject = true;
            for(int i = 0; i < noAgreePermissionList.size(); i++){
                if(ActivityCompat.shouldShowRequestPermissionRationale(mAct,
                        noAgreePermissionList.get(i))){
                    isPermissionEverReject = false;
                    Log.d("NPGameLog","isPermissionEverReject = false");
                }
            }
            if(isPermissionEverReject){//拒绝+勾选不再询問的時候
                showPermissionDialog(2, NPUtil.getStringFromXml(mAct,"permission_dialog2"), NPUtil.getStringFromXml(mAct,"permission_dialog2_button1"),
                        NPUtil.getStringFromXml(mAct,"permission_dialog2_button2"), new NPPermissionDialog.onPositiveButtonListener() {
                    private NPPermissionDialog.onPositiveButtonListener single;
                    public final Parcelable.Creator<NPPermissionDialog.onPositiveButtonListener> CREATOR = new Parcelable.Creator<NPPermissionDialog.onPositiveButtonListener>() {
                        @Override
                        public NPPermissionDialog.onPositiveButtonListener createFromParcel(Parcel parcel) {
                            return single;
                        }

                        @Override
                        public NPPermissionDialog.onPositiveButtonListener[] newArray(int size) {
                            return new NPPermissionDialog.onPositiveButtonListener[size];
                        }
                    };

                    @Override
                    public void onClick(View v) {
                        System.exit(0);
                    }

                    @Override
                    public int describeContents() {
                        return 0;
                    }

                    @Override
                    public void writeToParcel(Parcel parcel, int flags) {}
                }, new NPPermissionDialog.onNegativeButtonListener() {
                    private NPPermissionDialog.onNegativeButtonListener single;
                    public final Parcelable.Creator<NPPermissionDialog.onNegativeButtonListener> CREATOR = new Parcelable.Creator<NPPermissionDialog.onNegativeButtonListener>() {
                        @Override
                        public NPPermissionDialog.onNegativeButtonListener createFromParcel(Parcel parcel) {
                            return single;
                        }

                        @Override
                        public NPPermissionDialog.onNegativeButtonListener[] newArray(int size) {
                            return new NPPermissionDialog.onNegativeButtonListener[size];
                        }
                    };

                    @Override
                    public void onClick(View v) {
                        startAppSettings();
                    }

                    @Override
                    public int describeContents() {
                        return 0;
                    }

                    @Override
                    public void writeToParcel(Parcel parcel, int flags) {}
                }, 130);
            }else{//拒絕權限
                showPermissionDialog(1, NPUtil.getStringFromXml(mAct,"permission_dialog1"), NPUtil.getStringFromXml(mAct,"np_permission_next"),
                        "", new NPPermissionDialog.onPositiveButtonListener() {
                    private NPPermissionDialog.onPositiveButtonListener single;
                    public final Parcelable.Creator<NPPermissionDialog.onPositiveButtonListener> CREATOR = new Parcelable.Creator<NPPermissionDialog.onPositiveButtonListener>() {
                        @Override
                        public NPPermissionDialog.onPositiveButtonListener createFromParcel(Parcel parcel) {
                            return single;
                        }

                        @Override
                        public NPPermissionDialog.onPositiveButtonListener[] newArray(int size) {
                            return new NPPermissionDialog.onPositiveButtonListener[size];
                        }
                    };

                    @Override
                    public void onClick(View v) {
                        hasPermissions();
                    }

                    @Override
                    public int describeContents() {
                        return 0;
                    }

                    @Override
                    public void writeToParcel(Parcel parcel, int flags) {}
                }, null, 130);
            }
        }
    }

    private void showPermissionDialog(int buttonText, String msg, String strPosButton, String strNegButton, NPPermissionDialog.onPositiveButtonListener onPositiveButtonListener, NPPermissionDialog.onNegativeButtonListener onNegativeButtonListener, int pixels) {
        if(npPermissionDialog != null && npPermissionDialog.getDialog() != null && npPermissionDialog.getDialog().isShowing()){
            npPermissionDialog.getDialog().dismiss();
        }
        npPermissionDialog = null;
        npPermissionDialog = NPPermissionDialog.newInstance();
        npPermissionDialog.setDpHeight(pixels);
        npPermissionDialog.setButtonCount(buttonText);
        npPermissionDialog.setMessage(msg);
        npPermissionDialog.setPositiveButtonTxt(strPosButton);
        npPermissionDialog.setNegativeButtonTxt(strNegButton);

        if (onPositiveButtonListener != null) {
            npPermissionDialog.setPositiveButtonListener(onPositiveButtonListener);
        }
        if (onNegativeButtonListener != null) {
            npPermissionDialog.setNegativeButtonListener(onNegativeButtonListener);
        }
        npPermissionDialog.show(mAct.getFragmentManager(), "dialog");
    }

    private void showMaintainDialog(int maintainStatus, String maintainTitle, String maintainAnnouncement) {
        if (maintainStatus == 0) {
            loginProcess(mAct);
            mMainInListener.event(1, "success");
        } else if (maintainAnnouncement.compareTo("null") == 0) {//有維護，使用維護狀態資料夾參數返回的資料
            showMaintainCustomDialog(maintainTitle, "system error");
        } else {//有維護，後台參數本身有資料時
            showMaintainCustomDialog(maintainTitle, maintainAnnouncement);
        }
    }

    private void processAuthJsonData(String data, int authCommandType) {

        Log.d("NPGameLog", "processAuthJsonData");

        String account = "";
        String password = "";
        String gameUid = "";
        String npuid = "";
        String platformIdentity = "";

        try {
            JSONObject jsData = new JSONObject(data);
            account = jsData.getString("Account");
            if (authCommandType == AuthCommandType.GuestLogin.getIntValue()) {
                if (jsData.getString("Password") != null) {
                    password = jsData.getString("Password");
                }
            }
            String token = jsData.getString("Token");
            AuthHttpClient.TOKEN_ID = token;

            gameUid = jsData.getString("NPGameUID");
            Log.d("NPGameLog", "gameUID : " + gameUid);

            npuid = jsData.getString("NPUID");
            Log.d("NPGameLog", "NPUID : " + npuid);

            // 當 platformIdentity = "" 時 賦值 = Email
            if(jsData.getString("PlatformIdentity").equals("")){
                platformIdentity = currentEmail;
            }else{
                platformIdentity = jsData.getString("PlatformIdentity");
            }
            Log.d("NPGameLog", "platformIdentity : " + platformIdentity);

            String bindgOpenaArrary = "";
            boolean googleExist = false;
            boolean appleExist = false;
            boolean npExist=false;
            if (jsData.isNull("BindingOpenIDArray") == false) {
                bindgOpenaArrary = jsData.getString("BindingOpenIDArray");

                JSONArray bindingSecurityOpenIDArray = new JSONArray(bindgOpenaArrary);
                // 確認登入時綁定了哪些帳號
                for (int i = 0; i < bindingSecurityOpenIDArray.length(); i++) {

                    if (bindingSecurityOpenIDArray.getString(i).compareTo("Google") == 0) {
                        googleExist = true;
                    }
                    if (bindingSecurityOpenIDArray.getString(i).compareTo("Apple") == 0) {
                        appleExist = true;
                    }
                    if(bindingSecurityOpenIDArray.getString(i).compareTo("9S")==0){
                        npExist=true;
                    }

                }
            }

            //取得現在是否有FCM token
            String Initstatus = NPFirebaseLocalData.getTokenStatus(mAct);
            Log.i("NPGameLog", "LocalFirebaseStatus = " + Initstatus);
            if (Initstatus.equals("0")) {
                Log.i("NPGameLog", "Send Firebasetoken");
                Log.d("NPFirstLogin", "authCommandType 9");

                final String FirebaseToken = NPFirebaseLocalData.getFirebaseToken(mAct);
                NPGameLog.i("NPGameLog", "LocalFirebaseToken = " + FirebaseToken);
                final String NPGameUid=gameUid;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        register(mAct, FirebaseToken, NPGameUid);
                    }
                }).start();
                NPFirebaseLocalData.saveTokenStatus(mAct, "1");
            }

            if (authCommandType == 0) {
                Log.d("NPGameLog", "save OpenID");
                if (LocalData.getOpenID(mAct, false).compareTo("") == 0 || LocalData.getOpenID(mAct, false).length() == 0) {
                    Log.d("NPGameLog", "first OpenID");
                    isFirstOpenidLogin = true;
                } else {
                    //取得本地 openID
                    String localSecurityOpenID = LocalData.getOpenID(mAct, true);
                    if (openID.compareTo(localSecurityOpenID) != 0) {
                        //清除驗證通過時間與Token
                        LocalData.clearCurrentTimeAndToken(mAct);
                    }
                }
                if (!isRefreshToken) {
                    LocalData.clearAuthLocalData(mAct);
                } else {
                    isRefreshToken = false;
                }

                if (googleExist) {
                    Log.d("NPGameLog", "save google");
                    LocalData.saveNPAuthData(mAct, openID, NPPlayGameKeys.Google.toString(), npuid, gameUid, account, password, bindgOpenaArrary,currentName,currentEmail);
                    checkLocalLanguage(mAct);
                    checkToolListState();
                    checkToolListBookMark();

                }
                if (appleExist) {
                    Log.d("NPGameLog", "save apple");
                    LocalData.saveNPAuthData(mAct, openID, NPPlayGameKeys.Apple.toString(), npuid, gameUid, account, password, bindgOpenaArrary,currentName,currentEmail);
                    checkLocalLanguage(mAct);
                    checkToolListState();
                    checkToolListBookMark();

                }

                if(npExist){
                    Log.d("NPGameLog", "save np");
                    LocalData.saveNPPlayUserAccount(mAct,NPLoginAccount);
                    LocalData.saveNPPlayUserPassword(mAct,NPLoginPassword);
                    LocalData.saveNPAuthData(mAct, openID, NPPlayGameKeys.ALDATIA.toString(), npuid, gameUid, account, password, bindgOpenaArrary,"","");
                    checkLocalLanguage(mAct);
                    checkToolListState();
                    checkToolListBookMark();
                }
                if(isFirstOpenidLogin){
                    String checkFirstLoginResult = LocalData.getFirstLoginStatus(mAct,true);
                    if(checkFirstLoginResult.equals("") || checkFirstLoginResult.length() == 0 || Integer.parseInt(checkFirstLoginResult)==0){
                        NPActionLog.sendActionLogToServer(mAct,ActionLogType.Category_Auth.getLongValue(),ActionLogType.Event_FirstLogin.getLongValue(),ActionLogType.Label_BindOpenID.getLongValue(),"");
                        LocalData.saveFirstLoginStatus(mAct,1);
                        isFirstOpenidLogin = false;
                    }
                }
                Log.d("NPGameLog", "into bd dialog");
                if(LocalData.getOpenID(mAct,false).compareTo("")!=0 && LocalData.getOpenID(mAct,false).length()!=0){
                    Calendar cal = Calendar.getInstance();
                    int year = cal.get(Calendar.YEAR);
                    int month = cal.get(Calendar.MONTH) + 1;
                    String server_year=Integer.toString(year);
                    String server_month=Integer.toString(month);
                    Log.i("NPGameLog",year+" - "+month+" Local : "+server_year+" - "+server_month);
                    String LocalYear=LocalData.getBirthYear(mAct,true);
                    String LocalMonth=LocalData.getBirthMonth(mAct,true);
                    if(!(LocalYear.equals(server_year)&&LocalMonth.equals(server_month))){
                        if(npOrientation==1){
                            getInstance().showBDGiftDialog(mAct, NPBDGiftDialog.NP_PORTRAIT_ORIENTATION,  new NPBDGiftDialog.OnBDGiftListener(){
                                @Override
                                public void onEvent(int code,String message){
                                    Log.i("NPGameLog","show birth gift dialog");
                                }
                            });
                        }else  if(npOrientation==0){
                            getInstance().showBDGiftDialog(mAct, NPBDGiftDialog.NP_LANDSCAPE_ORIENTATION,  new NPBDGiftDialog.OnBDGiftListener(){
                                @Override
                                public void onEvent(int code,String message){
                                    Log.i("NPGameLog","show birth gift dialog");
                                }
                            });
                        }
                    }else{
                        Log.i("NPGameLog","Birth gift dialog not show ");
                    }
                }



                if (LocalData.isOpenIDLoginLocalDateExist(mAct) == false) {
                    Log.d("NPGameLog", "save local data fail");
                }
                Bundle loginBundle = new Bundle();
                loginBundle.putString(NPPlayGameKeys.NPGameUid.toString(), gameUid);
                loginBundle.putString(NPPlayGameKeys.TOKEN.toString(), token);
                loginBundle.putString(NPPlayGameKeys.PlatformIdentity.toString(), platformIdentity);

                if(LocalData.getPlayGameEmail(mAct,true)!=null){
                    currentEmail = LocalData.getPlayGameEmail(mAct,true);
                }
                if (googleExist) {
                    showLoginToast(mAct, currentEmail);
                }else if(appleExist){
                    showLoginToast(mAct,currentEmail);
                }else{
                    showLoginToast(mAct, LocalData.getNPUserAccount(mAct, true));
                }
                isLoginTool =true;
                eventGameLogin("GAME_LOGIN", gameUid);
                mSignInListener.event(1, "SUCCESS sdk", loginBundle);
            }
        } catch (Exception e) {

            Log.d("NPGameLog", "Exception");
            Log.i("NPGameLog",e.toString());
            AldaTiaGBillingInBackGroundV3.sendDebugLogToServer(mAct,"OpenIDLogin","aldaTiaApiConnection","Local AuthPosition = "+LocalData.getAuthPosition(mAct, true),"Log",e.toString());
        }
    }

    private void processNPLoginJsonData(String data, int npStep) {

        try {
            JSONObject jsonData = new JSONObject(data);
            jsonData = jsonData.getJSONObject("Data");
            String npOpenid = jsonData.getString("Openid");
            String npOpenIDChannel = jsonData.getString("OpenIDChannel");
            // openID is updated even when the value is empty. Only the login request depends on it
            // being non-empty.
            openID = npOpenid;
            if ((!npOpenid.equals("")) && (npOpenid != null) ) {
                NPGameLog.d("NPGameLog", "Member into openid");
                // A request still in flight is only logged. It does not stop the OpenID login
                // call.
                if (AuthHttpClient.isNetWorking)
                    NPGameLog.d("NPGameLog", "still isNetWorking");

                aldaTiaApiConnection(AuthCommandType.OpenIDLogin, npOpenid, npOpenIDChannel, "", "");
            }
            else {
                Log.d("NPGameLog", "npOpenid null");
            }
        } catch (Exception e) {
            Log.d("NPGameLog", "Exception");
            Log.i("NPGameLog", e.toString());
        }

    }

    private void processDeleteJsonData(final String data, final int npStep) {
        try {
            JSONObject jsonData = new JSONObject(data);
            // Status must parse as an integer. Otherwise the catch below runs and no dialog
            // appears.
            final int code = Integer.parseInt(jsonData.getString("Status"));
            String CancelStartDate = jsonData.getString("CancelStartDate");
            String CancelEffectDate = jsonData.getString("CancelEffectDate");

            DeleteOpenID = jsonData.getString("OpenID");
            DeleteOpenIDChannel = jsonData.getString("OpenIDChannel");

            if ((!DeleteOpenID.equals("")) && (DeleteOpenID != null) ) {
                LocalData.saveNPDeleteOpenID(mAct, DeleteOpenID);
            }
            if ((!DeleteOpenIDChannel.equals("")) && (DeleteOpenIDChannel != null) ) {
                LocalData.saveNPDeleteOpenIDChannel(mAct, DeleteOpenIDChannel);
            }
            // The message is built from three localized pieces with the cancel start and effect
            // dates placed between them.
            final String deleteContent = NPUtil.getStringFromXml(mAct, "delete_np_account_in_delete_content_1") + CancelStartDate + NPUtil.getStringFromXml(mAct, "delete_np_account_in_delete_content_2") + CancelEffectDate + NPUtil.getStringFromXml(mAct, "delete_np_account_in_delete_content_3");

            // Any open login dialog is dismissed before its field is replaced, so the old one does
            // not stay on screen without a reference.
            if (loginCustomDialog != null) {
                loginCustomDialog.dismiss();
            }

            // The new dialog is built and shown on the UI thread because this handler may run off
            // it.
            mAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loginCustomDialog = new CustomDialogV4(mAct, 300, 350, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                    showLoginCustomDialog(11, code, "", deleteContent);
                    loginCustomDialog.show();
                }
            });
        } catch (Exception e) {
            Log.d("NPGameLog", "Exception");
            Log.i("NPGameLog", e.toString());        }
    }

    private void processRecoveryJsonData(String data) {
        try {
            JSONObject jsonData = new JSONObject(data);
            jsonData = jsonData.getJSONObject("Data");
            RecoveryOpenID = jsonData.getString("OpenID");
            RecoveryOpenIDChannel = jsonData.getString("OpenIDChannel");
            Log.d("NPGameLog", "RecoveryOpenID = " + RecoveryOpenID  + " , RecoveryOpenIDChannel = " + RecoveryOpenIDChannel );

            if (loginCustomDialog != null) {
                loginCustomDialog.dismiss();
            }

            loginCustomDialog = new CustomDialogV4(mAct, 300, 160, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            showLoginCustomDialog(3, 1, NPUtil.getStringFromXml(mAct, "delete_np_account_warning_recovery_finish"), "");
            loginCustomDialog.show();
        }catch (Exception e) {
            Log.d("NPGameLog", e.toString());
        }
    }

    // 更新獲取轉移ID時間
    private void processTransferJsonData(String data, int npStep) {

        try {
            JSONObject npInit = new JSONObject(data);
            String token = npInit.getString("AccountTransferToken");
            // 取得當前時間與 token 存入 LocalData
            long currentTime = System.currentTimeMillis();

            // The time is stored in milliseconds. getAccountTransferToken divides the age by 1000
            // and compares it with 180 seconds.
            LocalData.saveCurrentTimeAndToken(mAct, String.valueOf(currentTime),token);

            mAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    switchTransferCustomDialog(5, 0, null);
                }
            });

        } catch (Exception e) {
            Log.i("NPGameLog", e.toString());
        }

    }

    // 來獲取取得遊戲帳號資料
    private void processTransferBindJsonData(String data) {

        try {
            JSONObject npInit = new JSONObject(data);

            JSONObject gameRoleData = new JSONObject(npInit.getString("GameRoleInfo") );
            roleID = gameRoleData.getString("userID");
            roleLevel = gameRoleData.getString("userLevel");

            switchTransferCustomDialog(8, 0, null);

        } catch (Exception e) {
            Log.i("NPGameLog", e.toString());
        }

    }

    // 進行小工具列的顯示與書籤刷新
    private void processVIPStatusJsonData(final String data, final int npStep) {
        try {
            if(npToolList == null){
                npToolList = NPToolList.getInstance();
            }
            if(npBookMarkDataList == null){
                npBookMarkDataList = new ArrayList<NPBookMarkData>();
            }
            Log.d("npToolList", "npToolList.isShowing() = " + npToolList.isShowing());
            // If the tool list icon is already on screen and nobody asked to open the tool list,
            // only the progress dialog is closed. Otherwise the shared static counters, bookmark
            // list and icons are reset before the bookmarks are checked again.
            if(npToolList.isShowing() && !manualOpenToollist){
                dismissNPProgressDialog();
            }else {
                taskCount = 0;
                // Removing the list from itself empties it while keeping the same shared instance.
                npBookMarkDataList.removeAll(npBookMarkDataList);
                toollistIcon = null;
                toollistPopupIcon = null;
                toollistIcon = BitmapFactory.decodeResource(mAct.getResources(), NPToolUtils.getIDFromDrawable(mAct, "button_banana_close"));
                toollistPopupIcon = BitmapFactory.decodeResource(mAct.getResources(), NPToolUtils.getIDFromDrawable(mAct, "monkeypopup"));
                checkToolListBookMark();
            }
        } catch (Exception e) {
            Log.i("NPGameLog", e.toString());
            dismissNPProgressDialog();
            // On any failure the manual-open flag is cleared so that a later open request starts
            // fresh.
            manualOpenToollist = false;
        }
    }

    private void dismissNPProgressDialog(){
        if(npProgressDialog != null && npProgressDialog.isShowing()){
            npProgressDialog.dismiss();
        }
    }

    private void processWebAccountJsonData(String data) {

        try {
            JSONObject toolList = new JSONObject(data);
            String Account = toolList.getString("Account");
            String Password = toolList.getString("Password");

            Bundle bundle = new Bundle();

            bundle.putString("Account", Account);
            // The bundle key is "PassWord", not the JSON's "Password". Receivers must read it with
            // this spelling.
            bundle.putString("PassWord", Password);

            // The listener must be set first. If it is null, the call throws and the catch below
            // only logs the error.
            webAccountLoginListener.event(1, "GetWebAccountLogin Success", bundle);

        } catch (Exception e) {
            Log.d("NPGameLog", e.toString());
        }
    }

    // process 問卷開使
    private void processSurveyBannerJsonData(String data) {
        try {
            Log.i("NPGameLog", "data = " + data);
            Intent intent = new Intent(mAct, NPPlatformChangeActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("data", data);
            intent.putExtras(bundle);
            mAct.startActivity(intent);

        } catch (Exception e) {
            Log.d("NPGameLog", e.toString());

        }
    }

    // process 粉絲專頁開啟
    private void processFBfanPageJsonData(String data) {
        try {

            JSONObject npInit = new JSONObject(data);
            // The value is ignored, but a missing or non-integer "code" throws and stops the page
            // from opening.
            npInit.getInt("code");
            String FBLink = npInit.getString("FBLink");
            String FBID = npInit.getString("FBID");
            intofbfansclub(mAct, FBID, FBLink);

        } catch (Exception e) {
            Log.d("NPGameLog", e.toString());


        }
    }

    // process Naver Cafe 開啟
    private void processNaverPageJsonData(String data) {
        try {

            JSONObject npInit = new JSONObject(data);
            // As with the fan page, a missing "code" aborts before the cafe is opened.
            npInit.getInt("code");
            String naverId = npInit.getString("NaverID");
            intoNaverCafe(mAct, naverId);

        } catch (Exception e) {
            Log.d("NPGameLog", e.toString());


        }
    }

    private void processFastLoginJsonData(String json , int code) {
        try {

            NPGameLog.d("NPGameLog", "MemberJson = " + json);
            JSONObject jsonObject = new JSONObject(json);

            // "Msg" holds the member page URL, which is handed to any app that can view it.
            String memberUrl = jsonObject.getString("Msg");

            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(memberUrl));
            mAct.startActivity(intent);


        } catch (Exception e) {
            Log.i("ToolClient", e.toString());
        }
    }

    /**
     * The VIP reminder needs three things: the account registered more than 3 whole days ago, it
     * is unbound (IsBind 0), and the reminder was never shown or was last shown at least 3 days
     * ago.
     */
    private void processVIPPopUpRuleJsonData(Activity activity, String json){
        try {

            JSONObject npInit = new JSONObject(json);
            JSONObject jsonObject = new JSONObject(npInit.getString("Data"));
            bindType = Integer.parseInt(jsonObject.getString("Type"));
            isBind = Integer.parseInt(jsonObject.getString("IsBind"));
            Log.d("NPGameLog", "POPUP HERE");
            Log.d("NPGameLog", "bindType = " + bindType + "," +
                    "isBind = " + isBind + "," +
                    "isPay = " + isPay);

            String getRegisterTime = LocalData.getRegisterTime(mAct, true);
            Log.d("NPGameLog", "registerTime = " + getRegisterTime );
            // Only the first ten characters ("yyyy-MM-dd") of the register time are used. A
            // shorter value throws, and the catch below skips the popup.
            registerDate = getRegisterTime.substring(0, "yyyy-MM-dd".length());
            Log.d("NPGameLog", "registerDate = " + registerDate);


            String nowDate = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
            Log.d("NPGameLog", "nowDate = " + nowDate);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            Date d1 = format.parse(registerDate);
            Date d2 = format.parse(nowDate);
            long diff = d2.getTime() - d1.getTime();
            // Integer division by 86,400,000 ms floors to whole days. For example, 345,600,000 ms
            // gives 4, which passes the "> 3" test, while 3 days gives exactly 3 and does not.
            long diffDate = diff / (1000 * 60 * 60 * 24);
            Log.d("NPGameLog", "diffDate = " + diffDate);
            if (diffDate > 3) {
                Log.d("NPGameLog", "into vip dialog");
                if (isBind == 0){

                    if(LocalData.getVIPDate(mAct, false).compareTo("") != 0 && LocalData.getVIPDate(mAct, false).length() != 0) {

                        String vipDate = LocalData.getVIPDate(mAct, true);
                        Log.d("NPGameLog", "nowDate = " + nowDate);
                        format = new SimpleDateFormat("yyyy-MM-dd");
                        d1 = format.parse(vipDate);
                        d2 = format.parse(nowDate);
                        diff = d2.getTime() - d1.getTime();
                        long diffDate2 = diff / (1000 * 60 * 60 * 24);
                        Log.d("NPGameLog", "vipDate = " + diffDate2);
                        if (diffDate2 >= 3) {

                            // Type 0 uses layout 1 and Type 1 uses layout 2. Any other Type still
                            // creates and shows the dialog, but without either layout.
                            vipPopRuleCustomDialog = new CustomDialogV4(activity, 320, 200, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

                            if(bindType == 0){
                                vipPopRuleCustomDialog(1, activity);
                            }
                            if(bindType == 1){
                                vipPopRuleCustomDialog(2, activity);
                            }

                            // Today's date replaces the stored VIP date, so the next reminder
                            // waits at least 3 more days.
                            CharSequence s = DateFormat.format("yyyy-MM-dd", Calendar.getInstance(TimeZone.getDefault()).getTime());
                            LocalData.clearVIPDate(activity);
                            LocalData.saveVIPDate(activity, s.toString());
                            vipPopRuleCustomDialog.show();
                        } else {
                            Log.d("NPGameLog", "vipDate < 3");
                        }
                    }else {

                        vipPopRuleCustomDialog = new CustomDialogV4(activity, 320, 200, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

                        if(bindType == 0){
                            vipPopRuleCustomDialog(1, activity);
                        }
                        if(bindType == 1){
                            vipPopRuleCustomDialog(2, activity);
                        }

                        CharSequence s = DateFormat.format("yyyy-MM-dd", Calendar.getInstance(TimeZone.getDefault()).getTime());
                        LocalData.clearVIPDate(activity);
                        LocalData.saveVIPDate(activity, s.toString());
                        vipPopRuleCustomDialog.show();
                    }



                }
            }
        } catch (Exception e) {
            Log.d("NPGameLog", e.toString());

        }
    }

    private void bindingGooglePlayAcc() {
        // All four values must be non-empty. Otherwise the listener receives code -21 and no
        // binding request is sent.
        if(bindingOpenID.compareTo("") != 0 && bindingOpenIDChannel.compareTo("") != 0 && LocalData.getAccount(mAct,false).compareTo("") != 0 && LocalData.getNPUid(mAct, false).compareTo("") != 0){
            aldaTiaApiConnection(AuthCommandType.BindingOpenID, bindingOpenID, bindingOpenIDChannel, LocalData.getAccount(mAct, true), "", LocalData.getNPUid(mAct, true), "");
        } else {
            SendListenerAfterActive("AldaTiaLogin",-21,"綁定錯誤",null);
        }

    }

    private void eventADJustInit (String eventName,String openId) {
        if (isAdjust) {
            AldaTiaEvent event = new AldaTiaEvent(mAct);
            event.setAdJidListener(new AldaTiaEvent.OnAdJidustCheckListener() {
                @Override
                public void onProcessDoneAdjust(String adjid) {
                    if (adjid != null) {
                        if (!adjid.equals("")) {

                        }
                    }
                }
            });
        }
    }

    private void eventGameLogin(String eventName,String openId) {
        AldaTiaEvent event = new AldaTiaEvent(mAct);
        Bundle info = new Bundle();
        // Only "INIT" and "GAME_LOGIN" send an event. Any other name is only written to logcat.
        if(eventName.equals("INIT")) {
            event.logEvent("EventInit");
        } else if(eventName.equals("GAME_LOGIN")) {
            try {
                info.putString("ServerID", "");
                info.putString("UID", openId);
                event.logEvent("EventGameLogin", info);
            } catch (Exception e) {
                AldaTiaGBillingInBackGroundV3.sendDebugLogToServer(mAct, "EVENT_Login_error", "aldaTiaApiConnection", "Local AuthPosition = " + LocalData.getAuthPosition(mAct, true), "Log", e.toString());
            }
        }
        Log.d("NPGameLog", "EVENT_NAME = "+eventName);
    }

    private void eventAppinfo(String openId) {
        try {
            String data = LocalData.getAFInfo(mAct, true);
            if(!data.equals("")) {
                JSONObject beforeSendNPLogin = new JSONObject(data);
                // Install attribution is sent only on a first launch. Missing fields are sent as
                // empty strings.
                if (beforeSendNPLogin.has("is_first_launch") && beforeSendNPLogin.get("is_first_launch").toString().equalsIgnoreCase("true")) {
                    AldaTiaEvent event = new AldaTiaEvent(mAct);
                    Bundle info = new Bundle();
                    String ms = "";
                    String sid = "";
                    String prt = "";
                    if(beforeSendNPLogin.has("media_source")) {
                        ms = beforeSendNPLogin.getString("media_source");
                    }
                    if(beforeSendNPLogin.has("af_siteid")) {
                        sid = beforeSendNPLogin.getString("af_siteid");
                    }
                    if(beforeSendNPLogin.has("af_prt")) {
                        prt = beforeSendNPLogin.getString("af_prt");
                    }
                    info.putString("MediaSource", ms);
                    info.putString("SiteID", sid);
                    info.putString("Partner", prt);
                    info.putString("Data",data);
                    info.putString("UID",openId);
                    event.logEvent("EventAFInfo", info);
                    // The stored data is cleared after logging, so the event is sent at most once.
                    LocalData.clearAFInfo(mAct);
                }
            }
        } catch (Exception e) {
            Log.d("NPGameLog", "eventAppinfo Exception : "+e.toString());
        }
    }

    /**
     * With no listener attached, the result is cached in NPUserData until one is. The first bundle
     * is kept whole. Later bundles are merged key by key, with IsGooglePlayBinding copied as a
     * boolean and every other key as a string. State, code and message always hold the latest
     * call.
     */
    private void SendListenerAfterActive(String state, int code, String message, Bundle bundle) {
        if ( mListener != null  ) {
            mListener.event(state, code, message,bundle);
        } else {

            if(NPUserData.ListenerBundle == null){
                NPUserData.ListenerBundle = bundle;
            }
            else if(bundle != null && !bundle.isEmpty()){
                for(String key : bundle.keySet()) {
                    if(key.compareTo(NPPlayGameKeys.IsGooglePlayBinding.toString()) == 0){
                        NPUserData.ListenerBundle.putBoolean(key, bundle.getBoolean(key));
                    }
                    else {
                        NPUserData.ListenerBundle.putString(key, bundle.getString(key));

                    }


                }
            }

            NPUserData.ListenerCode = code;
            NPUserData.ListenerMessage = message;
            NPUserData.ListenerState = state;

        }

    }

    /**
     * Transfer tokens are reused for 180 seconds from the stored fetch time, which is in
     * milliseconds. For example, a token stored at 1,000,000 ms and checked at 1,181,000 ms is 181
     * s old and must be refreshed.
     */
    public void getAccountTransferToken(){
        String getTokenTime = LocalData.getLocalTime(mAct, false);
        if(getTokenTime.compareTo("") != 0 && getTokenTime.length() != 0){
            long Ltime = Long.parseLong(LocalData.getLocalTime(mAct, true));
            long NeedRefresh = (System.currentTimeMillis() - Ltime)/1000 ;

            // If the transfer dialog (5) is open while the host is started, the expired token is
            // cleared and dialog 6 is shown instead of fetching a new one. Otherwise the method
            // calls itself. That call only ends if the cleared time reads back empty, which sends
            // it to the request branch.
            if(NeedRefresh>180){
                if(isOnStart && currentDialog == 5){
                    LocalData.clearCurrentTimeAndToken(mAct);
                    switchTransferCustomDialog(6, 0, null);
                    running = false;
                    isOnStart = false;
                }else {
                    LocalData.clearCurrentTimeAndToken(mAct);
                    getAccountTransferToken();
                }
            } else {

                switchTransferCustomDialog(5, 0, null);
            }

        } else {
            // The credential source is picked in a fixed order: Facebook OpenID first, then the
            // Google OpenID, then account plus password. The first non-empty one wins.
            if (LocalData.getFBOpenID(mAct, false).compareTo("") != 0) {
                aldaTiaApiConnection(AuthCommandType.GetAccTransferToken, "", "", LocalData.getAccount(mAct, true), "", LocalData.getNPUid(mAct, true), "", "", gameRoleInfo);
            } else if (LocalData.getOpenID(mAct, false).compareTo("") != 0) {
                aldaTiaApiConnection(AuthCommandType.GetAccTransferToken, LocalData.getOpenID(mAct, true), "Google", "", "", LocalData.getNPUid(mAct, true), "", "", gameRoleInfo);
            } else if (LocalData.getAccount(mAct, false).compareTo("") != 0 && LocalData.getPassword(mAct, false).compareTo("") != 0) {
                aldaTiaApiConnection(AuthCommandType.GetAccTransferToken, "", "", LocalData.getAccount(mAct, true), LocalData.getPassword(mAct, true), LocalData.getNPUid(mAct, true), "", "", gameRoleInfo);
            } else {
                // 一般都不會跑到這所以就先不動錯誤訊息
                Log.d("NPGameLog", "getAccountTransferToken() err");
            }
        }
		// 檢查並重啟語音
		if(null != aldaTiaVoiceLive){
			aldaTiaVoiceLive.checkAndRestartVoice();	
		}
    }

    private void queryAccountMigrate(String token) {
        // The migration query always reports the Google channel together with the stored Google
        // OpenID.
        aldaTiaApiConnection(AuthCommandType.TransferTokenQuery, LocalData.getOpenID(mAct, true), "Google", "", "", LocalData.getNPUid(mAct, true), token);
    }

    private void showLoginCustomDialog(int stealID, int statusID, String openURL) {
        // The short form passes an empty message string.
        showLoginCustomDialog(stealID, statusID, "", openURL);
    }

	private void showLoginCustomDialog(int LoginCustomDialogType, int reasonType, final String AutoLoginOpenID, final String errorCodeText ) {
		// Returns silently when no login dialog exists, so callers must create loginCustomDialog
		// first. This method only configures it and never calls show().
		if(loginCustomDialog == null)
			return;
		switch(LoginCustomDialogType){
			case 0:
				String alert_error_message_fail = NPUtil.getStringFromXml(mAct, "login_fail");
				switch (reasonType) {
					// these codes show the suspended-account message
					case -109:
					case -108:
					case -117:
						alert_error_message_fail = NPUtil.getStringFromXml(mAct, "account_suspended");
						break;
					// Only -1009 shows the caller's text. Other codes keep the generic login_fail
					// text, and every message ends with the code in brackets, e.g. "...(-108)".
					case -1009:
						alert_error_message_fail = errorCodeText;
				}
				loginCustomDialog
						.setWidthHeight(300,180)
						.setContentAlign(Gravity.CENTER)
						.setDialogContentView(1)
						.setTitle(NPUtil.getStringFromXml(mAct,"login_fail_title"))
						.setContent(alert_error_message_fail+"("+reasonType+")")
						.setCancelListener(new CustomDialogV4.onCancelListener() {
							@Override
							public void onClick(View v) {
								// The field is cleared before the listener fires, so a callback
								// that builds a new login dialog gets a fresh slot.
								loginCustomDialog.dismiss();
								loginCustomDialog = null;
								SendListenerAfterActive("AldaTiaLogin", -1, errorCodeText, null);
							}
						})
						.setCenterListener(new CustomDialogV4.onCenterListener() {
							@Override
							public void onClick(View v) {
								loginCustomDialog.dismiss();
								loginCustomDialog = null;
								SendListenerAfterActive("AldaTiaLogin", -1, errorCodeText, null);
							}
						});
				AldaTiaGBillingInBackGroundV3.sendDebugLogToServer(mAct, "Auth", "showLoginCustomDialog", "UserAction", "Log", "login fail");


				break;
			case 1:
				loginCustomDialog
						.setWidthHeight(300,170)
						.setContentAlign(Gravity.CENTER)
						.setDialogContentView(10)
						.setDialogCancelable(false)
						.setTitle(NPUtil.getStringFromXml(mAct,"np_login_expired_title"))
						.setContent(NPUtil.getStringFromXml(mAct,"np_login_expired"))
						.setLeftButtonTxt(NPUtil.getStringFromXml(mAct,"bind_switch_dialog_button5"),14)
						.setRightButtonTxt(NPUtil.getStringFromXml(mAct,"bind_switch_dialog_button4"),14)
						.setLeftListener(new CustomDialogV4.onLeftListener() {
							@Override
							public void onClick(View v) {
								// Expired (1) and exit confirmation (2) switch back and forth on
								// the same dialog object by reconfiguring it, with no new
								// instance.
								showLoginCustomDialog(2, 1, "");
							}
						})
						.setRightListener(new CustomDialogV4.onRightListener() {
							@Override
							public void onClick(View v) {
								loginCustomDialog.dismiss();
								loginCustomDialog = null;
								// The session is signed out before signing in silently, so the
								// retry does not start from the expired session.
								signOut();
								signInSilently();
							}
						});
				AldaTiaGBillingInBackGroundV3.sendDebugLogToServer(mAct, "Auth", "showLoginCustomDialog", "UserAction", "Log", "login expired");
				break;
			case 2:
				loginCustomDialog
						.setWidthHeight(300,150)
						.setContentAlign(Gravity.CENTER)
						.setDialogContentView(10)
						.setDialogCancelable(false)
						.setTitle(NPUtil.getStringFromXml(mAct,"np_login_expired_title"))
						.setContent(NPUtil.getStringFromXml(mAct,"np_login_exit"))
						.setLeftButtonTxt(NPUtil.getStringFromXml(mAct,"np_login_back"),14)
						.setRightButtonTxt(NPUtil.getStringFromXml(mAct,"bind_switch_dialog_button4"),14)
						.setLeftListener(new CustomDialogV4.onLeftListener() {
							@Override
							public void onClick(View v) {
								showLoginCustomDialog(1,1, "");
							}
						})
						.setRightListener(new CustomDialogV4.onRightListener() {
							@Override
							public void onClick(View v) {
								loginCustomDialog.dismiss();
								loginCustomDialog = null;
								// Ends the whole process. Nothing after this point runs.
								System.exit(0);
							}
						});
				break;
			case 3:
				loginCustomDialog
						.setWidthHeight(320,200)
						.setContentAlign(Gravity.CENTER)
						.setDialogContentView(1)
						.setTitle("")
						.setContent(AutoLoginOpenID)
						.setTitleVisible(false)
						.setWarnSource("np_success_9p")
						.setContentSize(18.0F)
						.setCenterListener(new CustomDialogV4.onCenterListener() {
							@Override
							public void onClick(View v) {
								// The stored RecoveryOpenID and channel are used for the login.
								// AutoLoginOpenID is only the text shown in this dialog.
								aldaTiaApiConnection(AuthCommandType.OpenIDLogin, RecoveryOpenID, RecoveryOpenIDChannel, "", "");
								loginCustomDialog.dismiss();
								loginCustomDialog = null;

							}
						});
				break;
			case 9:
				loginCustomDialog
						.setWidthHeight(300,180)
						.setContentAlign(Gravity.CENTER)
						.setDialogContentView(1)
						.setTitle(NPUtil.getStringFromXml(mAct,"login_fail_title"))
						.setContent(NPUtil.getStringFromXml(mAct,"data_message_system_error")+"("+reasonType+")")
						.setCancelListener(new CustomDialogV4.onCancelListener() {
							@Override
							public void onClick(View v) {
								loginCustomDialog.dismiss();
								loginCustomDialog = null;
							}
						})
						.setCenterListener(new CustomDialogV4.onCenterListener() {
							@Override
							public void onClick(View v) {
								loginCustomDialog.dismiss();
								loginCustomDialog = null;

							}
						});
				break;
			case 10:
				loginCustomDialog
						.setWidthHeight(300,180)
						.setContentAlign(Gravity.CENTER)
						.setDialogContentView(1)
						.setTitle(NPUtil.getStringFromXml(mAct,"login_fail_title"))
						.setContent(NPUtil.getStringFromXml(mAct,"data_message_system_error")+"("+reasonType+")")
						.setCancelListener(new CustomDialogV4.onCancelListener() {
							@Override
							public void onClick(View v) {
								// The sign-up dialog opens before this dialog is dismissed and
								// before the -1 result is reported.
								showSignUpDialog(mAct, AuthHttpClient.AppID, AuthHttpClient.AppKey);
								loginCustomDialog.dismiss();
								loginCustomDialog = null;
								SendListenerAfterActive("AldaTiaLogin", -1, errorCodeText, null);
							}
						})
						.setCenterListener(new CustomDialogV4.onCenterListener() {
							@Override
							public void onClick(View v) {
								showSignUpDialog(mAct, AuthHttpClient.AppID, AuthHttpClient.AppKey);
								loginCustomDialog.dismiss();
								loginCustomDialog = null;
								SendListenerAfterActive("AldaTiaLogin", -1, errorCodeText, null);
							}
						});
			break;
			case 11:
				loginCustomDialog
						.setWidthHeight(300,300)
						.setContentAlign(Gravity.CENTER)
						.setDialogContentView(10)
						.setDialogCancelable(false)
						.setTitle(NPUtil.getStringFromXml(mAct,"delete_np_account_warning_title"))
						.setContent(errorCodeText)
						.setLeftButtonTxt(NPUtil.getStringFromXml(mAct,"delete_np_account_warning_recover"),13)
						.setRightButtonTxt(NPUtil.getStringFromXml(mAct,"delete_np_account_warning_another"),13)
						.setLeftListener(new CustomDialogV4.onLeftListener() {
							@Override
							public void onClick(View v) {
								// The tool-list client is created on the first recover tap and
								// reused for later taps.
								if (null == toollistHttpclient) {
									toollistHttpclient = new ToolListHttpClient(mAct);
								}
								toollistHttpclient.toolListHttpConnection(mAct, ToolListCommandType.CancelRecovery, -1, "");
							}
						})
						.setRightListener(new CustomDialogV4.onRightListener() {
							@Override
							public void onClick(View v) {
								Log.d("NPGameLog", "delete and switch TEST 2");
								// Local auth, token and Facebook data are cleared before the
								// Firebase and Google sign-outs.
								LocalData.clearAuthLocalData(mAct);
								LocalData.clearCurrentTimeAndToken(mAct);
								LocalData.clearFacebookInfo(mAct);
								if(mAuth!=null)
									mAuth.signOut();
								else {
									// With no cached FirebaseAuth, the shared instance is fetched
									// so sign-out still happens.
									mAuth = FirebaseAuth.getInstance();
									mAuth.signOut();
								}
								if(mGoogleSignInClient!=null)
									mGoogleSignInClient.signOut().addOnCompleteListener(new OnCompleteListener<Void>() {
										@Override
										public void onComplete(Task<Void> task) {
											Log.d("NPGameLog", "sign out complete");
											// Access is revoked only after sign-out completes, and
											// only when a Google client exists.
											mGoogleSignInClient.revokeAccess();
										}
									});
								if (loginCustomDialog != null) {
									loginCustomDialog.dismiss();
									loginCustomDialog = null;
								}
								if (npSignUpDialogFragment != null) {
									npSignUpDialogFragment.dismiss();
									npSignUpDialogFragment = null;
								}
								// The login dialog opens only after the login and sign-up dialogs
								// are dismissed.
								openLogInDialog(mAct);
							}
						});
				AldaTiaGBillingInBackGroundV3.sendDebugLogToServer(mAct, "Auth", "showLoginCustomDialog", "UserAction", "Log", "login expired");
				break;
		}

		// This runs for every type, even one with no matching case. An open switch-bind dialog is
		// reported as -26.
		if (switchBindCustomDialog != null && switchBindCustomDialog.isShowing()) {
			switchBindCustomDialog.dismiss();
			SendListenerAfterActive("AldaTiaLogin",-26,"SwitchBindDialogClose",null);
		}
		if (transferCustomDialog != null && transferCustomDialog.isShowing()) {
			transferCustomDialog.dismiss();
			// Closing the transfer dialog also resets currentDialog to 0 and reports -35.
			currentDialog = 0;
			SendListenerAfterActive("AldaTiaLogin",-35,"AccountTransferDialogClose",null);
		}
	}

	private void showInternetCustomDialog(){
		// The dialog is built and shown on the UI thread. The dismissals below run on the calling
		// thread and may happen before it appears.
		mAct.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				if(InternetCustomDialog == null) {
					InternetCustomDialog = new CustomDialogV4(mAct,
							300, 150,
							android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
				}
						InternetCustomDialog
								.setWidthHeight(300,150)
								.setContentAlign(Gravity.CENTER)
								.setDialogContentView(1)
								.setTitle(NPUtil.getStringFromXml(mAct,"warning"))
								.setContent(NPUtil.getStringFromXml(mAct,"network_error"))
								.setCancelListener(new CustomDialogV4.onCancelListener() {
									@Override
									public void onClick(View v) {
										InternetCustomDialog.dismiss();
										new Handler().postDelayed(new Runnable(){
											@Override
											public void run() {
												onStart(mAct);
											}
										}, 1000L);
									}
								})
								.setCenterListener(new CustomDialogV4.onCenterListener() {
									@Override
									public void onClick(View v) {
										InternetCustomDialog.dismiss();
										new Handler().postDelayed(new Runnable(){
											@Override
											public void run() {
												onStart(mAct);
											}
										}, 1000L);
									}
								});
						InternetCustomDialog.show();

			}
		});
		// Unlike the other close paths, the field keeps its reference here, so the same login
		// dialog can be reconfigured later.
		if (loginCustomDialog != null && loginCustomDialog.isShowing()) {
			loginCustomDialog.dismiss();
		}
		if (switchBindCustomDialog != null && switchBindCustomDialog.isShowing()) {
			switchBindCustomDialog.dismiss();
			SendListenerAfterActive("AldaTiaLogin",-26,"SwitchBindDialogClose",null);
		}
		if (transferCustomDialog != null && transferCustomDialog.isShowing()) {
			transferCustomDialog.dismiss();
			currentDialog = 0;
			SendListenerAfterActive("AldaTiaLogin",-35,"AccountTransferDialogClose",null);
		}
	}

	public void showTransferCustomDialog(String userID, String userLevel) {
		Map<Object, Object> temp = new HashMap<>();
		temp.put("userID",userID);
		temp.put("userLevel",userLevel);
		// The role info is kept as a JSON object with keys userID and userLevel.
		gameRoleInfo = new JSONObject(temp).toString();
		try {
			mAct.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Each call builds a new transfer dialog and replaces the previous reference.
					transferCustomDialog = new CustomDialogV4(mAct,
							300, 200,
							android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					switchTransferCustomDialog(1,0,null);
					transferCustomDialog.show();
				}
			});
		} catch (Exception e) {
			Log.d("NPGameLog", e.toString());
		}
	}

	private void showMaintainCustomDialog(final String title, final String desc) {
		// Event 0 fires on the calling thread before the dialog is built. mMainInListener must not
		// be null.
		mMainInListener.event(0, "MaintainCustomDialog show");
		mAct.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				Log.d("NPGameLog", "showMaintainCustomDialog");
				maintainCustomDialog = new MaintainDialog(mAct, 300, 200, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
				// An empty title falls back to the maintain_dialog_title resource. A null title
				// would throw.
				final String title2 = title.compareTo("")==0?NPUtil.getStringFromXml(mAct, "maintain_dialog_title"):title;
				int buttonWidth;
				int buttonHeight;
				// Button size comes from helmetWidth, with multiplication before the integer
				// division. For width 1200: orientation 0 gives 800 x 85, and orientation 1 gives
				// 960 x 116.
				if (npOrientation == 0) {
					buttonWidth = helmetWidth*8/12;
					buttonHeight = helmetWidth*3/42;
				} else if (npOrientation == 1) {
					buttonWidth = helmetWidth*4/5;
					buttonHeight = helmetWidth*3/31;
				} else {
					// Any other orientation uses a fixed 100 x 50 button.
					buttonWidth = 100;
					buttonHeight = 50;
				}
				Log.d("NPGameLog", "1width = " + helmetWidth);
				Log.d("NPGameLog", "height = " + helmetHeight);
				maintainCustomDialog
						.setWidthHeight(helmetWidth, helmetHeight)
						.setButtonWidthHeight(buttonWidth, buttonHeight)
						.setOrientation(npOrientation)
						.setDialogContentView(5)
						.setTitle(title2)
						.setContent(desc)
						.setCenterListener(new MaintainDialog.onCenterListener() {
							@Override
							public void onClick(View v) {
								// The null check makes repeated taps dismiss once and send event 1
								// once.
								if (maintainCustomDialog != null) {
									maintainCustomDialog.dismiss();
									maintainCustomDialog = null;
							mMainInListener.event(1, "MaintainCustomDialog finish");
								}
							}
						});
				maintainCustomDialog.show();
			}
		});
	}

	private void informalLoginDialog(final int errorCode, final Bundle userData){
		mAct.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The dialog is local and not stored in a field, so only its own buttons can close
				// it.
				final CustomDialogV4 informalDialog = new CustomDialogV4(mAct,
						300, 200, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
				informalDialog
						.setWidthHeight(300, 170)
						.setContentAlign(Gravity.CENTER)
						.setDialogContentView(1)
						.setTitle("")
						.setContent(NPUtil.getStringFromXml(mAct, "np_informallogin_toast"))
						.setCancelListener(new CustomDialogV4.onCancelListener() {
							@Override
							public void onClick(View v) {
								informalDialog.dismiss();
								// Both buttons report NPInformalLogin with code 45 and pass
								// userData through unchanged.
								SendListenerAfterActive("NPInformalLogin", 45, "informal sign in success", userData);
							}
						})
						.setCenterListener(new CustomDialogV4.onCenterListener() {
							@Override
							public void onClick(View v) {
								informalDialog.dismiss();
								SendListenerAfterActive("NPInformalLogin", 45, "informal sign in success", userData);
							}
						});
				informalDialog.show();
				AldaTiaGBillingInBackGroundV3.sendDebugLogToServer(mAct, "Auth", "informalLoginDialog", "UserAction", "Log", "Not logged in with original account, please restart game");
			}
		});
	}

	/**
	 * Reconfigures transferCustomDialog for step TargetDialog and records that step in
	 * currentDialog; this method never calls show itself. Token is read only by step 13, which
	 * appends it to the text in parentheses. scribebundle is read only by step 12, which hands it
	 * to the success callback. Every close or cancel path resets currentDialog to 0 and reports
	 * -35 "AccountTransferDialogClose", except step 12, which reports 35 with scribebundle.
	 */
	private void switchTransferCustomDialog(int TargetDialog, int Token, Bundle scribebundle) {
		switch (TargetDialog) {
		case 1:
			transferCustomDialog.setWidthHeight(300, 200)
					.setDialogContentView(2)
					.setTitle(NPUtil.getStringFromXml(mAct,"transfer_dialog_title"))
					.setContent(NPUtil.getStringFromXml(mAct,"transfer_dialog_description"))
					.setLeftButtonTxt(NPUtil.getStringFromXml(mAct,"transfer_dialog_button1"),
							View.VISIBLE)
					.setRightButtonTxt(NPUtil.getStringFromXml(mAct,"transfer_dialog_button2"), View.VISIBLE)
					.setLeftListener(new onLeftListener() {

						@Override
						public void onClick(View v) {
							switchTransferCustomDialog(2, 0, null);
						}
					}).setRightListener(new onRightListener() {

						@Override
						public void onClick(View v) {
							switchTransferCustomDialog(4, 0, null);
						}
					}).setBackListener(new onBackListener() {

						@Override
						public void onClick(View v) {
							transferCustomDialog.dismiss();
							currentDialog = 0;
							// Closing from the first step cancels the whole flow, so the game gets
							// the same close event as from every later step.
							SendListenerAfterActive("AldaTiaLogin", -35,
									"AccountTransferDialogClose", null);
						}
					}).setCancelListener(new onCancelListener() {

						@Override
						public void onClick(View v) {
							transferCustomDialog.dismiss();
							currentDialog = 0;
							SendListenerAfterActive("AldaTiaLogin", -35,
									"AccountTransferDialogClose", null);
						}
					});
			// Set after the listeners are attached, so currentDialog names the step whose buttons
			// are now live.
			currentDialog = 1;
			
			// Only step 1 sends this debug log, so it is sent once each time the flow is entered
			// or returned to.
			AldaTiaGBillingInBackGroundV3.sendDebugLogToServer(mAct,"Auth","switchTransferCustomDialog","UserAction","Log","Transfering");
			
			break;
		case 2:
			transferCustomDialog.setWidthHeight(300, 190)
					.setDialogContentView(2)
					.setTitle(NPUtil.getStringFromXml(mAct,"transfer_dialog_title"))
					.setContent(NPUtil.getStringFromXml(mAct,"transfer_dialog_prompt1"))
					.setLeftButtonTxt(NPUtil.getStringFromXml(mAct,"transfer_dialog_button3"),
							View.GONE)
					.setRightButtonTxt(NPUtil.getStringFromXml(mAct,"transfer_dialog_button4"),
							View.GONE)
					.setLeftListener(new onLeftListener() {

						@Override
						public void onClick(View v) {
							switchTransferCustomDialog(3, 0, null);
						}
					}).setRightListener(new onRightListener() {

						@Override
						public void onClick(View v) {

							// The token request runs on the UI thread of mAct, whatever thread
							// delivers the click.
							mAct.runOnUiThread(new Runnable() {
								public void run() {
									getAccountTransferToken();
								}
							});
						}
					}).setBackListener(new onBackListener() {

						@Override
						public void onClick(View v) {
							switchTransferCustomDialog(1, 0, null);
						}
					}).setCancelListener(new onCancelListener() {

						@Override
						public void onClick(View v) {
							transferCustomDialog.dismiss();
							currentDialog = 0;
							SendListenerAfterActive("AldaTiaLogin", -35,
									"AccountTransferDialogClose", null);
						}
					});
			currentDialog = 2;
			break;
		case 3:
			transferCustomDialog.setWidthHeight(300, 250)
					.setDialogContentView(1)
					.setTitle(NPUtil.getStringFromXml(mAct,"transfer_dialog_title"))
					.setContent(NPUtil.getStringFromXml(mAct,"transfer_dialog_prompt2"))
					.setCancelListener(new onCancelListener() {

						@Override
						public void onClick(View v) {
							transferCustomDialog.dismiss();
							currentDialog = 0;
							SendListenerAfterActive("AldaTiaLogin", -35,
									"AccountTransferDialogClose", null);
						}
					}).setCenterListener(new onCenterListener() {

						@Override
						public void onClick(View v) {
							transferCustomDialog.dismiss();
							currentDialog = 0;
							SendListenerAfterActive("AldaTiaLogin", -35,
									"AccountTransferDialogClose", null);
						}
					});
			currentDialog = 3;
			break;
		case 4:
			// 輸入帳號token
			transferCustomDialog.setWidthHeight(300, 325)
					.setDialogContentView(3)
					.setTitle(NPUtil.getStringFromXml(mAct,"transfer_dialog_title"))
					.setContent(NPUtil.getStringFromXml(mAct,"transfer_dialog_prompt3"))
					.setPsTxt(NPUtil.getStringFromXml(mAct,"transfer_dialog_ps1"))
					.setBackListener(new onBackListener() {

						@Override
						public void onClick(View v) {
							switchTransferCustomDialog(1, 0, null);
						}
					}).setCancelListener(new onCancelListener() {

						@Override
						public void onClick(View v) {
							transferCustomDialog.dismiss();
							currentDialog = 0;
							SendListenerAfterActive("AldaTiaLogin", -35,
									"AccountTransferDialogClose", null);
						}
					}).setConfirmListener(new onConfirmListener() {

						@Override
						public void onClick(View v, String TokenTxt) {
							// Kept before the OpenID check, so the token is saved even when the
							// flow goes to step 14.
							temp_token = TokenTxt;
							// An empty stored OpenID sends the user to step 14, and the token is
							// not queried.
							if (LocalData.getOpenID(mAct, false).compareTo("") == 0 || LocalData.getOpenID(mAct, false).length() == 0) {
								switchTransferCustomDialog(14, 0, null);
							} else {
								queryAccountMigrate(TokenTxt);
							}
						}
					});
			currentDialog = 4;
			break;
		case 5:
			// 剩餘多少時間確認token
			transferCustomDialog.setWidthHeight(300, 310)
					.setDialogContentView(4)
					.setTitle(NPUtil.getStringFromXml(mAct,"transfer_dialog_title"))
					.setContent(NPUtil.getStringFromXml(mAct,"transfer_dialog_prompt4"))
					.setTokenTxt(LocalData.getLocalToken(mAct, true))
					.setPsTxt(NPUtil.getStringFromXml(mAct,"transfer_dialog_ps2"))
					.setBackListener(new onBackListener() {

						@Override
						public void onClick(View v) {
							switchTransferCustomDialog(2, 0, null);
							// switchTransferCustomDialog(2) has already set currentDialog to 2,
							// which also ends the loop on its next check. Clearing running here
							// ends it as well.
							running = false;
						}
					}).setCancelListener(new onCancelListener() {

						@Override
						public void onClick(View v) {
							transferCustomDialog.dismiss();
							currentDialog = 0;
							running = false;
							SendListenerAfterActive("AldaTiaLogin", -35,
									"AccountTransferDialogClose", null);
						}
					});
			currentDialog = 5;
			// The countdown runs on its own thread. Each second it posts message 888 to Handler,
			// which draws the time left.
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Runtime to 180 Time(S)
					running = true;
					// The stored local time is parsed as epoch milliseconds. A value that is not a
					// number throws NumberFormatException on this thread.
					long second1 = Long.parseLong(LocalData.getLocalTime(mAct, true));
					long second2 = System.currentTimeMillis();
					long mSec = second2 - second1;
					// Seconds left out of a LIMIT_TIME (180-second) window. Example: a token stored
					// 45,000 ms ago gives 180 - 45 = 135.
					long second = (LIMIT_TIME - (mSec / 1000));

					while (running) {
						
						// The loop stops as soon as any other step replaces step 5 or the dialog
						// closes, because both change currentDialog.
						if(currentDialog == 5){
							minute = second / 60;
							// The local second shadows the field, so the field is named through
							// NPPlayGameSDK.this. Example: 135 gives minute 2 and second 15.
							NPPlayGameSDK.this.second = second % 60;
							Message msg = new Message();
							msg.what = UPDATE_DIALOG_TIME;
							Handler.sendMessage(msg);
							second--;
						}else{
							running = false;
						}
						
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							// An interrupt ends the countdown the same way leaving step 5 does.
							running = false;
							e.printStackTrace();
						}

					}

				}
			}).start();

			break;
		case 6:
			transferCustomDialog.setWidthHeight(300, 250)
					.setDialogContentView(1)
					.setTitle(NPUtil.getStringFromXml(mAct,"transfer_dialog_title"))
					.setContent(NPUtil.getStringFromXml(mAct,"transfer_dialog_prompt5"))
					.setCancelListener(new onCancelListener() {

						@Override
						public void onClick(View v) {
							transferCustomDialog.dismiss();
							currentDialog = 0;
							SendListenerAfterActive("AldaTiaLogin", -35,
									"AccountTransferDialogClose", null);
						}
					}).setCenterListener(new onCenterListener() {

						@Override
						public void onClick(View v) {
							transferCustomDialog.dismiss();
							currentDialog = 0;
							SendListenerAfterActive("AldaTiaLogin", -35,
									"AccountTransferDialogClose", null);
						}
					});
			currentDialog = 6;
			break;
		case 7:
			transferCustomDialog.setWidthHeight(300, 210)
					.setDialogContentView(1)
					.setTitle(NPUtil.getStringFromXml(mAct,"transfer_dialog_title"))
					.setContent(NPUtil.getStringFromXml(mAct,"transfer_dialog_prompt6"))
					.setCancelListener(new onCancelListener() {

						@Override
						public void onClick(View v) {
							transferCustomDialog.dismiss();
							currentDialog = 0;
							SendListenerAfterActive("AldaTiaLogin", -35,
									"AccountTransferDialogClose", null);
						}
					}).setCenterListener(new onCenterListener() {

						@Override
						public void onClick(View v) {
							transferCustomDialog.dismiss();
							currentDialog = 0;
							SendListenerAfterActive("AldaTiaLogin", -35,
									"AccountTransferDialogClose", null);
						}
					});
			currentDialog = 7;
			break;
		case 8:
			// Character 的，確認移轉
			transferCustomDialog.setWidthHeight(300, 250)
					.setDialogContentView(2)
					.setTitle(NPUtil.getStringFromXml(mAct,"transfer_dialog_title"))
					.setLeftButtonTxt(NPUtil.getStringFromXml(mAct,"transfer_dialog_button6"), View.VISIBLE)
					.setRightButtonTxt(NPUtil.getStringFromXml(mAct,"transfer_dialog_button7"), View.VISIBLE)
					.setContent(NPUtil.getStringFromXml(mAct,"transfer_dialog_prompt7_1") + roleID + 
							NPUtil.getStringFromXml(mAct,"transfer_dialog_prompt7_2") + roleLevel)
					.setLeftListener(new onLeftListener() {

						@Override
						public void onClick(View v) {
							// Confirms the transfer with the OpenID, "Google", the game uid and
							// the token saved in step 4.
							aldaTiaApiConnection(AuthCommandType.UseAccountMigrate,
									LocalData.getOpenID(mAct, true), "Google", "", "", "", LocalData.getNPGameUid(mAct, true),
									temp_token);
						}
					}).setRightListener(new onRightListener() {

						@Override
						public void onClick(View v) {
							transferCustomDialog.dismiss();
							currentDialog = 0;
							SendListenerAfterActive("AldaTiaLogin", -35,
									"AccountTransferDialogClose", null);
						}
					}).setBackListener(new onBackListener() {

						@Override
						public void onClick(View v) {
							switchTransferCustomDialog(4, 0, null);
						}
					}).setCancelListener(new onCancelListener() {

						@Override
						public void onClick(View v) {
							transferCustomDialog.dismiss();
							currentDialog = 0;
							SendListenerAfterActive("AldaTiaLogin", -35,
									"AccountTransferDialogClose", null);
						}
					});
			currentDialog = 8;
			break;
		case 9:
			transferCustomDialog.setWidthHeight(300, 220)
					.setDialogContentView(5)
					.setTitle(NPUtil.getStringFromXml(mAct,"transfer_dialog_title"))
					.setContent(NPUtil.getStringFromXml(mAct,"transfer_dialog_prompt8"))
					.setBackListener(new onBackListener() {

						@Override
						public void onClick(View v) {
							// Back from this result returns to token entry, so the user can type
							// another token.
							switchTransferCustomDialog(4, 0, null);
						}
					}).setCancelListener(new onCancelListener() {

						@Override
						public void onClick(View v) {
							transferCustomDialog.dismiss();
							currentDialog = 0;
							SendListenerAfterActive("AldaTiaLogin", -35,
									"AccountTransferDialogClose", null);
						}
					});
			currentDialog = 9;

			break;
		case 10:
			transferCustomDialog.setWidthHeight(300, 200)
					.setDialogContentView(5)
					.setTitle(NPUtil.getStringFromXml(mAct,"transfer_dialog_title"))
					.setContent(NPUtil.getStringFromXml(mAct,"transfer_dialog_prompt9"))
					.setBackListener(new onBackListener() {

						@Override
						public void onClick(View v) {
							switchTransferCustomDialog(4, 0, null);
						}
					}).setCancelListener(new onCancelListener() {

						@Override
						public void onClick(View v) {
							transferCustomDialog.dismiss();
							currentDialog = 0;
							SendListenerAfterActive("AldaTiaLogin", -35,
									"AccountTransferDialogClose", null);
						}
					});
			currentDialog = 10;
			break;
		case 11:
			transferCustomDialog.setWidthHeight(300, 210)
					.setDialogContentView(1)
					.setTitle(NPUtil.getStringFromXml(mAct,"transfer_dialog_title"))
					.setContent(NPUtil.getStringFromXml(mAct,"transfer_dialog_prompt10"))
					.setCancelListener(new onCancelListener() {

						@Override
						public void onClick(View v) {
							transferCustomDialog.dismiss();
							currentDialog = 0;
							SendListenerAfterActive("AldaTiaLogin", -35,
									"AccountTransferDialogClose", null);
						}
					}).setCenterListener(new onCenterListener() {

						@Override
						public void onClick(View v) {
							transferCustomDialog.dismiss();
							currentDialog = 0;
							SendListenerAfterActive("AldaTiaLogin", -35,
									"AccountTransferDialogClose", null);
						}
					});
			currentDialog = 11;
			break;
		case 12:
			// 驗證成功
			transferCustomDialog.setWidthHeight(300, 170)
					.setContentAlign(Gravity.CENTER)
					.setDialogContentView(1)
					.setTitle(NPUtil.getStringFromXml(mAct,"transfer_dialog_title"))
					.setContent(NPUtil.getStringFromXml(mAct,"transfer_dialog_prompt11"))
					.setCancelListener(new onCancelListener() {

						@Override
						public void onClick(View v) {
							transferCustomDialog.dismiss();
							currentDialog = 0;
							// This is the only step that reports success: 35 with scribebundle,
							// whether the dialog is closed by cancel or by the center button.
							SendListenerAfterActive("AldaTiaLogin", 35,
									"Account transfer success", scribebundle);
						}
					}).setCenterListener(new onCenterListener() {

						@Override
						public void onClick(View v) {
							transferCustomDialog.dismiss();
							currentDialog = 0;
							SendListenerAfterActive("AldaTiaLogin", 35,
									"Account transfer success", scribebundle);
						}
					});
			currentDialog = 12;
			break;
		case 13:
			transferCustomDialog.setWidthHeight(300, 170)
					.setContentAlign(Gravity.CENTER)
					.setDialogContentView(1)
					.setTitle(NPUtil.getStringFromXml(mAct,"transfer_dialog_title"))
					.setContent(NPUtil.getStringFromXml(mAct,"transfer_dialog_prompt12")+"("+Token+")")
					.setCancelListener(new onCancelListener() {

						@Override
						public void onClick(View v) {
							transferCustomDialog.dismiss();
							currentDialog = 0;
							SendListenerAfterActive("AldaTiaLogin", -35,
									"AccountTransferDialogClose", null);
						}
					}).setCenterListener(new onCenterListener() {

						@Override
						public void onClick(View v) {
							transferCustomDialog.dismiss();
							currentDialog = 0;
							SendListenerAfterActive("AldaTiaLogin", -35,
									"AccountTransferDialogClose", null);
						}
					});
			currentDialog = 13;
			break;
		case 14:
			transferCustomDialog.setWidthHeight(300, 170)
					.setContentAlign(Gravity.CENTER)
					.setDialogContentView(1)
					.setTitle(NPUtil.getStringFromXml(mAct,"transfer_dialog_title"))
					.setContent(NPUtil.getStringFromXml(mAct,"transfer_dialog_prompt16"))
					.setCancelListener(new onCancelListener() {

						@Override
						public void onClick(View v) {
							transferCustomDialog.dismiss();
							currentDialog = 0;
							SendListenerAfterActive("AldaTiaLogin", -35,
									"AccountTransferDialogClose", null);
						}
					}).setCenterListener(new onCenterListener() {

						@Override
						public void onClick(View v) {
							transferCustomDialog.dismiss();
							currentDialog = 0;
							SendListenerAfterActive("AldaTiaLogin", -35,
									"AccountTransferDialogClose", null);
						}
					});
			currentDialog = 14;
			break;
		case 15:
			transferCustomDialog.setWidthHeight(300, 170)
					.setContentAlign(Gravity.CENTER)
					.setDialogContentView(1)
					.setTitle(NPUtil.getStringFromXml(mAct,"transfer_dialog_title"))
					.setContent(NPUtil.getStringFromXml(mAct,"transfer_dialog_prompt17"))
					.setCancelListener(new onCancelListener() {

						@Override
						public void onClick(View v) {
							transferCustomDialog.dismiss();
							currentDialog = 0;
							SendListenerAfterActive("AldaTiaLogin", -35,
									"AccountTransferDialogClose", null);
						}
					}).setCenterListener(new onCenterListener() {

						@Override
						public void onClick(View v) {
							transferCustomDialog.dismiss();
							currentDialog = 0;
							SendListenerAfterActive("AldaTiaLogin", -35,
									"AccountTransferDialogClose", null);
						}
					});
			currentDialog = 15;
			break;
		// An unknown step number changes nothing, and currentDialog keeps its previous value.
		default:
			break;
		}
		
	}

    /**
     * Turns the remaining transfer wait into dialog text: with hour 2 and min 5 it shows hours and
     * minutes, and with hour 0 and min 5 only minutes. When both are 0 the wait is over, so the
     * stored time and token are cleared, the dialog switches to state 6 and running is cleared.
     * Nothing happens when no transfer dialog exists.
     */
    private void setDialogTime(long hour, long min){
        if(null != transferCustomDialog){
            if(hour != 0){
                transferCustomDialog.setTimeTv(NPUtil.getStringFromXml(mAct,"transfer_dialog_prompt13") + hour + NPUtil.getStringFromXml(mAct,"transfer_dialog_prompt14") + min + NPUtil.getStringFromXml(mAct,"transfer_dialog_prompt15"));
            }else{
                if(min != 0){
                    transferCustomDialog.setTimeTv(NPUtil.getStringFromXml(mAct,"transfer_dialog_prompt13") + min + NPUtil.getStringFromXml(mAct,"transfer_dialog_prompt15"));
                }else{
                    LocalData.clearCurrentTimeAndToken(mAct);
                    switchTransferCustomDialog(6, 0, null);
                    running = false;
                }
            }
        }
    }

    /**
     * 判斷登入方式，停用帳號
     */
    public void deactiveAccount(){
        //判斷登入方式
        if(LocalData.getAuthPosition(mAct, true).compareTo(NPPlayGameKeys.Google.toString())==0){
            Log.d("NPGameLog", "NPGameUid" + LocalData.getNPGameUid(mAct, true));
            aldaTiaApiConnection(AuthCommandType.DeactiveAccount, openID, "Google", "", "", "", LocalData.getNPGameUid(mAct,true) ,"");

        }else if(LocalData.getAuthPosition(mAct, true).compareTo(NPPlayGameKeys.ALDATIA.toString())==0){
            aldaTiaApiConnection(AuthCommandType.DeactiveAccount, "", "", LocalData.getAccount(mAct,true), LocalData.getPassword(mAct,true), "", LocalData.getNPGameUid(mAct, true), "");

        }else{
            Log.d("NPGameLog", "deactiveAccount() err");
        }
    }

    /**
     * Reuses the listener from an earlier call. Nothing happens if none was ever registered.
     */
    private void showSignUpDialog(Activity act, String appid, String coefficient) {
        Log.d("NPGameLog", "showSignUpDialog P1");
        if(mSignInListener != null)
            showSignUpDialog(act, appid, coefficient, mSignInListener);
    }

    public void showSignUpDialog(Activity act, String appid, String coefficient, onSignInListener listener) {
        Log.d("NPGameLog", "showSignUpDialog P2");
        mAct = act;
        mAuth = FirebaseAuth.getInstance();
        mSignInListener = listener;
        String auth_position;

        // Until isCheckMaintain is true, no login is attempted. The listener gets -87 and the
        // login dialog opens in state 9.
        if (isCheckMaintain) {
            AldaTiaGBillingInBackGroundV3.sendDebugLogToServer(mAct ,"Auth", "LoginStart", "", "Log", "npplaygamesdkV5_S_1.0.2");
            // Closes a sign-up dialog that is still showing before a new one is made, so two never
            // stack.
            if(npSignUpDialogFragment != null && npSignUpDialogFragment.getDialog() != null && npSignUpDialogFragment.getDialog().isShowing())
                npSignUpDialogFragment.getDialog().dismiss();

            // A fresh fragment is made before the network check, so openLogInDialog always works
            // on the current instance.
            npSignUpDialogFragment = NPSignUpDialogFragment.newInstance();

            //判斷網路
            if(!authhttpclient.isInternetAvailable()){
                mSignInListener.event(500, NPUtil.getStringFromXml(mAct,"network_error"), null);
                showInternetCustomDialog();
                return;
            }

            // AppID and AppKey are static and change only when both arguments are non-empty. The
            // state-11 restart in openLogInDialog passes them back in, so they must stay as they
            // are. An appid of " ab1 " is stored as "AB1", while the key is kept as given.
            if(appid.compareTo("") != 0 && coefficient.compareTo("") != 0) {
                AuthHttpClient.AppID = appid.toUpperCase().trim();
                AuthHttpClient.AppKey = coefficient;
            }
            //取authposition(本地登入方式資訊)
            auth_position = LocalData.getAuthPosition(mAct, true);
            // Any exception thrown while restoring the stored login ends in login dialog state 0
            // with code -1009 instead of reaching the caller.
            try {
                if(!auth_position.equals("") && auth_position != null ){
                    Log.d("NPGameLog", "showSignUpDialog exit data");
                    createAuthHttpClient();

                    //toolList關閉
                    if(npToolList != null) {
                        if( npToolList.isShowing()) {
                            npToolList.toolListOnDestory();
                            npToolList = null;
                        }
                    }

                    // Matching uses contains, so any stored position naming Google or Apple takes
                    // the Firebase path.
                    if(auth_position.contains("Google") || auth_position.contains("Apple")){
                        FirebaseUser currentUser = mAuth.getCurrentUser();

                        if(currentUser != null){
                            NPGameLog.d("NPGameLog", "getAuthPosition = " + LocalData.getAuthPosition(mAct,true));
                            NPGameLog.d("NPGameLog", "getNPGameUid = " + LocalData.getNPGameUid(mAct, true));

                            // Every linked provider whose id matches sends its own OpenIDLogin. A
                            // user linked to both Google and Apple triggers two requests, and
                            // openID keeps the last uid.
                            for (UserInfo profile : currentUser.getProviderData()) {
                                // Id of the provider (ex: Google)
                                String providerId = profile.getProviderId();

                                // UID specific to the provider
                                String uid = profile.getUid();

                                // Name and email address
                                String name = profile.getDisplayName();
                                String email = profile.getEmail();

                                if(providerId.contains("google")){

                                    openID = uid;

                                    // A missing name is saved as "" and a missing email as fixed
                                    // placeholder text, so the saved values are never null.
                                    if (null != name) {
                                        currentName = name;

                                    }else{
                                        currentName = "";
                                    }

                                    if (null != email) {
                                        currentEmail = email;
                                    } else {
                                        currentEmail = "Google user email";
                                    }

                                    LocalData.saveNPPlayUserName(mAct, currentName);
                                    LocalData.saveNPPlayUserEmail(mAct, currentEmail);
                                    NPGameLog.d("NPGameLog", "Google Username = " + name + " , email = " + email + " , google openid = " + openID);

                                    //GOOGLE
                                    aldaTiaApiConnection(AuthCommandType.OpenIDLogin, openID, "Google","","");

                                }

                                if(providerId.contains("apple")){

                                    openID = uid;

                                    if (null != name) {
                                        currentName = name;
                                    }else{
                                        currentName = "";
                                    }

                                    if (null != email) {
                                        currentEmail = email;
                                    } else {
                                        currentEmail = "Apple user email";
                                    }

                                    LocalData.saveNPPlayUserName(mAct, currentName);
                                    LocalData.saveNPPlayUserEmail(mAct, currentEmail);
                                    NPGameLog.d("NPGameLog", "Apple Username = " + name + " , email = " + email + " , apple openid = " + openID);

                                    //APPLE
                                    aldaTiaApiConnection(AuthCommandType.OpenIDLogin, openID, "Apple","","");

                                }

                            }

                        }else{
                            // A stored Google or Apple position with no Firebase user counts as
                            // stale and is cleared.
                            Log.d("NPGameLog", "getCurrentUser = null");
                            cleanFirebaseAuthStatus(auth_position);
                        }
                    }else if(auth_position.contains("ALDATIA")){
                        Log.d("NPGameLog", "AuthPosition = ALDATIA");
                        // Both the stored account and password must be non-empty. Otherwise the
                        // saved auth state is cleared instead of logging in.
                        if(!LocalData.getNPUserAccount(mAct, false).equals("") && !LocalData.getNPUserPassword(mAct, false).equals("")) {
                            String account = LocalData.getNPUserAccount(mAct, true);
                            String password = LocalData.getNPUserPassword(mAct, true);

                            NPLoginAccount = account;
                            NPLoginPassword = password;

                            LocalData.saveNPPlayUserEmail(mAct, account);

                            String aSHA;
                            //SHA256雜湊密碼
                            try {
                                aSHA = LocalData.getSHA256StrJava(password);
                            } catch (Exception e) {
                                Log.d("NPGameLog", e.toString());
                                aSHA = "";
                                e.printStackTrace();
                            }

                            //登入
                            aldaTiaApiConnection(AuthCommandType.NPMemberLogin, "", "9S", account, aSHA);
                        }else{
                            Log.d("NPGameLog", "NPUserAccount or NPUserPassword Fail");
                            cleanFirebaseAuthStatus(auth_position);
                        }
                    }else{
                        LocalData.clearAuthLocalData(mAct);
                        LocalData.clearCurrentTimeAndToken(mAct);
                        LocalData.clearFacebookInfo(mAct);

                        // The dialog is built and shown on the UI thread on first use. Later calls
                        // reuse it.
                        if(null == loginCustomDialog) {
                            mAct.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loginCustomDialog = new CustomDialogV4(mAct, 300, 150, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                                    showLoginCustomDialog(10, -1, "");
                                    loginCustomDialog.show();
                                }
                            });
                        }else{
                            showLoginCustomDialog(10, -1, "");
                        }
                    }
                } else {
                    Log.d("NPGameLog", "showSignUpDialog not exist data ");
                    // No stored position but a live Firebase user means the two are out of sync,
                    // so Firebase state is cleared instead of opening the login dialog.
                    if (mAuth.getCurrentUser() != null) {
                        cleanFirebaseAuthStatus(auth_position);
                    }else{
                        Log.i("NPGameLog", "logging 33");
                        openLogInDialog(mAct);
                    }
                }
            } catch (Exception e) {
                Log.d("NPGameLog", e.toString());
                if(null == loginCustomDialog) {
                    mAct.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loginCustomDialog = new CustomDialogV4(mAct, 300, 150, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                            showLoginCustomDialog(0, -1009, "登入發生異常");
                            loginCustomDialog.show();
                        }
                    });
                }else{
                    showLoginCustomDialog(0, -1009, "登入發生異常");
                }
            }



        } else {
            Log.d("NPGameLog", "not check maintain yet");
            mSignInListener.event(-87, NPUtil.getStringFromXml(mAct, "data_message_system_error"), null);

            if (null == loginCustomDialog) {
                mAct.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        loginCustomDialog = new CustomDialogV4(mAct, 300, 150, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                        showLoginCustomDialog(9, -87, "");
                        loginCustomDialog.show();
                    }
                });
            } else {
                showLoginCustomDialog(9, -87, "");

            }

        }
    }

    /**
     * Hooks the sign-up fragment's result to the caller's listener. Only states 1, 2 and 11 are
     * forwarded.
     */
    private void openLogInDialog(Activity act) {
        Log.d("NPGameLog", "openLogInDialog");

        try {
            npSignUpDialogFragment.setSignINListener(new NPSignUpDialogFragment.OnSignInListener() {

                @Override
                public void event(int state, String message, Bundle bundle) {
                    // On success, language and tool list state are refreshed before the caller
                    // hears of it.
                    if (state == 1) {
                        Log.i("NPGameLog", "logging 1");
                        checkLocalLanguage(act);
                        checkToolListState();
                        checkToolListBookMark();
                        mSignInListener.event(state, message, bundle);

                    }
                    if (state == 2) {
                        Log.i("NPGameLog", "logging 2");
                        mSignInListener.event(state, message, bundle);
                    }

                    // State 11 restarts the whole sign-up flow with the current AppID and AppKey,
                    // then forwards the state.
                    if(state == 11){
                        Log.i("NPGameLog", "logging 11");
                        showSignUpDialog(act, AuthHttpClient.AppID, AuthHttpClient.AppKey);
                        mSignInListener.event(state, message, bundle);
                    }
                }
            });

            npSignUpDialogFragment.setGPSignButtonListener(new NPSignUpDialogFragment.OnGPSignButtonListener() {
                @Override
                public void onClick(View view) {
                    Log.i("NPGameLog", "GP sign here");
                }
            });

            npSignUpDialogFragment.setAPPLESignButtonListener(new NPSignUpDialogFragment.OnAPPLESignButtonListener() {
                @Override
                public void onClick(View view) {
                    Log.i("NPGameLog", "APPLE sign here");
                }
            });

            npSignUpDialogFragment.setConfirmButtonListener(new NPSignUpDialogFragment.OnConfirmButtonListener() {
                @Override
                public void onClick(View view) {
                    act.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                        }
                    });
                }
            });

            npSignUpDialogFragment.setCancelButtonListener(new NPSignUpDialogFragment.OnCancelButtonListener() {
                @Override
                public void onClick(View view) {
                    act.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                        }
                    });
                }
            });

            // A failure to show is only logged, and the listener is never called.
            npSignUpDialogFragment.show(act.getFragmentManager(), "dialog");

        } catch (Exception e) {
            Log.d("NPGameLog", e.toString());
        }
    }

    /**
     * 切換通道入口
     * @param act
     * @param listener
     */
    public void showSwitchDialog(Activity act, onAccountSwitchListener listener){
        showSwitchDialog(act, false, listener);
    }

    /**
     * 切換通道
     * @param act activity
     * @param isfromRecovery 是否來自資料復原頁面
     * @param listener Listener
     */
    public void showSwitchDialog(Activity act, boolean isfromRecovery, onAccountSwitchListener listener) {
        // Each call replaces the activity and listener used by all later callbacks.
        mAct = act;
        accountSwitchListener = listener;

        if(!authhttpclient.isInternetAvailable()){
            accountSwitchListener.event(500, NPUtil.getStringFromXml(mAct,"network_error"));
            showInternetCustomDialog();
            return;
        }

        // Builds the Google client that requests an ID token for the default_web_client_id
        // resource. The delete flow later signs out through the same field.
        String default_web_client_id = getStringResourceByName("default_web_client_id");
        GoogleSignInOptions gso;
        gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(default_web_client_id)
                .requestEmail()
                .build();

        mGoogleSignInClient = GoogleSignIn.getClient(mAct, gso);

        // 無NPGameUid時提示未登入，否則顯示切換彈窗
        mAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
               // Without an NPGameUid a not-logged-in dialog is shown. When the call comes from
               // the recovery page, nothing is shown and the listener is not called.
               if (LocalData.getNPGameUid(mAct,false).compareTo("") == 0 && LocalData.getNPGameUid(mAct,false).length() == 0) {
                    if(!isfromRecovery) {
                    // dialog
                    mAct.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            bindCustomDialog = new CustomDialogV4(mAct, 320, 200, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                            bindCustomDialog(-1, NPUtil.getStringFromXml(mAct, "switch_dialogV4_not_login_error"));
                            bindCustomDialog.show();
                        }
                    });
                    }
                } else {
                    Log.d("NPGameLog", "可切換");
                    // dialog
                    mAct.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.d("NPGameLog", "local language = " + LocalData.getNPLanuage(mAct, true));
                            //settingLanguage
                            settingLanguage(Integer.parseInt(LocalData.getNPLanuage(mAct,true)));

                            bindCustomDialog = new CustomDialogV4(mAct, 320, 200, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                            bindCustomDialog(3);

                            bindCustomDialog.show();
                        }
                    });
                }
            }
        });

    }

    /**
     *  刪除帳號彈窗
     * @param act
     * @param listener
     */
    public void showDeleteAccountDialog(Activity act, onDeleteAccountListener listener) {

        mAct = act;
        deleteAccountListener = listener;

        if (!authhttpclient.isInternetAvailable()) {
            deleteAccountListener.event(500, NPUtil.getStringFromXml(mAct, "network_error"));
            showInternetCustomDialog();
            return;
        }

        String default_web_client_id = getStringResourceByName("default_web_client_id");
        GoogleSignInOptions gso;
        gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(default_web_client_id)
                .requestEmail()
                .build();

        mGoogleSignInClient = GoogleSignIn.getClient(mAct, gso);

        // While a delete dialog is showing, a second call returns with no callback. The activity,
        // listener and Google client have already been replaced by then.
        if (npDeleteDialogFragment != null && npDeleteDialogFragment.getDialog() != null && npDeleteDialogFragment.getDialog().isShowing()) {
            return;
        }
        npDeleteDialogFragment = NPDeleteDialogFragment.newInstance();

        npDeleteDialogFragment.setDeleteActionListener(new NPDeleteDialogFragment.OnDeleteActionListener() {
            @Override
            public void event(int actionState) {

                // Only actionState 1 clears data. Any other state is ignored and the listener is
                // not called.
                if (actionState == 1) {
                    LocalData.clearAuthLocalData(mAct);
                    LocalData.clearCurrentTimeAndToken(mAct);
                    LocalData.clearFacebookInfo(mAct);
                    LocalData.clearEmailVerifyCodetime(mAct);
                    LocalData.clearPhoneVerifyCodetime(mAct);
                    LocalData.clearDeleteVerifyCodetime(mAct);


                    // mAuth is null if showSignUpDialog never ran, so the Firebase instance is
                    // fetched here.
                    if(mAuth != null)
                        mAuth.signOut();
                    else {
                        mAuth = FirebaseAuth.getInstance();
                        mAuth.signOut();
                    }

                    if(mGoogleSignInClient != null) {
                        // Access is revoked only after the Google sign-out completes. The success
                        // callback below does not wait for either step.
                        mGoogleSignInClient.signOut().addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> task) {
                                Log.d("NPGameLog", "sign out complete");
                                mGoogleSignInClient.revokeAccess();
                            }
                        });

                    }

                    // Local teardown runs before the caller is told that deletion succeeded.
                    npOnDestroyed(mAct);

                    Log.d("NPGameLog", "Delete success, back to main page");

                    //CallBack to GamePlay
                    deleteAccountListener.event(1, "Success");
                }
            }
        });

        npDeleteDialogFragment.show(mAct.getFragmentManager(), "dialog");
    }

    /**
     *  顯示重置openid資料彈窗
     * @param act
     * @param listener
     */
    public void showResetOpenIDDataDialog(Activity act, onResetOpenIDDataListener listener) {

        mAct = act;
        resetOpenIDDataListener = listener;

        if (!authhttpclient.isInternetAvailable()) {
            resetOpenIDDataListener.event(500, NPUtil.getStringFromXml(mAct, "network_error"));
            showInternetCustomDialog();
            return;
        }

        if (npResetDialogFragment != null && npResetDialogFragment.getDialog() != null && npResetDialogFragment.getDialog().isShowing()) {
            return;
        }

        npResetDialogFragment = NPResetDialogFragment.newInstance();

        // Every actionState is reported to the caller as success.
        npResetDialogFragment.setResetActionListener(new NPResetDialogFragment.OnResetActionListener() {
            @Override
            public void event(int actionState) {
                //CallBack to GamePlay
                resetOpenIDDataListener.event(1, "Success");
            }
        });

        npResetDialogFragment.show(mAct.getFragmentManager(), "dialog");
    }

    /**
     * Non-error types need no code, so 0 is passed.
     */
    private void vipPopRuleCustomDialog (int type , Activity act){
        vipPopRuleCustomDialog(type , 0 , act);
    }

    /**
     * Configures the shared dialog for type 1, 2 or -100; this method does not show it. Any other
     * type leaves the previous configuration in place. errorcode is shown only for -100.
     */
    private void vipPopRuleCustomDialog(int type, int errorcode, final Activity act) {
        switch (type) {
            case 1:
                vipPopRuleCustomDialog.setWidthHeight(300, 260)
                        .setContentAlign(Gravity.CENTER)
                        .setDialogContentView(2)
                        .setDialogCancelable(false) // dialog you can't click back key
                        .setTitleVisible(false)
                        .setWarnSource("np_warn_9p")
                        .setTitle("")
                        .setContent(NPUtil.getStringFromXml(act , "vippopup_title")
                                + "\n\n" +NPUtil.getStringFromXml(act , "vippopup_content"))
                        .setContentSize(16)
                        .setLeftButtonTxt(NPUtil.getStringFromXml(act, "vippopup_bind_back_btn") , 14)
                        .setRightButtonTxt(NPUtil.getStringFromXml(act, "vippopup_bind_confirm_btn") , 14)
                        .setLeftListener(new CustomDialogV4.onLeftListener() {
                            @Override
                            public void onClick(View v) {
                                vipPopRuleCustomDialog.dismiss();
                            }
                        })
                        .setRightListener(new CustomDialogV4.onRightListener() {
                            @Override
                            public void onClick(View v) {

                                vipPopRuleCustomDialog.dismiss();

                                // Bind type 3 is saved before the auth tool opens. Cases 1 and 2
                                // differ only in the last argument passed to showAuthTool.
                                LocalData.saveBindType(act, 3);

                                showAuthTool(act, 2 , 1);
                            }
                        });
                break;
            case 2:
                vipPopRuleCustomDialog.setWidthHeight(300, 260)
                        .setContentAlign(Gravity.CENTER)
                        .setDialogContentView(2)
                        .setDialogCancelable(false)
                        .setTitleVisible(false)
                        .setWarnSource("np_warn_9p")
                        .setTitle("")
                        .setContent(NPUtil.getStringFromXml(act , "vippopup_title")
                                + "\n\n" +NPUtil.getStringFromXml(act , "vippopup_content"))
                        .setContentSize(16)
                        .setLeftButtonTxt(NPUtil.getStringFromXml(act, "vippopup_bind_back_btn") , 14)
                        .setRightButtonTxt(NPUtil.getStringFromXml(act, "vippopup_bind_confirm_btn") , 14)
                        .setLeftListener(new CustomDialogV4.onLeftListener() {
                            @Override
                            public void onClick(View v) {
                                vipPopRuleCustomDialog.dismiss();
                            }
                        })
                        .setRightListener(new CustomDialogV4.onRightListener() {
                            @Override
                            public void onClick(View v) {

                                vipPopRuleCustomDialog.dismiss();

                                LocalData.saveBindType(act, 3);

                                showAuthTool(act, 2 , 2);

                            }
                        });
                break;
            // This case reads strings through mAct rather than act, so mAct must be set. Example:
            // errorcode 500 appends " ( 500 ) " to the message.
            case -100:
                vipPopRuleCustomDialog.setWidthHeight(320, 200)
                        .setContentAlign(Gravity.CENTER)
                        .setDialogContentView(1)
                        .setTitle("")
                        .setContent(NPUtil.getStringFromXml(mAct, "data_message_system_error") + " ( " + errorcode + " ) ")  //System Error
                        .setTitleVisible(false)
                        .setWarnSource("np_error_9p")
                        .setContentSize(16)
                        .setCenterListener(new CustomDialogV4.onCenterListener() {
                            @Override
                            public void onClick(View v) {
                                vipPopRuleCustomDialog.dismiss();
                            }
                        });
                break;
        }

    }

    /**
     * Only type 6 is handled; any other type leaves the dialog unchanged.
     */
    private void bindCustomDialog(int type, int code) {
        switch (type) {
            case 6:
                bindCustomDialog.setWidthHeight(320, 200)
                        .setContentAlign(Gravity.CENTER)
                        .setDialogContentView(1)
                        .setTitle(NPUtil.getStringFromXml(mAct, "bind_dialogV4_prompt3"))
                        .setContent(NPUtil.getStringFromXml(mAct, "bind_dialogV4_prompt_success"))
                        .setCenterListener(new CustomDialogV4.onCenterListener() {
                            @Override
                            public void onClick(View v) {
                                bindCustomDialog.dismiss();
                                // The caller is told, through code -26, that the success dialog
                                // was closed, and only after it is dismissed.
                                SendListenerAfterActive("AldaTiaLogin", -26, "SwitchBindDialogClose", null);
                            }
                        });

                break;
        }
    }

    private void bindCustomDialog(int type) {
        bindCustomDialog(type , "");
    }

    /**
     * Handles types 1 to 5 and -1; any other value leaves the dialog as it was. msg is used only
     * by type -1.
     */
    private void bindCustomDialog(int type, String msg) {
        switch (type) {
            case 1:
                // A failed bind first signs out any current session, then shows the failure text.
                if(isSignedIn()){
                    signOut();
                }
                bindCustomDialog.setWidthHeight(320, 200)
                        .setDialogContentView(1)
                        .setContentAlign(Gravity.CENTER)
                        .setTitle(NPUtil.getStringFromXml(mAct, "bind_dialog_title_fail"))
                        .setContent(NPUtil.getStringFromXml(mAct, "bind_dialog_prompt_fail"))
                        .setCenterListener(new CustomDialogV4.onCenterListener() {
                            @Override
                            public void onClick(View v) {
                                bindCustomDialog.dismiss();
                            }
                        });
                break;
            case 5: //account not bind

                bindCustomDialog.setWidthHeight(320, 340)
                        .setDialogContentView(1)
                        .setContentAlign(Gravity.CENTER)
                        .setTitle(NPUtil.getStringFromXml(mAct, "switch_dialogV4_title"))
                        .setContent(NPUtil.getStringFromXml(mAct, "bind_switch_dialog_prompt1"))
                        .setCenterListener(new CustomDialogV4.onCenterListener() {
                            @Override
                            public void onClick(View v) {
                                bindCustomDialog.dismiss();
                            }
                        });

                break;

            // Same text as case 5, but in a shorter dialog (200 instead of 340).
            case 4: //account not bind

                bindCustomDialog.setWidthHeight(320, 200)
                        .setDialogContentView(1)
                        .setContentAlign(Gravity.CENTER)
                        .setTitle(NPUtil.getStringFromXml(mAct, "switch_dialogV4_title"))
                        .setContent(NPUtil.getStringFromXml(mAct, "bind_switch_dialog_prompt1"))
                        .setCenterListener(new CustomDialogV4.onCenterListener() {
                            @Override
                            public void onClick(View v) {
                                bindCustomDialog.dismiss();
                            }
                        });

                break;

            case 3: //switch account

                bindCustomDialog.setWidthHeight(320, 200)
                        .setContentAlign(Gravity.CENTER)
                        .setDialogContentView(2)
                        .setTitle(NPUtil.getStringFromXml(mAct, "bind_switch_dialog_description2"))
                        .setTitleVisible(false)
                        .setContent(NPUtil.getStringFromXml(mAct, "bind_switch_dialog_description2"))
                        .setLeftButtonTxt(NPUtil.getStringFromXml(mAct, "switch_dialogV4_guest_skip_btn"), 16)
                        .setRightButtonTxt(NPUtil.getStringFromXml(mAct, "bind_switch_dialog_button1"), 16)
                        .setLeftListener(new CustomDialogV4.onLeftListener() {
                            @Override
                            public void onClick(View v) {

                                NPActionLog.sendActionLogToServer(mAct, ActionLogType.Category_Switch.getLongValue(), ActionLogType.Event_SwitchAcc.getLongValue(), ActionLogType.Label_Cancel.getLongValue(), "");

                                // Cancel is reported as event 2 before the dialog closes. Success
                                // paths report event 1.
                                accountSwitchListener.event(2, "switch cancel");
                                bindCustomDialog.dismiss();
                            }
                        })
                        .setRightListener(new CustomDialogV4.onRightListener() {
                            @Override
                            public void onClick(View v) {

                                NPActionLog.sendActionLogToServer(mAct, ActionLogType.Category_Switch.getLongValue(), ActionLogType.Event_SwitchAcc.getLongValue(), ActionLogType.Label_GoSwitch.getLongValue(), "");

                                AldaTiaGBillingInBackGroundV3.sendDebugLogToServer(mAct, "Auth", "switchBindCustomDialog", "UserAction", "Log", "Switching");

                                // The bound channel is matched by substring. Google is tested
                                // before Apple, so a value containing both goes down the Google
                                // path. Only the Google and Apple paths sign out of Firebase, and
                                // only the Google path reports asynchronously.
                                String GoogleAcc = LocalData.getBindingChannel(mAct, true);

                                if (GoogleAcc.contains("Google")) {

                                    Log.d("NPGameLog", "AUTH SIGN OUT");

                                    //delete local data
                                    LocalData.clearAuthLocalData(mAct);
                                    LocalData.clearCurrentTimeAndToken(mAct);
                                    LocalData.clearFacebookInfo(mAct);
                                    LocalData.clearEmailVerifyCodetime(mAct);
                                    LocalData.clearPhoneVerifyCodetime(mAct);
                                    LocalData.clearDeleteVerifyCodetime(mAct);
                                    LocalData.clearVIPDate(mAct);
                                    LocalData.clearLoginNow(mAct);
                                    LocalData.clearDeleteEmailStatus(mAct);


                                    // FirebaseAuth is fetched lazily here, so this path works even
                                    // if mAuth was never set.
                                    if (mAuth != null) {
                                        mAuth.signOut();
                                    } else {
                                        mAuth = FirebaseAuth.getInstance();
                                        mAuth.signOut();
                                    }

                                    // The tool list is torn down and dropped only while it is
                                    // showing. A hidden instance is kept.
                                    if (npToolList != null && npToolList.isShowing()) {
                                        npToolList.toolListOnDestory();
                                        npToolList = null;
                                    }


                                    // The switch is reported as successful only inside this
                                    // callback, after Google sign-out finishes. The task result is
                                    // not checked, so a failed sign-out still reports success.
                                    // revokeAccess is started without waiting for it.
                                    mGoogleSignInClient.signOut().addOnCompleteListener(new OnCompleteListener<Void>() {
                                        @Override
                                        public void onComplete(Task<Void> task) {
                                            Log.d("NPGameLog", "sign out complete");
                                            mGoogleSignInClient.revokeAccess();
                                            accountSwitchListener.event(1, "switch success");
                                            bindCustomDialog.dismiss();
                                        }
                                    });
                                } else if (LocalData.getBindingChannel(mAct, true).contains("Apple")) {

                                    // delete local data
                                    LocalData.clearAuthLocalData(mAct);
                                    LocalData.clearCurrentTimeAndToken(mAct);
                                    LocalData.clearFacebookInfo(mAct);
                                    LocalData.clearEmailVerifyCodetime(mAct);
                                    LocalData.clearPhoneVerifyCodetime(mAct);
                                    LocalData.clearDeleteVerifyCodetime(mAct);
                                    LocalData.clearVIPDate(mAct);
                                    LocalData.clearLoginNow(mAct);
                                    LocalData.clearDeleteEmailStatus(mAct);

                                    mAuth.signOut();

                                    if (npToolList != null && npToolList.isShowing()) {
                                        npToolList.toolListOnDestory();
                                        npToolList = null;
                                    }
                                    accountSwitchListener.event(1, "switch success");

                                    bindCustomDialog.dismiss();
                                } else {

                                    // delete local data
                                    LocalData.clearAuthLocalData(mAct);
                                    LocalData.clearCurrentTimeAndToken(mAct);
                                    LocalData.clearFacebookInfo(mAct);
                                    LocalData.clearEmailVerifyCodetime(mAct);
                                    LocalData.clearPhoneVerifyCodetime(mAct);
                                    LocalData.clearDeleteVerifyCodetime(mAct);
                                    LocalData.clearVIPDate(mAct);
                                    LocalData.clearLoginNow(mAct);
                                    LocalData.clearDeleteEmailStatus(mAct);

                                    // Nothing is bound to Google or Apple here, so only local data
                                    // and the tool list are cleared before success is reported.
                                    if (npToolList != null && npToolList.isShowing()) {
                                        npToolList.toolListOnDestory();
                                        npToolList = null;
                                    }
                                    accountSwitchListener.event(1, "switch success");

                                    bindCustomDialog.dismiss();
                                }
                            }
                        });
                break;
            case 2:   //switch guest account

                bindCustomDialog.setWidthHeight(320, 250)
                        .setContentAlign(Gravity.CENTER)
                        .setDialogContentView(2)
                        .setTitle(NPUtil.getStringFromXml(mAct, "switch_dialogV4_title"))
                        .setContent(NPUtil.getStringFromXml(mAct, "switch_dialogV4_guest_description"))
                        .setLeftButtonTxt(NPUtil.getStringFromXml(mAct, "switch_dialogV4_guest_skip_btn"), 16)
                        .setRightButtonTxt(NPUtil.getStringFromXml(mAct, "switch_dialogV4_guest_bind_btn"), 16)
                        .setLeftListener(new CustomDialogV4.onLeftListener() {
                            @Override
                            public void onClick(View v) {
                                bindCustomDialog.dismiss();
                            }
                        })
                        .setRightListener(new CustomDialogV4.onRightListener() {
                            @Override
                            public void onClick(View v) {
                                bindCustomDialog.dismiss();
                            }
                        });

                // This debug log is sent as soon as the guest dialog is configured, not when the
                // player taps a button.
                AldaTiaGBillingInBackGroundV3.sendDebugLogToServer(mAct, "Auth", "switchBindCustomDialog", "UserAction", "Log", "No Google account bound, if you switch to another Google account now all your progress will be lost. Suggest: Tap cancel, then bind your account to a Google account before switching.");

                break;
            case -1:

                bindCustomDialog.setWidthHeight(320, 200)
                        .setContentAlign(Gravity.CENTER)
                        .setDialogContentView(1)
                        .setTitle("")
                        .setContent(msg)
                        .setTitleVisible(false)

                        .setWarnSource("np_warn_9p")
                        .setContentSize(18)
                        .setCenterListener(new CustomDialogV4.onCenterListener() {
                            @Override
                            public void onClick(View v) {
                                bindCustomDialog.dismiss();
                                // The field is nulled after this dialog closes. It must be
                                // assigned a new CustomDialogV4 before any later bindCustomDialog
                                // call, or that call dereferences null.
                                bindCustomDialog = null;
                            }
                        });
                break;
        }

    }

    /**
     * Builds the help-desk URL from whichever values are non-null and non-empty. Only Appid is
     * appended without a leading '&'. Example: appid "a1", uid "7", empty server and role, lang 1
     * gives "...Index?Appid=a1&UID=7&slang=zh-TW".
     */
    public void showCustomerService(String appid , String server , String roleid , int lang ){

        // The UID comes from local data, not from the caller.
        String uid = LocalData.getNPUid(mAct , true);
        String serverid = server ;
        String roleID   = roleid ;

        String Server  = "https://helpdesk.example/Contact/Index?" ;

        if (appid != null && appid.compareTo("")!= 0){
            Server += "Appid=" + appid   ;
        }

        if(uid!=null && uid.compareTo("")!=0){
            Server += ("&UID=" + uid) ;
            Log.i("NPToolList","uid " + uid );
        }

        if(serverid!=null && serverid.compareTo("")!=0){
            Server += ("&Serverid=" + serverid) ;
            Log.i("NPToolList","serverid " + serverid );
        }

        if(roleID !=null && roleID.compareTo("")!=0){
            Server += ("&Role="  + roleID) ;
            Log.i("NPToolList","roleid " + roleID);
        }

        // The lang argument is used here, not the nLanguage field. Values outside 0 to 4 keep the
        // en-US default.
        String slang = "en-US";

        switch (lang){
            case 0 :
                slang = "en-US" ;
                break ;
            case 1 :
                slang = "zh-TW" ;
                break ;
            case 2 :
                slang = "zh-CN" ;
                break ;
            case 3 :
                slang = "ko-KR" ;
                break ;
            case 4 :
                slang = "ja-JP" ;
                break ;
        }

        Server += ("&slang="  + slang) ;
        Log.i("NPToolList","slang " + slang);

        Log.i("NPGameLog", "serviceUrl = " + Server );

        showWebView( mAct , Server );

    }

    /**
     * Opens the URL in NPToolWebView with request code 553. The intent is built from the
     * application context, and act is used only to start it.
     */
    private void showWebView( Activity act , String url){
        Intent it = new Intent();
        it.setClass( act.getApplicationContext() , NPToolWebView.class );
        it.putExtra("url", url );

        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) ;

        act.startActivityForResult( it ,  553 );
    }

    /**
     * Writes process-wide static NPGameInfo fields, so every caller sees the last values set.
     */
    public void setToolList (String server , String roleID , int StartY , int Country , int lang ){
        NPGameInfo.serverid = server ;
        NPGameInfo.roleid = roleID ;
        NPGameInfo.startY = StartY ;
        NPGameInfo.Country = Country ;

    }

    /**
     * Maps nLanguage to the same tags as showCustomerService, falling back to en-US, then asks the
     * server for its maintenance state in that language. authhttpclient must already exist.
     */
    private void getHetmetInfo (){

        String mlanguage = "en-US";
        switch (nLanguage) {
            case 0 :
                mlanguage = "en-US";
                break;
            case 1 :
                mlanguage = "zh-TW";
                break;
            case 2 :
                mlanguage = "zh-CN";
                break;
            case 3 :
                mlanguage = "ko-KR";
                break;
            case 4 :
                mlanguage = "ja-JP";
                break;
            default :
                mlanguage = "en-US";
                break;
        }

        Log.i("NPGameLog", "mlanguage = " + mlanguage);


        authhttpclient.queryMaintainServerState(mlanguage);

    }

    /**
     * Stores the banner size for the current display. countbannerratio is always given the long
     * side first and the short side second. Example, portrait 1080x2340: it is called with (2340,
     * 1080), width takes the short side and height the long side, and npOrientation becomes 1.
     */
    private void setHelmetInfo (){

        DisplayMetrics dm = new DisplayMetrics();
        mAct.getWindowManager().getDefaultDisplay().getMetrics(dm);

        int SH = dm.heightPixels;
        int SW = dm.widthPixels;

        // A square screen fails this test and is treated as landscape (npOrientation 0).
        if (SH > SW) //直
        {
            Bundle bundle = NPResolutionCounter.countbannerratio("",SH, SW) ;
            helmetWidth = bundle.getInt("bannershortside");
            Log.d("NPGameLog", "直的helmetWidth = " + helmetWidth);
            helmetHeight = bundle.getInt("bannerlongside");
            Log.d("NPGameLog", "直的helmetHeight = " + helmetHeight);
            npOrientation = 1;
        }
        else //橫
        {
            Bundle bundle = NPResolutionCounter.countbannerratio("",SW, SH) ;
            helmetWidth = bundle.getInt("bannerlongside");
            Log.d("NPGameLog", "橫的helmetWidth = " + helmetWidth);
            helmetHeight = bundle.getInt("bannershortside");
            Log.d("NPGameLog", "橫的helmetHeight = " + helmetHeight);
            npOrientation = 0;
        }

    }

    /**
     * Only updates the shared static IDs; nothing is refreshed here.
     */
    public void setToolListInfo(String RoleID , String ServerID){

        Log.d("NPCheck", "setToolListInfo : RoleID = " +  RoleID  +  " , ServerID = " + ServerID );
        toollistRoleID = RoleID ;
        toollistServerID = ServerID ;

    }

    /**
     * Does nothing but log if the HTTP client has not been created yet.
     */
    private void checkToolListState(){
        if (authhttpclient != null){
            authhttpclient.queryToolListState();
        }else{
            Log.i("NPGameLog", "authhttpclient null");
        }
    }

    /**
     * Like checkToolListState, this is a logged no-op while authhttpclient is null.
     */
    private void checkToolListBookMark(){
        if (authhttpclient != null){
            authhttpclient.queryToolListBookMark();
        }else{
            Log.i("NPGameLog", "authhttpclient null");
        }
    }

	public void showNewsDialog() {
		Log.i("NPGameLog", "mAct = " + mAct);
		if (LocalData.getNewsDate(mAct, false).compareTo("") != 0
				&& LocalData.getNewsDate(mAct, false).length() != 0) {
			String newsRightNowDate = DateFormat.format("yyyy-MM-dd",
					Calendar.getInstance(TimeZone.getDefault()).getTime())
					.toString();
			String[] newsRightNowDateSplit = newsRightNowDate.split("-");
			String newsLastDateToString = LocalData.getNewsDate(mAct, true);
			String[] newsLastDate = newsLastDateToString.split("-");

			int i = 0;

			// Already shown today: every date part is not later than the stored date
			for (String s : newsLastDate) {

				Log.d("abc", "" + "newsLastDate = " + s);
				Log.d("abc",
						"" + "newsRightNowDateSplit = " + newsRightNowDateSplit[i]);
				// Date parts are compared as integers, so "06" against "05" reads as 6 > 5. The
				// index walks today's parts in step with the stored ones, so the stored value must
				// have no more parts than today's three. A part that is not a number throws
				// NumberFormatException here.
				if (Integer.parseInt(newsRightNowDateSplit[i]) <= Integer
						.parseInt(s)) {
					if (i == newsLastDate.length - 1) {
						return;
					}
					i++;
				} else {
					break;
				}

			}
		}
		Intent in = new Intent(mAct, NPNewsActivity.class);
		mAct.startActivity(in);

	}

	private void showToolListButton() {
		mAct.runOnUiThread(new Runnable() {
			public void run() {
				Log.i("AuthLocalCache", "showToolListButton()");
				if (npToolList != null) {
					if (npChatBundle != null) {
						npToolList.setChatBundle(npChatBundle);
					}
					npToolList.setFunctionList(toollistFunctionList);
					npToolList.setIcon(mAct, toollistIcon, toollistPopupIcon,
							toollistYaxis);
					npToolList.show();
				}
			}
		});
	}

	/**
	 * Height of the default display in pixels, in its current orientation.
	 */
	private int getScreenHight() {
		WindowManager wm = (WindowManager) mAct
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// DisplayMetrics 是一个描述普通信息的结构，例如度量一个液晶显示的尺寸
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		return dm.heightPixels;
	}

	private boolean isLoggedIn() {
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		// A token with an empty permission set counts as logged out.
		return accessToken != null && !accessToken.getPermissions().isEmpty();
	}

	/**
	 * Returns an empty string, never null, when there is no token or it has expired.
	 */
	public String getFBAccessToken() {
		String fbAccessToken = "";
		AccessToken accessToken = AccessToken.getCurrentAccessToken();

		if (accessToken != null && !accessToken.isExpired()) {
			fbAccessToken = AccessToken.getCurrentAccessToken().getToken();
		}
		return fbAccessToken;
	}

	/**
	 * Returns 1 if the stored JSON array holds the name, and 0 if it does not or nothing is
	 * stored. Returns -1 if the stored text is not a JSON array.
	 */
	private int isChannelBinding(String game) {
		String channel;
		if (LocalData.getBindingChannel(mAct, false).compareTo("") != 0
				&& LocalData.getBindingChannel(mAct, false).length() != 0) {
			channel = LocalData.getBindingChannel(mAct, true);
		} else {
			return 0;
		}

		try {
			JSONArray mJsonArray = new JSONArray(channel);
			for (int i = 0; i < mJsonArray.length(); i++) {
				if (mJsonArray.getString(i).compareTo(game) == 0) {
					return 1;
				}
			}
			return 0;
		} catch (Exception e) {
			return -1;
		}
	}

	private void facebookLogout() {
		if (isLoggedIn()) {
			Log.i("TAG_FB", "isLoggedIn() = " + isLoggedIn());
			LoginManager.getInstance().logOut();

		}
	}

	public void showNPFBDialog() {
		mAct.runOnUiThread(new Runnable() {
			public void run() {
				logInDialogFragment = null;
				logInDialogFragment = NPFBLogInDialogFragment.newInstance();
				logInDialogFragment
						.setFBConnectListener(new NPFBLogInDialogFragment.onFBConnectListener() {
							@Override
							public void onEvent(int errorCode, Bundle mBundle) {
								// Only code 1 is handled. Other codes leave the dialog result
								// ignored, and a 1 without a bundle logs Facebook out.
								if (errorCode == 1) {
									if (mBundle != null) {
										npFBUID = mBundle.getString("fbID");
										npFBName = mBundle.getString("fbName");
										Log.i("NPGameLogFB", "fbUID = " + npFBUID + "fbName = " + npFBName);
										// If the app id lookup fails, npFBAppID keeps its earlier
										// value, which may be null, and is still sent with the
										// query.
										try {
											npFBAppID = NPUtil.getStringFromXml(mAct, "facebook_app_id");
										} catch (Exception e) {
											Log.i("NPGameLogFB", "FB not fine facebook_app_id");
											Log.i("NPGameLogFB", "FBException = " + e.toString());
										}
										aldaTiaApiConnection(AuthCommandType.QueryFBConnection, "", "", "", "", "", "", "", "", npFBAppID, npFBUID);

									} else {
										facebookLogout();
									}

								}
							}
						});
				logInDialogFragment.show(mAct.getFragmentManager(), "dialog");

			}
		});

	}

	public void getAllData(Activity mAct2) {
		LocalData.getSharedPreferencesAllData(mAct2);

	}

	public void showToolList(Activity mAct) {
		// Once set below, every later call returns here at once until the tool list opens or its
		// loading fails.
		if (manualOpenToollist)
			return;

		NPAuthToolActivity.checktoollistToken(mAct);

		// The old dialog is dismissed before the reference is replaced, so it cannot stay on
		// screen with no handle left to close it.
		if (npProgressDialog != null && npProgressDialog.isShowing()) {
			npProgressDialog.dismiss();
		}

		npProgressDialog = null;
		npProgressDialog = NPVIPProgressDialog.createDialog(mAct);
		npProgressDialog.setCancelable(false);

		npProgressDialog.show();

		manualOpenToollist = true;

		if (npBookMarkDataList == null) {
			npBookMarkDataList = new ArrayList<>();
		}

		taskCount = 0;
		// Empties the shared static list in place. Other holders of the same list see it cleared
		// too.
		npBookMarkDataList.removeAll(npBookMarkDataList);

		toollistIcon = null;
		toollistPopupIcon = null;
		toollistIcon = BitmapFactory.decodeResource(mAct.getResources(),
				NPToolUtils.getIDFromDrawable(mAct, "button_banana_close"));
		toollistPopupIcon = BitmapFactory.decodeResource(mAct.getResources(),
				NPToolUtils.getIDFromDrawable(mAct, "monkeypopup"));

		// The VIP query runs only after the counter, bookmark list and icons are reset, so its
		// results start from an empty state.
		aldaTiaApiConnection(AuthCommandType.QueryVIP, "", "", "", "", "",
				LocalData.getNPGameUid(mAct, true), "");

	}

	public void showAdMobInterstitial(){
		// Does nothing but log while no ad is held.
		if(mInterstitialAd!=null){
			mInterstitialAd.show(mAct);
		}else{
			Log.d("TAG", "The interstitial ad wasn't ready yet.");
		}
	}

	public void showAdMobReward(){

		// Does nothing but log while no rewarded ad is held.
		if (mRewardedAd!=null){
			mRewardedAd.show(mAct, new OnUserEarnedRewardListener() {
				@Override
				public void onUserEarnedReward(RewardItem rewardItem) {
					Log.d("NPGameLog", "The user earned the reward.");
					int rewardAmount = rewardItem.getAmount();
					String rewardType = rewardItem.getType();

				}
			});
		} else{
			Log.d("NPGameLog", "The rewarded ad wasn't ready yet.");
		}
	}

	public void showSurvey(){
		// Any exception from the request is logged and swallowed, so the caller gets no error.
		try {
			toollistHttpclient.toolListHttpConnection(mAct,
					ToolListCommandType.SurveyBanner, -1, "");

		} catch (Exception e) {
			Log.d("NPGameLog", e.toString());
		}
	}

	/**
	 * Opens the tool page with inner page 0.
	 */
	public void showAuthTool(Activity mAct, int page) {

		showAuthTool(mAct, page, 0);
	}

	public void showAuthTool(Activity mAct, int page, int innerPage) {
		Intent intent = new Intent(mAct, NPAuthToolActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("Page", page);
		bundle.putInt("InnerPage", innerPage);
		intent.putExtras(bundle);
		mAct.startActivity(intent);
	}

	public void initNPChat(NPChatBuilder npChatBuilder) {
		npChatBundle = npChatBuilder.getChatBundle();

	}

	public void showQRCodeScanner() {
		// A -1 parse failure counts as not bound, so it takes the second branch.
		if (isChannelBinding("Google") == 1 || isChannelBinding("FB") == 1) {

			NPQRCodeTool.createQRCodeLoginHttpClient(mAct);
			NPDialogFragment dialogFragment = new NPDialogFragment();
			Bundle bundle = new Bundle();
			bundle.putString("content",
					NPToolUtils.getStringFromXml(mAct, "to_camera_content"));
			bundle.putString("leftbtn",
					NPToolUtils.getStringFromXml(mAct, "to_browser_btn_1"));
			bundle.putString("rightbtn",
					NPToolUtils.getStringFromXml(mAct, "to_browser_btn_2"));
			dialogFragment.setArguments(bundle);
			dialogFragment
					.setNegativeButtonListener(new NPDialogFragment.onNegativeButtonListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			dialogFragment
					.setPositiveButtonListener(new NPDialogFragment.onPositiveButtonListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mAct.startActivityForResult(
									NPQRCodeTool.createScanIntent(mAct),
									QRCODE_REQUESTCODE);
						}
					});

			dialogFragment.show(mAct.getFragmentManager(), "TAG");
			NPEventTool.eventTrackMember(mAct, "QRCodeLogin", "Member");

		} else {
			NPDialogFragment dialogFragment = new NPDialogFragment();
			Bundle bundle = new Bundle();
			bundle.putString("content",
					NPToolUtils.getStringFromXml(mAct, "web_password_none2"));
			bundle.putString("canterbtn",
					NPToolUtils.getStringFromXml(mAct, "to_browser_btn_1"));
			dialogFragment.setArguments(bundle);
			dialogFragment
					.setCenterButtonListener(new NPDialogFragment.onCenterButtonListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});

			dialogFragment.show(mAct.getFragmentManager(), "TAG");
		}
	}

	/**
	 * Passes every activity result to the QR tool, which receives the request code to work with.
	 */
	public void onQRCodeResult(int requestCode, int resultCode, Intent intent) {
		NPQRCodeResult npQRCodeResult = NPQRCodeTool.parseActivityResult(
				requestCode, resultCode, intent);

		NPQRCodeTool.prcessScanningResult(mAct, npQRCodeResult);

	}

	public void showVIPDialog(final Activity mAct, final int screenOrientation,
			final NPVIPDialog.OnVIPBindingListener onVIPBindingListener) {


		// Both flags at 0 ends here with -25, before any date check or network call.
		if (showVIPState == 0 && showVVIPState == 0) {
			onVIPBindingListener.onEvent(-25, "VVIP and VIP closed");
			return;
		}


		if (LocalData.getVIPDate(mAct, false).compareTo("") != 0
				&& LocalData.getVIPDate(mAct, false).length() != 0) {
			String vipRightNowDate = DateFormat.format("yyyy-MM-dd",
					Calendar.getInstance(TimeZone.getDefault()).getTime())
					.toString();
			String[] vipRightNowDateSplit = vipRightNowDate.split("-");
			String vipLastDateToString = LocalData.getVIPDate(mAct, true);
			String[] vipLastDate = vipLastDateToString.split("-");

			int i = 0;

			for (String s : vipLastDate) {

				Log.d("abc", "" + "vipLastDate = " + s);
				Log.d("abc",
						"" + "vipRightNowDateSplit = " + vipRightNowDateSplit[i]);
				// Same day-by-day test as the news dialog. Reaching the last part without a later
				// one means the dialog was already handled today, so the caller gets -98 and
				// nothing is requested.
				if (Integer.parseInt(vipRightNowDateSplit[i]) <= Integer
						.parseInt(s)) {
					if (i == vipLastDate.length - 1) {
						onVIPBindingListener.onEvent(-98,
								"Don't show this again today");
						return;
					}
					i++;
				} else {
					break;
				}

			}
		}

		final NPVIPHttpClient vipHttpclient = new NPVIPHttpClient(mAct);
		vipHttpclient.setVIPHttpListener(new NPVIPHttpClient.OnVIPHttpListener() {

			@Override
			public void onEvent(int errorCode, String message, String data,
								int commandType) {

				// The flow is queryVIPState, then VIPMemberQualifications. On success it goes to
				// VVIP dialog data (or -30 if VVIP is off). On -101 it goes to gold VIP data when
				// showVIPState is 1. Any other VIP state value reports nothing to the listener.
				switch (errorCode) {
					case 1:  //success
						if (commandType == NPVIPCommandType.VIPMemberQualifications
								.getIntValue()) {
							if (showVVIPState == 0) {
								onVIPBindingListener.onEvent(-30, "VVIP closed");
								return;
							}
							vipHttpclient
									.queryVIPDialogData(AuthHttpClient.AppID);

						} else if (commandType == NPVIPCommandType.GoldVIPQualifications
								.getIntValue()) {

							processGoldVIPJsonData(data, commandType,
									screenOrientation, onVIPBindingListener);

						} else if (commandType == NPVIPCommandType.GameToolsGameBindVIP
								.getIntValue()) {
							processVIPJsonData(data, commandType,
									screenOrientation, onVIPBindingListener);
						}
						break;
					case -101: //not qualified
						if (commandType == NPVIPCommandType.VIPMemberQualifications
								.getIntValue()) {
							if(showVIPState==0){
								onVIPBindingListener.onEvent(-99,"VVIP Not qualified");
								return;
							}
							if(showVIPState==1){
								vipHttpclient
										.queryGoldVIPStateAndData(AuthHttpClient.AppID,LocalData.getNPUid(mAct, true));
							}

						} else if (commandType == NPVIPCommandType.GoldVIPQualifications
								.getIntValue()) {
							onVIPBindingListener.onEvent(-99,"VIP Not qualified");
						}
						break;
					case -102:
						onVIPBindingListener.onEvent(-102,"already binding");
						break;
					case 2:  //Survey
						if (commandType == NPVIPCommandType.VIPMemberQualifications
								.getIntValue()) {
							// The listener gets 2 first, and the dialog data is still requested
							// after it.
							onVIPBindingListener.onEvent(2,"already binding but not finish survey");
							vipHttpclient
									.queryVIPDialogData(AuthHttpClient.AppID);

						}
						break;
					default:
						Log.d("NPGameLog", "VIPCode = " + errorCode);
						onVIPBindingListener.onEvent(-100, "Data read error");
						break;
				}
			}
		});
		vipHttpclient.queryVIPState(AuthHttpClient.AppID,LocalData.getNPUid(mAct, true));
	}

	public void showBDGiftDialog(
			final Activity mAct, final int screenOrientation,
			final NPBDGiftDialog.OnBDGiftListener onBDGiftListener) {

		final NPVIPHttpClient bdGiftHttpclient = new NPVIPHttpClient(mAct);
		bdGiftHttpclient.setVIPHttpListener(new NPVIPHttpClient.OnVIPHttpListener() {

			@Override
			public void onEvent(int errorCode, String message, String data,
								int commandType) {

				switch (errorCode) {
					// A success for any command other than CheckBirthdaySerial reaches no
					// callback.
					case 1:
						if (commandType == NPVIPCommandType.CheckBirthdaySerial
								.getIntValue()) {
							processBDGiftJsonData(data, commandType,
									screenOrientation, onBDGiftListener);

						}
						break;
					default:
						Log.d("NPGameLog", "VIPCode = " + errorCode);
						onBDGiftListener.onEvent(-100, "Data read error");
						break;
				}
			}
		});
		bdGiftHttpclient.CheckBirthdaySerial(AuthHttpClient.AppID,
				LocalData.getNPUid(mAct, true));
	}

	public void showVIPPopUp(final Activity act) {
		// The client is created once and reused, but the listener is replaced on every call.
		if (toollistHttpclient == null) {
			toollistHttpclient = new ToolListHttpClient(act);
		}
		toollistHttpclient
				.setVIPPopUpRuleListener(new ToolListHttpClient.OnVIPPopUpRuleHttpListener() {
					@Override
					public void onEvent(int errorCode, String message,
										String data, int commandType) {
						switch (errorCode) {
							case 1:
								Log.d("NPGameLog", "VIPPopUp SUCCESS");
								processVIPPopUpRuleJsonData(act, data);
								break;
							default:
								vipPopRuleCustomDialog = new CustomDialogV4(
										mAct,
										320,
										200,
										android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
								vipPopRuleCustomDialog(-100, errorCode, act);
								vipPopRuleCustomDialog.show();
								Log.d("NPGameLog", "fail, code = " + errorCode);
								break;
						}
					}
				});
		// A failing request is only logged, and the listener gets no callback for it.
		try {
			toollistHttpclient.toolListHttpConnection(act,
					ToolListCommandType.VIPPopUpRule, -1, "");

		} catch (Exception e) {
			Log.d("NPGameLog", e.toString());

		}
	}

	/**
	 * JSON parsing runs on the caller's thread, and only building and showing the dialog is posted
	 * to the UI thread. A missing key, or an empty page array (getJSONObject(0) fails), throws
	 * before anything is posted. In that case no dialog appears and the listener gets -100 on the
	 * caller's thread.
	 */
	private void processVIPJsonData(final String jsonString, final int activityOrientation,
									final int orientation, final NPVIPDialog.OnVIPBindingListener listener) {

		try {
			final JSONObject gsonobject = new JSONObject(jsonString);
			// All seven pages plus AreaCode and AgeRange are required, and only the first object
			// of each page array is read.
			final JSONArray Page1 = gsonobject.getJSONArray("Page1");
			final JSONArray Page2 = gsonobject.getJSONArray("Page2");
			final JSONArray Page3 = gsonobject.getJSONArray("Page3");
			final JSONArray Page4 = gsonobject.getJSONArray("Page4");
			final JSONArray Page5 = gsonobject.getJSONArray("Page5");
			final JSONArray Page6 = gsonobject.getJSONArray("Page6");
			final JSONArray Page7 = gsonobject.getJSONArray("Page7");
			final JSONArray AreaCode = gsonobject.getJSONArray("AreaCode");
			final JSONArray AgeRange = gsonobject.getJSONArray("AgeRange");
			final Bundle b = new Bundle();

			//From Json string array to String then give it to client.
			b.putString("areaCode", AreaCode.toString());
			b.putString("ageRange", AgeRange.toString());


			b.putString("firstTitle", Page1.getJSONObject(0).getString("BigTitle"));
			b.putString("verificationBtnTxt", Page1.getJSONObject(0).getString("ButtonText1"));
			b.putString("imageURL", Page1.getJSONObject(0).getString("EventBNUrl"));

			//取得checkBox文字
			b.putString("checkBoxTxt", Page1.getJSONObject(0).getString("CheckText"));

			b.putString("secondTitle", Page2.getJSONObject(0).getString("BigTitle"));
			b.putString("secondContentTitle", Page2.getJSONObject(0).getString("MainTitle"));
			b.putString("secondPhoneTitle", Page2.getJSONObject(0).getString("SubTitle1"));
			b.putString("phoneBtnTxt", Page2.getJSONObject(0).getString("ButtonText1_1"));
			b.putString("secondSmsTitle", Page2.getJSONObject(0).getString("SubTitle2"));
			b.putString("verificationPhoneBtnTxt", Page2.getJSONObject(0).getString("ButtonText2_1"));
			b.putString("TextBox_Placeholder1",Page2.getJSONObject(0).getString("TextBox_Placeholder1"));
			b.putString("TextBox_Placeholder2",Page2.getJSONObject(0).getString("TextBox_Placeholder2"));
			b.putString("ButtonText3",Page2.getJSONObject(0).getString("ButtonText3"));//簡訊載台標示文字
			b.putString("ButtonText2_2",Page2.getJSONObject(0).getString("ButtonText2_2"));//第三頁驗證碼發送鈕text
			b.putString("ButtonText2_3",Page2.getJSONObject(0).getString("ButtonText2_3"));//第三頁重新要求Text
			b.putString("ButtonText1_3",Page2.getJSONObject(0).getString("ButtonText1_3"));//第二頁發送按鈕text

			b.putString("thirdContentTitle", Page3.getJSONObject(0).getString("BigTitle"));
			b.putString("thirdContentTitle", Page3.getJSONObject(0).getString("MainTitle"));
			b.putString("thirdLineHint", Page3.getJSONObject(0).getString("TextBox_Placeholder1"));
			b.putString("thirdLineRemind", Page3.getJSONObject(0).getString("SubTitle1"));
			b.putString("thirdRemainTitle", Page3.getJSONObject(0).getString("SubTitle2"));
			b.putString("thirdRemainTxt", Page3.getJSONObject(0).getString("Note"));
			b.putString("sendDataBtnTxt", Page3.getJSONObject(0).getString("ButtonText1"));
			b.putString("CommunicationSoftWare",Page3.getJSONObject(0).getString("CommunicationSoftWare"));

			b.putString("fourthContentTitle", Page4.getJSONObject(0).getString("BigTitle"));
			b.putString("fourthContentTitle", Page4.getJSONObject(0).getString("MainTitle"));
			b.putString("fourthGiftTxt", Page4.getJSONObject(0).getString("SubTitle1"));
			b.putString("fourthCloseBtnTxt", Page4.getJSONObject(0).getString("ButtonText1"));
			b.putString("EventBNUrl",Page4.getJSONObject(0).getString("EventBNUrl"));
			b.putString("GiftName",Page4.getJSONObject(0).getString("GiftName"));

			b.putString("fifthContentTitle", Page5.getJSONObject(0).getString("BigTitle"));
			b.putString("fifthMailTxt", Page5.getJSONObject(0).getString("CommunicationSoftWare"));
			b.putString("fifthNicknameTxt", Page5.getJSONObject(0).getString("MainTitle"));
			b.putString("fifthBirthTxt", Page5.getJSONObject(0).getString("SubTitle1"));
			b.putString("fifthMrCbxTxt", Page5.getJSONObject(0).getString("ButtonText1_1"));
			b.putString("fifthMissCbxTxt", Page5.getJSONObject(0).getString("ButtonText1_2"));
			b.putString("fifthAgeAboveSpnTxt", Page5.getJSONObject(0).getString("ButtonText1_3"));
			b.putString("fifthAgeTxt", Page5.getJSONObject(0).getString("SubTitle2"));
			b.putString("fifthMonthTxt", Page5.getJSONObject(0).getString("ButtonText2_1"));
			b.putString("fifthDayTxt", Page5.getJSONObject(0).getString("ButtonText2_2"));
			b.putString("fifthAgeBelowSpnTxt", Page5.getJSONObject(0).getString("ButtonText2_3"));
			b.putString("fifthCheckTxt", Page5.getJSONObject(0).getString("CheckText"));
			b.putString("fifthBindinggift_1",Page5.getJSONObject(0).getString("TextBox_Placeholder1"));
			b.putString("fifthBindinggift_2",Page5.getJSONObject(0).getString("TextBox_Placeholder2"));

			//privacy internet permission 
			b.putString("fifthPrivacyPermission_1",Page5.getJSONObject(0).getString("ButtonText3_1"));
			b.putString("fifthPrivacyPermission_2",Page5.getJSONObject(0).getString("ButtonText3_2"));
			b.putString("fifthPrivacyPermission_3",Page5.getJSONObject(0).getString("ButtonText3_3"));
			b.putString("fifthPrivacyPermission_4",Page5.getJSONObject(0).getString("ButtonText3_4"));
			b.putString("fifthPrivacyPermission_5",Page5.getJSONObject(0).getString("ButtonText3_5"));


			//get the sixth page title
			b.putString("sixthContentTitle", Page6.getJSONObject(0).getString("BigTitle"));

			//get a CaptionText
			b.putString("sixthCaptionTxt_1", Page6.getJSONObject(0).getString("MainTitle"));

			//get b CaptionText
			b.putString("sixthCaptionTxt_2", Page6.getJSONObject(0).getString("SubTitle1"));

			//get the Link's url
			b.putString("sixthLineTxt", Page6.getJSONObject(0).getString("SubTitle2"));

			//get the GiftText of sixth Page
			b.putString("sixthGiftTxt", Page6.getJSONObject(0).getString("ButtonText1"));

			//get the Copy Button to GiftNumber
			b.putString("sixthCopyBtn",Page6.getJSONObject(0).getString("ButtonText2"));   

			//get the seventh Title
			b.putString("seventhContentTitle",Page7.getJSONObject(0).getString("BigTitle"));
			//get the copy text
			b.putString("seventhCaptionTxt_1",Page7.getJSONObject(0).getString("MainTitle"));
			//get the url
			b.putString("seventhCaptionTxt_2",Page7.getJSONObject(0).getString("SubTitle1"));
			b.putString("seventhCopyBtn", Page7.getJSONObject(0).getString("ButtonText1"));
			//get the Note Text
			b.putString("seventhNoteTxt", Page7.getJSONObject(0).getString("Note"));


			// The Bundle is already complete here, so the UI thread only builds and shows the
			// dialog.
			mAct.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					listener.onEvent(10,
							"Show VIP dialog");
					// This is the same constructor the Gold VIP path uses, except this path passes
					// 0 where that one passes 1.
					final NPVIPDialog dialog = new NPVIPDialog(mAct,
							0,
							false,
							b, orientation,
							android.R.style.Theme_Holo_Dialog_MinWidth,
							listener);
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							listener.onEvent(-1,
									"close VIP Dialog");
						}
					});
					dialog.show();
				}
			});
		} catch (Exception e) {
			Log.i("VIPClient", e.toString());
			listener.onEvent(-100,
					"Data read error");
		}
	}

	/**
	 * This works the same way as processVIPJsonData but reads a single "Data" array. Only its
	 * first object is used, and all five keys are required.
	 */
	private void processGoldVIPJsonData(final String jsonString, final int activityOrientation,
										final int orientation, final NPVIPDialog.OnVIPBindingListener listener) {

		try {
			final JSONObject gsonobject = new JSONObject(jsonString);
			final JSONArray DCodeData = gsonobject.getJSONArray("Data");
			final Bundle b = new Bundle();

			b.putString("firstTitle",DCodeData.getJSONObject(0).getString("BigTitle"));
			b.putString("verificationBtnTxt",DCodeData.getJSONObject(0).getString("ButtonText1"));
			b.putString("checkBoxTxt",DCodeData.getJSONObject(0).getString("CheckText"));
			b.putString("imageURL", DCodeData.getJSONObject(0).getString("EventBNUrl"));
			b.putString("webURL",DCodeData.getJSONObject(0).getString("WebURL"));

			mAct.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					listener.onEvent(10,
							"Show Gold VIP dialog");
					final NPVIPDialog dialog = new NPVIPDialog(mAct,
							1,
							false,
							b, orientation,
							android.R.style.Theme_Holo_Dialog_MinWidth,
							listener);
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							listener.onEvent(-1,
									"close Gold VIP Dialog");
						}
					});
					dialog.show();
				}
			});
		} catch (Exception e) {
			Log.i("VIPClient", e.toString());
			listener.onEvent(-100,
					"Data read error");
		}
	}

	/**
	 * The payload is nested under ResultObj.Obj. Several Bundle keys differ from the JSON keys,
	 * for example BirthdayText3 becomes "GiftTitle" and BirthdayText6 becomes "copy".
	 */
	private void processBDGiftJsonData(final String jsonString, final int activityOrientation,
									   final int orientation, final NPBDGiftDialog.OnBDGiftListener listener) {

		try {
			final JSONObject gsonobject = new JSONObject(jsonString).getJSONObject("ResultObj").getJSONObject("Obj");
			final Bundle b = new Bundle();

			b.putString("BirthdayText1",gsonobject.getString("BirthdayText1"));
			b.putString("BirthdayText2",gsonobject.getString("BirthdayText2"));
			b.putString("GiftTitle",gsonobject.getString("BirthdayText3"));
			b.putString("BirthdayText4",gsonobject.getString("BirthdayText4"));
			b.putString("BirthdayText5",gsonobject.getString("BirthdayText5"));
			b.putString("copy",gsonobject.getString("BirthdayText6"));
			b.putString("Gift",gsonobject.getString("BirthdayText7"));
			b.putString("Checknotshow",gsonobject.getString("BirthdayText8"));
			b.putString("GiftName",gsonobject.getString("BirthdayText9"));

			mAct.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					listener.onEvent(10,
							"Show Birthday Gift dialog");
					// Only one birthday dialog is kept. If an old one is still showing, dismissing
					// it fires its own dismiss listener, so the listener sees 10, then -1 for the
					// old dialog, before the new one appears.
					if(npbdGiftDialog != null){
						if(npbdGiftDialog.isShowing())
							npbdGiftDialog.dismiss();

						npbdGiftDialog = null;
					}

					npbdGiftDialog =new NPBDGiftDialog(mAct,
							1,
							false,
							b, orientation,
							android.R.style.Theme_Holo_Dialog_MinWidth,
							listener);

					npbdGiftDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							listener.onEvent(-1,
									"close Birthday Gift Dialog");
						}
					});
					npbdGiftDialog.show();
				}
			});
		} catch (Exception e) {
			Log.i("VIPClient", e.toString());
			listener.onEvent(-100,
					"Data read error");
		}
	}

	/**
	 * This is stored in a static field of NPGameInfo, so it is shared by every NPPlayGameSDK
	 * instance and replaces any earlier listener.
	 */
	public void setToollistVIPListener(OnToollistVIPListener onToolistVIPListener) {
		NPGameInfo.toollistVIPListener = onToolistVIPListener;
	}

	private void showPrivicyDialog() {
		mAct.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				privacyDialog = new PrivacyDialog(mAct,
						300,
						200,
						android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

				// These are the defaults used when npOrientation is neither 0 nor 1.
				int setButtonWidth = 100;
				int setButtonHeight = 50;
				//  Sets buttons width height based on orientation (0 = landscape, 1 = portrait)
				if(npOrientation == 0){
					// Both sizes scale from helmetWidth and use integer division. For example, a
					// width of 1200 gives 800 x 85, because 3600/42 = 85.7.
					setButtonWidth = helmetWidth*8/12;
					setButtonHeight = helmetWidth*3/42;
				}else if(npOrientation == 1){
					// For example, a width of 720 gives 576 x 69, because 2160/31 = 69.7.
					setButtonWidth = helmetWidth*4/5;
					setButtonHeight = helmetWidth*3/31;
				}

				Log.d("NPGameLog", "1width = "+helmetWidth);
				Log.d("NPGameLog", "height = "+helmetHeight);
				// Applys
				privacyDialog.setWidthHeight(helmetWidth, helmetHeight)
						.setButtonWidthHeight(setButtonWidth, setButtonHeight)
						.setOrientation(npOrientation)
						.setLanguage(getCurrentLocale(mAct))
						.setDialogContentView(5)
						.setPrivacyListener(new PrivacyDialog.onPrivacyListener() {
							@Override
							public void onClick(View v) { //Agree Button

								//Agree
								LocalData.savePrivacyStatus(mAct,1);
								privacyDialog.dismiss();
								privacyDialog = null;

								// getHetmetInfo runs only when no maintenance dialog is on screen,
								// which also covers the case where none was ever created.
								if(maintainCustomDialog != null){
									if(!maintainCustomDialog.isShowing()){
										getHetmetInfo();
									}
								}else{
									getHetmetInfo();
								}
							}
						});
				privacyDialog.show();
			}
		});
	}

	/**
	 * Returns true when no status has been saved, or when the saved status is "0". Any other value
	 * must be an integer string, otherwise parseInt throws.
	 */
	private Boolean isFirstInstall(){
		String status = LocalData.getPrivacyStatus(mAct,true);
		Boolean isFirst = true;

		if(status.equals("") | status.length() ==0){
			isFirst = true;
		}
		else{
			isFirst = (Integer.parseInt(status) == 0 ) ? true : false;
		}

		return isFirst;
	}

	/**
	 * The locale string is URL-encoded so it can be sent as a query value; for example
	 * "zh_TW_#Hant" becomes "zh_TW_%23Hant". If reading or encoding fails, "en_US" is returned.
	 */
	public String getCurrentLocale(Context context){
		String lang = "ZHTW";
		try {
			// API 24 and later expose a locale list, and only its first entry is used. Older
			// versions only have the single locale field.
			if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.N){
				Locale locale = context.getResources().getConfiguration().getLocales().get(0);
				lang = URLEncoder.encode(locale.toString(),"UTF-8");
			}else{
				Locale locale = context.getResources().getConfiguration().locale;
				lang= URLEncoder.encode(locale.toString(),"UTF-8");
			}
		}
		catch(Exception e) {
			lang = "en_US";
		}

		return lang;
	}

	private void showPrivacyAlertDialog(final String privacyUrl, final String serviceUrl, Bundle result, String memberVersion){

		// This keeps the consent dialog from stacking when it is requested again while a copy is
		// still visible.
		if((npCustomDialogFragment != null) && (npCustomDialogFragment.getDialog() != null) && npCustomDialogFragment.getDialog().isShowing()){
			return;
		}

		String txt1 = NPUtil.getStringFromXml(mAct, "np_privacy_dialog_content1");
		String txt_service = NPUtil.getStringFromXml(mAct, "np_privacy_service");
		String txt2 = NPUtil.getStringFromXml(mAct, "np_privacy_dialog_content2");
		String txt_privacy = NPUtil.getStringFromXml(mAct, "np_privacy_privacy");
		String txt3 = NPUtil.getStringFromXml(mAct, "np_privacy_dialog_content3");

		// The service link goes first and the privacy link second. Html.fromHtml turns both
		// anchors into link spans inside the message.
		String privacyMessage = txt1 + "<a href=\"" + serviceUrl + "\">" +txt_service +"</a>" + txt2 + "<a href=\"" + privacyUrl + "\">"+ txt_privacy + "</a>" + txt3;

		npCustomDialogFragment = NPCustomDialogFragment.newInstance();
		npCustomDialogFragment
				.setIcon(new BitmapDrawable(mAct.getResources(), BitmapFactory.decodeResource(mAct.getResources(),
						NPToolUtils.getIDFromDrawable(mAct, "np_privacy"))));
		npCustomDialogFragment
				.setCheckIcon(new BitmapDrawable(mAct.getResources(), BitmapFactory.decodeResource(mAct.getResources(),
								NPToolUtils.getIDFromDrawable(mAct, "vipcheckbox"))),
						new BitmapDrawable(mAct.getResources(), BitmapFactory.decodeResource(mAct.getResources(),
								NPToolUtils.getIDFromDrawable(mAct, "vipcheckbox_tick"))));
		npCustomDialogFragment.setMessage(Html.fromHtml(privacyMessage));
		npCustomDialogFragment.setPrivateTitle(NPUtil.getStringFromXml(mAct, "np_private_dialog_title"));
		npCustomDialogFragment.setPrivateContent(NPUtil.getStringFromXml(mAct, "np_private_dialog_content"));
		npCustomDialogFragment.setPrivateCheckBox(NPUtil.getStringFromXml(mAct, "np_private_dialog_checkbox"));
		npCustomDialogFragment.setNegativeButtonTxt(NPUtil.getStringFromXml(mAct, "np_provicy_dialog_btn2"));
		npCustomDialogFragment.setPositiveButtonTxt(NPUtil.getStringFromXml(mAct, "np_provicy_dialog_btn1"));

		npCustomDialogFragment.setPositiveButtonListener(new NPCustomDialogFragment.onPositiveButtonListener() {
			@Override
			public void onClick(View view, int positionCB) {

				// positionCB == -1 only shows a toast, and values other than -1 and 1 do nothing.
				if(positionCB == -1){ //NO
					mAct.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(mAct, NPUtil.getStringFromXml(mAct, "np_provicy_dialog_toast2"), Toast.LENGTH_SHORT).show();
						}
					});
				}else if(positionCB == 1){ //OK
					// The consent status and member version are saved before the permission check
					// starts.
					LocalData.savePrivacyStatus(mAct,1);
					LocalData.saveNPMemberVersion(mAct,memberVersion);
					//Get and check permission
					hasPermissions();
				}
			}
		});

		npCustomDialogFragment.setNegativeButtonListener(new NPCustomDialogFragment.onNegativeButtonListener() {
			@Override
			public void onClick(View view) {
				mAct.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(mAct, NPUtil.getStringFromXml(mAct, "np_provicy_dialog_toast"), Toast.LENGTH_SHORT).show();
					}
				});
			}
		});

		// The fragment is shown through the Activity's platform FragmentManager under the tag
		// "dialog".
		npCustomDialogFragment.show(mAct.getFragmentManager(),"dialog");
	}

    /**
     * Accepting saves MemberVersion before asking for permissions. Declining only shows a toast,
     * so the version is not stored.
     */
    private void showMemberShipAlertDialog(String url, Bundle PlayerProfile, final String MemberVersion){
        Log.d("NPGameLog", "showMemberShipAlertDialog");

        // Returns while a previous membership dialog is still on screen, so repeated calls never
        // stack dialogs.
        if(npMembershipDialogFragment != null && npMembershipDialogFragment.getDialog() != null){
            if(npMembershipDialogFragment.getDialog().isShowing()){
                return;
            }
        }

        npMembershipDialogFragment = NPMembershipDialogFragment.newInstance();
        npMembershipDialogFragment.setIcon(new BitmapDrawable(mAct.getResources(), BitmapFactory.decodeResource(mAct.getResources(), NPToolUtils.getIDFromDrawable(mAct, "shield"))));

        // An empty url uses the static MemberURL instead.
        if(!url.equals("") && url.length() != 0) {
            npMembershipDialogFragment.setMemberURL(url);
        }else{
            npMembershipDialogFragment.setMemberURL(MemberURL);
        }
        npMembershipDialogFragment.setmembershipTitle(NPUtil.getStringFromXml(mAct,  "np_membership_dialog_title"));
        npMembershipDialogFragment.setToastTxt(NPUtil.getStringFromXml(mAct, "np_membership_dialog_toast"));
        npMembershipDialogFragment.setNegativeButtonTxt(NPUtil.getStringFromXml(mAct, "np_membership_dialog_btn2"));
        npMembershipDialogFragment.setPositiveButtonTxt(NPUtil.getStringFromXml(mAct, "np_membership_dialog_btn1"));

        npMembershipDialogFragment.setPositiveButtonListener(new com.aldatia.auth.util.NPMembershipDialogFragment.onPositiveButtonListener() {

            @Override
            public void onClick(View v) {
                // Saved first, so the accepted version is recorded even if the permission request
                // is interrupted.
                LocalData.saveNPMemberVersion(mAct, MemberVersion);

                hasPermissions();
                NPToolUtils.settingToolListLanguage(mAct);
            }
        });
        npMembershipDialogFragment.setNegativeButtonListener(new com.aldatia.auth.util.NPMembershipDialogFragment.onNegativeButtonListener() {

            @Override
            public void onClick(View v) {
                // The toast is posted to the UI thread because Toast must be created on a looper
                // thread.
                mAct.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mAct, npMembershipDialogFragment.ToastTxt, Toast.LENGTH_SHORT).show();
                        Log.d("NPGameLog", npMembershipDialogFragment.ToastTxt);
                    }
                });
            }
        });
        npMembershipDialogFragment.show(mAct.getFragmentManager(), "dialog");

    }

    /**
     * Same showing-guard as the membership dialog. The popup action is logged only when a new
     * dialog is really created.
     */
    private void showGuestWarnDialog() {
        Log.d("NPGameLog", "showGuestWarnDialog");
        if (npGuestWarnDialogFragment != null && npGuestWarnDialogFragment.getDialog() != null) {
            if (npGuestWarnDialogFragment.getDialog().isShowing()) {
                return;
            }
        }
        
        NPActionLog.sendActionLogToServer(mAct, ActionLogType.Category_Auth.getLongValue(), ActionLogType.Event_SecondLoginPopup.getLongValue(), ActionLogType.Label_Popup.getLongValue(), "");
        
        npGuestWarnDialogFragment = NPGuestWarnDialogFragment.newInstance();
        npGuestWarnDialogFragment.setPositiveButtonListener(new NPGuestWarnDialogFragment.onPositiveButtonListener() {

            @Override
            public void onClick(View v) {
                mAct.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Set before guestBind so the flag is already true when the bind flow
                        // runs.
                        isSecondguestbind = true;
                        NPActionLog.sendActionLogToServer(mAct, ActionLogType.Category_Auth.getLongValue(), ActionLogType.Event_SecondLoginPopup.getLongValue(), ActionLogType.Label_GoBind.getLongValue(), "");
                        guestBind(false);
                    }
                });
            }
        });
        npGuestWarnDialogFragment.setNegativeButtonListener(new NPGuestWarnDialogFragment.onNegativeButtonListener() {
            
            @Override
            public void onClick(View v) {
                // Declining only logs the choice; no bind is started.
                NPActionLog.sendActionLogToServer(mAct, ActionLogType.Category_Auth.getLongValue(), ActionLogType.Event_SecondLoginPopup.getLongValue(), ActionLogType.Label_GoGuest.getLongValue(), "");
            }
        });
        npGuestWarnDialogFragment.show(mAct.getFragmentManager(), "dialog");
        
    }

    /**
     * The flag is stored before posting, so it holds even if the posted run returns early.
     */
    public void guestBind(final boolean isfromToollistSwitchBind) {
        this.isfromToollistSwitchBind = isfromToollistSwitchBind;
        mAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Debounces rapid taps; a rejected tap does nothing and sends no callback.
                if (isFastDoubleClick())
                    return;

                // Without Google Play installed, nothing happens and no listener is told.
                if(checkGooglePlayAppInstalled()) {
                    // 本地是否已登入google
                    if (isSignedIn()) {
                        // An existing Google session is signed out first, so the bind starts from
                        // a fresh sign-in.
                        signOut();
                    }
                    // Must be set before signInSilently so it is already true when the sign-in
                    // result arrives.
                    isBindAccount = true;
                    signInSilently();
                }

            }
        });
    }

    private void aldaTiaToollistApiConnection(ToolListCommandType type) {
        toollistHttpclient.toolListHttpConnection(mAct, type, -1, "");
    }

    public void getFastLoginPay(Activity mAct) {
        this.mAct = mAct;
        final NPDialogFragment npDialogFragment = new NPDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("content", NPToolUtils.getStringFromXml(this.mAct, "to_browser_dialog_content"));
        bundle.putString("leftbtn", NPToolUtils.getStringFromXml(this.mAct, "to_browser_btn_1"));
        bundle.putString("rightbtn", NPToolUtils.getStringFromXml(this.mAct, "to_browser_btn_2"));
        npDialogFragment.setArguments(bundle);
        // Not cancelable, so the user must pick one of the two buttons.
        npDialogFragment.setCancelable(false);
        npDialogFragment.setNegativeButtonListener(new NPDialogFragment.onNegativeButtonListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                npDialogFragment.dismiss();
            }
        });
        npDialogFragment.setPositiveButtonListener(new NPDialogFragment.onPositiveButtonListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The request is sent before the dialog is dismissed.
                aldaTiaToollistApiConnection(ToolListCommandType.FastLoginPay);
                npDialogFragment.dismiss();
            }
        });
        npDialogFragment.show(this.mAct.getFragmentManager(), "TAG");
    }

    public void getWebAccountLogin(Activity mAct, onWebAccountLoginListener webAccountLoginListener) {
        Log.d("NPGameLog", "AppID = " + AuthHttpClient.AppID);
        this.mAct = mAct;
        this.webAccountLoginListener = webAccountLoginListener;
        createWebAccountHttpClient();
        // FB is checked before Google, so an account bound to both logs in through FB.
        if (isChannelBinding("FB") == 1) {
            aldaTiaApiConnection(AuthCommandType.WebAccountLogin, LocalData.getFBOpenID(this.mAct, true), "FB", "", "",
                    LocalData.getNPGameUid(this.mAct, true), "", "");
        } else if (isChannelBinding("Google") == 1) {
            aldaTiaApiConnection(AuthCommandType.WebAccountLogin, LocalData.getOpenID(this.mAct, true), "Google", "",
                    "", LocalData.getNPGameUid(this.mAct, true), "", "");
        } else {
            // Neither channel bound: code -11 with a null bundle, and no request is sent.
            webAccountLoginListener.event(-11, "Account is not yet bound to GOOGLE or FB", null);
        }
    }

    public void getWebAccountLoginForFastLogin(Activity mAct, onWebAccountLoginListener webAccountLoginListener) {
        Log.d("NPGameLog", "AppID = " + AuthHttpClient.AppID);
        this.mAct = mAct;
        this.webAccountLoginListener = webAccountLoginListener;
        createWebAccountHttpClient();
        // This chooses by the stored FB open id, not by isChannelBinding. Any other case,
        // including an empty Google id, goes the Google way.
        if (LocalData.getFBOpenID(this.mAct, false).compareTo("") != 0
                && LocalData.getFBOpenID(this.mAct, false).length() != 0) {
            NPGameLog.d("NPGameLog", "FastLogin Channel : FB");
            aldaTiaApiConnection(AuthCommandType.WebAccountLogin, LocalData.getFBOpenID(this.mAct, true), "FB", "", "",
                    LocalData.getNPGameUid(this.mAct, true), "", "");
        } else {
            NPGameLog.d("NPGameLog", "FastLogin Channel : Google");
            aldaTiaApiConnection(AuthCommandType.WebAccountLogin, LocalData.getOpenID(this.mAct, true), "Google", "",
                    "", LocalData.getNPGameUid(this.mAct, true), "", "");
        }
    }

    public void getPhoneBindCheck(Activity mAct, onPhoneBindCheckListener phoneBindCheckListener) {
        this.mAct = mAct;
        this.phoneBindCheckListener = phoneBindCheckListener;
        createPhoneBindCheckHttpClient(mAct);
    }

    public void getEmailBindCheck(Activity mAct, onEmailBindCheckListener emailBindCheckListener) {
        this.mAct = mAct;
        this.emailBindCheckListener = emailBindCheckListener;
        createEmailBindCheckHttpClient(mAct);
    }

    public void getBindCheck(Activity mAct, onBindCheckListener bindCheckListener) {
        Log.d("NPGameLog", "AppID = " + AuthHttpClient.AppID);
        this.mAct = mAct;
        this.bindCheckListener = bindCheckListener;
        // Each bind-related call needs Google or FB to be bound. Otherwise it reports -11
        // synchronously and sends no request.
        if (isChannelBinding("Google") != 1 && isChannelBinding("FB") != 1) {
            bindCheckListener.event(-11, NPToolUtils.getStringFromXml(this.mAct, "need_bind_open_id_dialog"));
            return;
        }
        createBindCheckHttpClient();
    }

    public void getVerifyCodeCheck(Activity mAct, onVerifyCodeCheckListener verifyCodeCheckListener, String phone,
            String verifyCode) {
        Log.d("NPGameLog", "AppID = " + AuthHttpClient.AppID);
        this.mAct = mAct;
        this.verifyCodeCheckListener = verifyCodeCheckListener;
        if (isChannelBinding("Google") != 1 && isChannelBinding("FB") != 1) {
            verifyCodeCheckListener.event(-11, NPToolUtils.getStringFromXml(this.mAct, "need_bind_open_id_dialog"));
            return;
        }
        createVerifyCodeCheckHttpClient(verifyCode, phone);
    }

    public void getBindPhoneAccount(Activity mAct, onBindPhoneAccountListener bindPhoneAccountListener, String phone,
            String verifyCode, String areaCode) {
        Log.d("NPGameLog", "AppID = " + AuthHttpClient.AppID);
        this.mAct = mAct;
        this.bindPhoneAccountListener = bindPhoneAccountListener;
        if (isChannelBinding("Google") != 1 && isChannelBinding("FB") != 1) {
            bindPhoneAccountListener.event(-11, NPToolUtils.getStringFromXml(this.mAct, "need_bind_open_id_dialog"));
            return;
        }
        createBindPhoneAccountHttpClient(verifyCode, phone, areaCode);
    }

    public void getPhoneAreaCode(Activity activity, final onPhoneAreaCodeGetListener phoneAreaCodeGetListener) {
        this.phoneAreaCodeGetListener = phoneAreaCodeGetListener;
        NPVIPHttpClient client = new NPVIPHttpClient(activity);
        // The listener is attached before the bind check, but the -11 path below calls the SDK
        // listener directly, not through the client.
        client.setVIPHttpListener(new NPVIPHttpClient.OnVIPHttpListener() {
            @Override
            public void onEvent(int code, String message, String JsonData, int type) {
                // Only codes -99, -2 and 1 for PhoneAreaCodeGet reach the caller. Every other code
                // is only logged.
                if (code == -99 || code == -2 || code == 1) {
                    if (type == NPVIPCommandType.PhoneAreaCodeGet.getIntValue()) {
                        phoneAreaCodeGetListener.event(code, message, JsonData);
                    }
                } else {
                    Log.d("NPGameLog", "PhoneArea = " + code);
                }
            }
        });
        if (isChannelBinding("Google") != 1 && isChannelBinding("FB") != 1) {
            // The JSON argument is "" rather than null on this path.
            this.phoneAreaCodeGetListener.event(-11, NPToolUtils.getStringFromXml(activity, "need_bind_open_id_dialog"),
                    "");
            Log.i("NPGameLog", "NO BIND INTO phoneAreaCodeGet");
            return;
        }
        Log.i("NPGameLog", "INTO phoneAreaCodeGet");
        client.PhoneAreaCodeGet(AuthHttpClient.AppID);
    }

    public void restartApp() {
        try {
            // The new task is started before the process is killed. Otherwise nothing would
            // relaunch the app. Any exception is only logged, and the app keeps running.
            Intent intent = new Intent(mAct, mAct.getClass());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mAct.startActivity(intent);
            android.os.Process.killProcess(android.os.Process.myPid());
        } catch (Exception e) {
            Log.d("NPGameLog", "Exception : " + e.toString());
        }
    }

    public void restartApp2() {
        // On API 28 and above the app restarts in-process. Voice live is cleared and isLiveInit
        // reset so a later init runs again. CLEAR_TASK drops the existing activities.
        if (Build.VERSION.SDK_INT >= 28) {
            if (aldaTiaVoiceLive != null) {
                isLiveInit = false;
                aldaTiaVoiceLive.clear();
            }
            // Reset even when voice live was never created.
            isLiveInit = false;
            Intent launchIntent = mAct.getBaseContext().getPackageManager()
                    .getLaunchIntentForPackage(mAct.getBaseContext().getPackageName());
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            mAct.startActivity(launchIntent);
        } else {
            Intent launchIntent = mAct.getBaseContext().getPackageManager()
                    .getLaunchIntentForPackage(mAct.getBaseContext().getPackageName());
            // FLAG_ONE_SHOT lets the alarm fire the launch intent only once.
            PendingIntent pendingIntent = PendingIntent.getActivity(mAct.getApplicationContext(), 0, launchIntent,
                    PendingIntent.FLAG_ONE_SHOT);
            // relaunch shortly after the process exits
            ((AlarmManager) mAct.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC,
                    System.currentTimeMillis() + 500L, pendingIntent);
            // Exits the process right away; the alarm scheduled 500 ms ahead performs the
            // relaunch.
            System.exit(0);
        }
    }

    private void signOutFinish(boolean isRestart){
        // Local auth data is cleared before the sign-out callback, so the listener already sees
        // the signed-out state.
        LocalData.clearAuthLocalData(mAct);
        SendListenerAfterActive("AldaTiaLogin", NPCallBackKeys.SignOutSuccess.getValue(), "\u767b\u51fa\u6210\u529f", null);	//登出成功

        if(isRestart) {
            restartApp2();
        }
    }

    private void getAppid(){
        try {
            // On failure npAppid keeps its previous value, which is "" until first set.
            npAppid = NPUtil.getStringFromXml(mAct, "app_id");
            Log.i("NPGameLog", "google app_id = " + npAppid);
        } catch (Exception e) {
            Log.d("NPGameLog", "Exception : " + e.toString());
        }
    }

    private String getStringResourceByName(String aString) {
        String packageName = mAct.getPackageName();
        // getIdentifier returns 0 for an unknown name, and getString(0) then throws
        // Resources.NotFoundException.
        int resId = mAct.getResources().getIdentifier(aString, "string", packageName);
        return mAct.getString(resId);
    }

    private void checkPurchaseState() {
        Log.d("NPGameLog", "into checkPurchaseState");

        // Runs on THREAD_POOL_EXECUTOR so it does not wait behind other AsyncTasks on the default
        // serial executor.
        new AsyncTask<Void, Void, JSONObject>() {
            @Override
            protected JSONObject doInBackground(Void... voids) {
                try{
                    // Skipped when the AppID is null or empty, or no game uid is stored. In that
                    // case no callback is sent.
                    if(AuthHttpClient.AppID != null && !AuthHttpClient.AppID.equals("")
                            && !LocalData.getNPGameUid(mAct,true).equals("")){

                        aldaTiaGBillingClientHelper = new AldaTiaGBillingClientHelper(mAct);
                        aldaTiaGBillingClientHelper.setGBillingclientHelperListener(new AldaTiaGBillingClientHelper.OnGBillingclientHelperListener() {
                            @Override
                            public void onEvent(int code, String JsonData, Bundle playGKey) {
                                // Every helper event is forwarded as code 38 "Purchased", whatever
                                // code the helper passed.
                                SendListenerAfterActive("AldaTiaLogin", 38, "Purchased", playGKey);
                            }
                        });
                        aldaTiaGBillingClientHelper.checkOwnedItem(AuthHttpClient.AppID, LocalData.getNPGameUid(mAct,true));
                    }
                } catch (Exception e){
                    e.printStackTrace();
                    Log.i("Purchase checked fail", e.toString());
                }

                return null;
            }

            @Override
            protected void onPostExecute(JSONObject jsonObject) {
                super.onPostExecute(jsonObject);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void silentSignIn() {
        // Listeners are scoped to mAct, so they are removed when that activity stops. Both
        // outcomes are only logged.
        mGoogleSignInClient
                .silentSignIn()
                .addOnSuccessListener(
                        mAct,
                        new OnSuccessListener<GoogleSignInAccount>() {
                            @Override
                            public void onSuccess(GoogleSignInAccount googleSignInAccount) {
                                Log.d("NPGameLog", "Silent sign in success");
                            }
                        })
                .addOnFailureListener(
                        mAct,
                        new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                Log.e("NPGameLog", "Silent sign in failed", e);
                            }
                        });
    }

    public interface onClickCustomDialogCenterButton {
        public void onClick(View v);
    }

    public interface onClickCustomDialogRightButton {
        public void onClick(View v);
    }

    public interface onClickCustomDialogLeftButton {
        public void onClick(View v);
    }

    private void getDeviceInfo() {
        Log.d("NPGameLog", "into getDeviceInfo");
        String tempTime = String.valueOf(System.currentTimeMillis());
        String Board = Build.BOARD;
        String Brand = Build.BRAND;
        String Product = Build.PRODUCT;
        String Model = Build.MODEL;
        String Display = Build.DISPLAY;
        String SystemVersion = Build.VERSION.RELEASE;

        TelephonyManager telephonyManager = (TelephonyManager) mAct.getSystemService(mAct.TELEPHONY_SERVICE);

        operatorName = telephonyManager.getNetworkOperatorName();
        if (operatorName.equals("")) {
            Log.i("NPGameLog", "operatorName = oo");
            telecom = "";
        }
        else {
            Log.i("NPGameLog", "operatorName = " + operatorName);
            try {
                telecom = java.net.URLEncoder.encode(operatorName, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        Map map = new HashMap();
        map.put("AppID", AuthHttpClient.AppID);
        map.put("UID", LocalData.getNPGameUid(mAct, true).replaceAll("_1000", ""));
        map.put("Language", NPUtil.getCurrentLocale(mAct).toString());
        map.put("OSType", "1");
        map.put("Timestamp", tempTime);
        map.put("PackageName", NPUtil.getPackgetName(mAct));
        map.put("Board", Board);
        map.put("Brand", Brand);
        map.put("Product", Product);
        map.put("Model", Model);
        map.put("Display", Display);
        map.put("SystemVersion", SystemVersion);
        map.put("telecom", telecom);

        String sign = NPUtil.MD5(AuthHttpClient.AppID + AuthHttpClient.AppKey + tempTime + "vendor" + AuthHttpClient.AppKey);

        map.put("Sign", sign);

        Set set = map.keySet();
        for (Object obj : set) {
            NPGameLog.d("NPGameLog", "參數: KEY = " + (String) obj + " , Value = " + (String) map.get(obj));
        }

        Log.d("NPGameLog","map :" + map.toString());

        HttpPostJSONAsyncTask task = new HttpPostJSONAsyncTask(map, null);
        task.setOnPostFinishListener(new HttpPostJSONAsyncTask.OnPostFinishListener() {
            @Override
            public void onFinish(String result) {
                try {
                    if (result != null) {
                        NPGameLog.d("DeviceInfo Result : " + result);
                        JSONObject jsonResult = new JSONObject(result);
                        int resultCode = jsonResult.getInt("code");
                        jsonResult.getString("msg");

                        switch (resultCode) {
                            case 1:
                            {
                                Log.d("NPGameLog", "Send Device Info Success");
                                break;
                            }
                            case -1:
                            {
                                Log.d("NPGameLog", "Send Device Info Fail");
                                break;
                            }
                        }
                    } else {
                        NPGameLog.d("Get Device Info Result null");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    NPGameLog.d("Get Device Info Exception : " + e.toString());
                }
            }
        });
        task.execute("https://api-sdk.vendor.example/api/ToolList/UserDeviceInfoAdd");
    }

    private void checkPermissionAgree() {
    }

    public void select() {
    }

    public void save() {
    }

    private boolean checkFCM() {
        return false;
    }

    public void npOnResumed(Activity activity) {
    }

    private void loadInterstitial(AdRequest adRequest){
        InterstitialAd.load(mAct, "ca-app-pub-3940256099942544/1033173712", adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                        Log.i("NPGameLog", "onAdLoaded");
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdClicked() {
                                // Called when a click is recorded for an ad.
                                Log.d("NPGameLog", "Ad was clicked.");
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when ad is dismissed.
                                // Set the ad reference to null so you don't show the ad a second time.
                                Log.d("NPGameLog", "Ad dismissed fullscreen content.");
                                mInterstitialAd = null;
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when ad fails to show.
                                Log.e("NPGameLog", "Ad failed to show fullscreen content.");
                                mInterstitialAd = null;
                            }

                            @Override
                            public void onAdImpression() {
                                // Called when an impression is recorded for an ad.
                                Log.d("NPGameLog", "Ad recorded an impression.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when ad is shown.
                                Log.d("NPGameLog", "Ad showed fullscreen content.");
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.d("NPGameLog", loadAdError.toString());
                        mInterstitialAd = null;
                    }
                });
    }

    private void loadRewarded(AdRequest adRequest) {
        RewardedAd.load(mAct, "ca-app-pub-3940256099942544/5224354917",
                adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.d("NPGameLog", loadAdError.toString());
                        mRewardedAd = null;
                    }

                    @Override
                    public void onAdLoaded(RewardedAd rewardedAd) {
                        mRewardedAd = rewardedAd;
                        Log.d("NPGameLog", "Ad was loaded.");
                        mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdClicked() {
                                // Called when a click is recorded for an ad.
                                Log.d("NPGameLog", "Ad was clicked.");
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when ad is dismissed.
                                // Set the ad reference to null so you don't show the ad a second time.
                                Log.d("NPGameLog", "Ad dismissed fullscreen content.");
                                mRewardedAd = null;
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when ad fails to show.
                                Log.e("NPGameLog", "Ad failed to show fullscreen content.");
                                mRewardedAd = null;
                            }

                            @Override
                            public void onAdImpression() {
                                // Called when an impression is recorded for an ad.
                                Log.d("NPGameLog", "Ad recorded an impression.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when ad is shown.
                                Log.d("NPGameLog", "Ad showed fullscreen content.");
                            }
                        });
                    }
                });
    }

    private void loadRewardedInterstitial(){
    }

    private boolean isFastDoubleClick() {
        long nowTime = System.currentTimeMillis();
        long intervalTime = nowTime - lastClickTime;
        if (0L < intervalTime && intervalTime < 1000L) {
            return true;
        }
        lastClickTime = nowTime;
        return false;
    }

    public static void register(final Context context, final String registrationId, final String uid) {
        Log.i("NPGameLog", "register here");

        String appid = context.getPackageName();
        final String SECRET_KEY = new String("1");
        String ts = String.valueOf(System.currentTimeMillis());
        String sign = encryptMD5(appid + registrationId + ts + SECRET_KEY);

        Map params = new HashMap();
        params.put("appid", appid);
        params.put("regid", registrationId);

        String clientver = "";
        try {
            clientver = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        params.put("clientver", clientver);

        params.put("ostype", "1");
        params.put("sign", sign);
        params.put("ts", ts);
        params.put("uid", uid);

        Set set = params.keySet();
        for (Object obj : set) {
            NPGameLog.i("NPGameLog", " 參數: KEY = " + (String) obj + " , Value = " + (String) params.get(obj));
        }

        long backoff = random.nextInt(1000) + 500;
        // The server might be down, so the registration is retried once
        // with a randomized backoff.
        for (int i = 1; i <= 2; i++) {
            Log.d("NPGameLog", "Attempt #" + i + " to register");
            try {

                post("https://api2.vendor.example/api/PushRegister", params);
                return;
            } catch (Exception e) {
                // Any error is retried.
                Log.e("NPGameLog", "Failed to register on attempt " + i + ":" + e);
                if (i == 2) {
                    break;
                }
                try {
                    Log.d("NPGameLog", "Sleeping for " + backoff + " ms before retry");
                    Thread.sleep(backoff);
                } catch (InterruptedException e1) {
                    Log.d("NPGameLog", "Thread interrupted: abort remaining retries!");
                    Thread.currentThread().interrupt();
                    return;
                }
                // increase backoff exponentially
                backoff *= 2;
            }
        }
    }

    public static String string2Unicode(String string) {
        StringBuffer unicode = new StringBuffer();
        for (int i = 0; i < string.length(); i++) {
            char c = string.charAt(i);
            unicode.append("\\u" + Integer.toHexString(c));
        }
        return unicode.toString();
    }

    private static String encryptMD5(String pwd) {
        String digest = "";
        try {
            MessageDigest myMessageDigest = MessageDigest.getInstance("MD5");
            myMessageDigest.update(pwd.getBytes());
            byte[] digestByte = myMessageDigest.digest();
            digest = toHexString(digestByte);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return digest;
    }

    private static String toHexString(byte b[]) {
        StringBuilder plainText = new StringBuilder();
        for (int i = 0; i < b.length; i++) {
            String hex = Integer.toHexString(0xFF & b[i]);
            if (hex.length() == 1) {
                plainText.append('0');
            }
            plainText.append(hex);
        }
        return plainText.toString();
    }

    private static void post(String endpoint, Map<String, String> params) throws IOException {

        URL url;
        try {
            url = new URL(endpoint);
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException("invalid url: " + endpoint);
        }
        StringBuilder bodyBuilder = new StringBuilder();
        Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
        // constructs the POST body using the parameters
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            String value = entry.getValue();
            bodyBuilder.append(entry.getKey()).append('=')
                    .append(value == null ? null : URLEncoder.encode(value, "UTF-8"));
            if (iterator.hasNext()) {
                bodyBuilder.append('&');
            }
        }
        String body = bodyBuilder.toString();
        Log.v("NPGameLog", "Posting '" + body + "' to " + url);

        byte[] bytes = body.getBytes();
        HttpURLConnection conn = null;
        try {

            conn = (HttpURLConnection) url.openConnection();
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setFixedLengthStreamingMode(bytes.length);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            conn.setReadTimeout(5000);
            conn.setConnectTimeout(5000);
            // post the request
            OutputStream out = conn.getOutputStream();
            out.write(bytes);
            out.close();

            InputStream inputStream = conn.getInputStream();
            BufferedReader in = new BufferedReader(
                    new InputStreamReader(inputStream));
            String inputLine;
            StringBuffer _out = new StringBuffer();
            while ((inputLine = in.readLine()) != null)
                _out.append(inputLine);
            int status = conn.getResponseCode();
            if (status != 204 && status != 200) {
                throw new IOException("Post failed with error code " + status);
            }
            Log.i("NPGameLog", "ResponseCode =  " + String.valueOf(status));
            Log.i("NPGameLog", "response message =  " + conn.getResponseMessage());
            String content = _out.toString();
            Log.i("NPGameLog", "inputstream =  " + content);
        } finally {

            if (conn != null) {
                conn.disconnect();
            }

        }

    }

    private void showLoginToast(Activity activity, String nickname) {
        LocalData.saveLoginNowStatus(activity, 1);
        View customView;
        TextView toasttext;
        ImageView userlogoimg;
        Button toastlink;
        customView = View.inflate(activity, R.layout.np_custom_crouton, null);
        toasttext = (TextView) customView.findViewById(R.id.toasttext);
        userlogoimg = (ImageView) customView.findViewById(R.id.userlogoimg);
        toastlink = (Button) customView.findViewById(R.id.toastlink);

        toasttext.setText(nickname + NPUtil.getStringFromXml(activity, "np_signup_success_content"));

        if (LocalData.getBindingChannel(activity, true).contains("Google")) {
            userlogoimg.setBackgroundResource(NPToolUtils.getIDFromDrawable(activity, "login_btn_google_9p"));
        } else if (LocalData.getBindingChannel(activity, true).contains("Apple")) {
            userlogoimg.setBackgroundResource(NPToolUtils.getIDFromDrawable(activity, "login_btn_apple_9p"));
        } else {
            userlogoimg.setBackgroundResource(NPToolUtils.getIDFromDrawable(activity, "login_btn_np_9p"));
            userlogoimg.setVisibility(View.INVISIBLE);
        }

        toastlink.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {

                showSwitchDialog(mAct, new onAccountSwitchListener() {
                    @Override
                    public void event(int result, String message) {
                        if (result == 1) {
                            Log.d("NPGameLog", message);
                            Toast.makeText(mAct, message, Toast.LENGTH_SHORT).show();
                            final onSignInListener gameSignInListener = mSignInListener;
                            showSignUpDialog(mAct, AuthHttpClient.AppID, AuthHttpClient.AppKey,
                                    new onSignInListener() {
                                        @Override
                                        public void event(int result, String Channel, Bundle userInfo) {
                                            gameSignInListener.event(2,"switch resign",userInfo);
                                        }
                                    });
                        }
                    }
                });

            }
        });
        Crouton.make(activity, customView, R.id.crouton).show();
    }

    private void cleanFirebaseAuthStatus(String bindingChannel) {
        Log.i("NPGameLog", "logging 22");
        LocalData.clearAuthLocalData(mAct);

        LocalData.clearCurrentTimeAndToken(mAct);
        LocalData.clearFacebookInfo(mAct);
        LocalData.clearVIPDate(mAct);
        mAuth.signOut();

        if (bindingChannel.contains("Google")) {
            if (mGoogleSignInClient != null) {
                mGoogleSignInClient.signOut()
                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> task) {
                                Log.d("NPGameLog", "sign out complete");
                                mGoogleSignInClient.revokeAccess();
                                LocalData.clearLoginNow(mAct);
                                if (accountSwitchListener != null) accountSwitchListener.event(1,"switch success");
                                if (bindCustomDialog != null) bindCustomDialog.dismiss();
                            }
                        });
            }
        }

        openLogInDialog(mAct);

    }

}
