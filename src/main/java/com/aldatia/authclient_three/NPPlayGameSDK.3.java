package com.aldatia.authclient_three;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;
import com.aldatia.auth.util.NPCustomDialogFragment;
import com.aldatia.auth.util.NPDebugLogUtils;
import com.aldatia.auth.util.NPGameLog;
import com.aldatia.auth.util.NPGuestPromptDialogFragment;
import com.aldatia.auth.util.NPGuestWarnDialogFragment;
import com.aldatia.auth.util.NPUtil;
import com.aldatia.toollist_three.data.NPBookMarkData;
import com.aldatia.toollist_three.icon.NPToolList;
import com.aldatia.toollist_three.tool.NPToolUtils;
import com.aldatia.voice_live.AldaTiaVoiceLive;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * AldaTia Authentication Service Main Class
 *
 */
public class NPPlayGameSDK {

    public static boolean isInitPlayGameServices;

    private Activity mAct;

    private static int RC_SIGN_IN = 9001;
    private String mainActivityFullPath;// 遊戲需要
    private static boolean isAdjust = false;
    private static boolean isRestart;
    public static boolean isLoginTool = false;

    public static List<NPBookMarkData> npBookMarkDataList;
    public static String base64;
    private int nToolIconPosition;
    private int nLanguage;

    private CustomDialogV4 InternetCustomDialog;
    private CustomDialogV4 loginCustomDialog = null;
    private CustomDialog reLoginCustomDialog;
    private MaintainDialog maintainCustomDialog;
    private NPCustomDialogFragment npCustomDialogFragment;
    private NPGuestWarnDialogFragment npGuestWarnDialogFragment;
    private NPGuestPromptDialogFragment npGuestPromptDialogFragment;
    private NPToolList npToolList;
    private AldaTiaVoiceLive aldaTiaVoiceLive;
    private String npFBAppID;
    private String npFBUID;
    private String npFBName;
    private boolean isOnStop;
    private boolean isRefreshToken;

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

    private Application.ActivityLifecycleCallbacks activityLifecycleCallbacks;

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
}
