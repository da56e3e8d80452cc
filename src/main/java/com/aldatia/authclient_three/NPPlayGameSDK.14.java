package com.aldatia.authclient_three;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.aldatia.auth.util.NPGameInfo;
import com.aldatia.auth.util.NPResolutionCounter;
import com.aldatia.auth.util.NPUtil;
import com.aldatia.toollist_three.icon.NPToolList;

/**
 * Holds the host Activity, the two reusable dialogs and the sign-in clients for one session. The
 * tool-list IDs are static, so every instance in the process shares them.
 */
public class NPPlayGameSDK {

    /**
     * Written by setToolListInfo. They start empty, not null, so readers can concatenate them
     * without a null check.
     */
    public static String toollistServerID = "" ;
    public static String toollistRoleID = "" ;

    private int nLanguage ;
    private Activity mAct;
    private NPToolList npToolList  ;

    onAccountSwitchListener accountSwitchListener ;
    private CustomDialogV4 vipPopRuleCustomDialog;
    private CustomDialogV4 bindCustomDialog;


    AuthHttpClient authhttpclient;

    private FirebaseAuth mAuth;
    private GoogleSignInClient mGoogleSignInClient;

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

    private int helmetWidth ;
    private int helmetHeight ;
    private int npOrientation ;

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

}
