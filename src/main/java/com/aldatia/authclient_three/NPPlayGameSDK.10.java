package com.aldatia.authclient_three;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import com.aldatia.auth.util.NPGameLog;
import com.aldatia.auth.util.NPUserData;
import com.aldatia.auth.util.NPUtil;
import com.aldatia.niceplayevent.AldaTiaEvent;
import com.aldatia.toollist_three.data.NPBookMarkData;
import com.aldatia.toollist_three.icon.NPToolList;
import com.aldatia.toollist_three.main.NPSurveyActivity;
import com.aldatia.toollist_three.tool.NPToolUtils;
import com.aldatia.vip_three.NPVIPProgressDialog;
import com.aldatia.voice_live.AldaTiaVoiceLive;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import org.json.JSONObject;

public class NPPlayGameSDK {

    private static boolean isAdjust = false;

    private Activity mAct;
    onNPServiceListener mListener = null;
    private AldaTiaVoiceLive aldaTiaVoiceLive;

    private NPVIPProgressDialog npProgressDialog;

    private boolean manualOpenToollist;

    private NPToolList npToolList;

    private String openID;
    private String roleID;
    private String roleLevel;
    private String registerDate;
    private String gameRoleInfo;
    private int isBind;
    private int isPay;
    private int bindType;

    private String bindingOpenID;
    private String bindingOpenIDChannel;

    private String DeleteOpenID;
    private String DeleteOpenIDChannel;
    private String RecoveryOpenID;
    private String RecoveryOpenIDChannel;

    private CustomDialogV4 loginCustomDialog;
    private CustomDialogV4 vipPopRuleCustomDialog;


    onWebAccountLoginListener webAccountLoginListener;

    private boolean running;

    public boolean isOnStart;
    public static int currentDialog;

    /**
     * These statics are shared by every instance and are reset whenever the tool list is rebuilt.
     */
    public static Bitmap toollistIcon = null;
    public static Bitmap toollistPopupIcon = null;
    public static int taskCount = 0;
    public static List<NPBookMarkData> npBookMarkDataList = null;

    public interface onNPServiceListener {
        /**
         * 事件監聽
         *
         * @param state   帳號狀態
         * @param code    狀態結果
         * @param message 訊息字串
         */
        void event(String state, int code, String message, Bundle bundle);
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
            // If the tool list is already on screen, only the progress dialog is closed. Otherwise
            // the shared static counters, bookmark list and icons are reset before the bookmarks
            // are checked again.
            if(npToolList.isShowing()){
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
            Intent intent = new Intent(mAct, NPSurveyActivity.class);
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
            String FBID = npInit.getString("NaverID");
            intoNaverCafe(mAct, FBID);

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

}
