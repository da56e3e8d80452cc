package com.aldatia.authclient_three;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.aldatia.asniceplayfcmclient.NPFirebaseTopic;
import com.aldatia.auth.util.NPGameLog;
import com.aldatia.auth.util.NPUserData;
import com.aldatia.auth.util.OnClearService;
import com.aldatia.niceplayevent.AldaTiaEvent;
import com.aldatia.toollist_three.icon.NPToolList;
import com.aldatia.toollist_three.tool.NPToolUtils;
import com.aldatia.voice_live.AldaTiaVoiceLive;
import java.util.Set;

/**
 * Entry points the host Activity calls from its lifecycle (npOnCreate, npOnStart, npOnPaused,
 * npOnStopped, npOnDestroyed), plus language, push-topic and logout handling. Static fields such
 * as currentDialog and toollistYaxis are shared by every instance and outlive any one Activity.
 */
public class NPPlayGameSDK {

    private int defaultLanguage = 0;
    public boolean isOnStart;
    private int nToolIconPosition;
    private MaintainDialog maintainCustomDialog;
    private ToastCustom toastCustom;
    public static int currentDialog;
    onNPServiceListener mListener;
    onMainInListener mMainInListener;
    private GoogleSignInClient mGoogleSignInClient;
    private Activity mAct;
    private int nTopic;
    public static int toollistPosition;
    public static int toollistYaxis;
    private NPToolList npToolList;
    private boolean isGlobal;
    private String mainActivityFullPath;
    private int nLanguage;
    private boolean running;
    private static boolean isAdjust = false;
    private static boolean isAdjustfirst = true;
    private NPUserData npUserData;
    private boolean isLiveInit;
    public static boolean isInitPlayGameServices;
    private static NPPlayGameSDK instance;
    private static boolean isSendDeviceInfo = false;
    private AldaTiaVoiceLive aldaTiaVoiceLive;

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
    public void npOnMaintain(Activity ac, String s, String s1) {
        npOnMaintain(ac,s,s1,-1);
    }

    public void npOnMaintain(Activity ac, String s, String s1, int initlanguage) {
        mAct = ac;
        // npOnStart creates AldaTiaEvent only after this flag is set, so this must run before
        // npOnStart for that to happen.
        isAdjust = true;
        Log.i("NPGameLog", "SDK_VERSION : npplaygamesdkV5_S_1.0.2");
        Log.i("NPGameLog", "Activity create =" + ac.toString());
        // Credentials are replaced only when both are non-empty. The AppID is upper-cased and
        // trimmed, and the key is stored as given.
        if (s.compareTo("") != 0 && s1.compareTo("") != 0) {
            AuthHttpClient.AppID = s.toUpperCase().trim();
            AuthHttpClient.AppKey = s1;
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
            if (initlanguage == 5) {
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

    public void npOnCreate(Activity ac, String s, String s1, Bundle b) {
        mAct = ac;
        Log.i("NPGameLog", "Activity create =" + ac.toString());
        if (s.compareTo("") != 0 && s1.compareTo("") != 0) {
            AuthHttpClient.AppID = s.toUpperCase().trim();
            AuthHttpClient.AppKey = s1;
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

    public void npOnStart(Activity ac, String s, String s1, Bundle b) {
        Log.i("NPGameLog", "onStart in");
        if (s.compareTo("") != 0 && s1.compareTo("") != 0) {
            AuthHttpClient.AppID = s.toUpperCase().trim();
            AuthHttpClient.AppKey = s1;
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

    public interface onMainInListener {
        public void event(int nEvent, String value);
    }

    public interface onNPServiceListener {

        public void event(String state, int code, String message, Bundle bundle);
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

}
