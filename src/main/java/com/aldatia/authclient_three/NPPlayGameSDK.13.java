package com.aldatia.authclient_three;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserInfo;
import com.aldatia.auth.util.NPDeleteDialogFragment;
import com.aldatia.auth.util.NPGameLog;
import com.aldatia.auth.util.NPResetDialogFragment;
import com.aldatia.auth.util.NPUtil;
import com.aldatia.toollist_three.icon.NPToolList;

public class NPPlayGameSDK {

    private Activity mAct;
    private FirebaseAuth mAuth;
    private boolean running;
    private NPToolList npToolList;

    private CustomDialog transferCustomDialog;
    private CustomDialogV4 loginCustomDialog;
    private CustomDialogV4 bindCustomDialog;

    onSignInListener mSignInListener;
    onAccountSwitchListener accountSwitchListener;
    onDeleteAccountListener deleteAccountListener;
    onResetOpenIDDataListener resetOpenIDDataListener;

    AuthHttpClient authhttpclient;


    private NPSignUpDialogFragment npSignUpDialogFragment;
    private NPDeleteDialogFragment npDeleteDialogFragment;
    private NPResetDialogFragment npResetDialogFragment;
    private GoogleSignInClient mGoogleSignInClient;
    private String openID, currentName, currentEmail;
    private String NPLoginAccount, NPLoginPassword;
    private boolean isCheckMaintain;



    public interface onSignInListener{
        void event(int state, String message, Bundle bundle);
    }

    public interface onAccountSwitchListener{
        void event(int state, String message);
    }

    public interface onDeleteAccountListener{
        void event(int state, String message);
    }

    public interface onResetOpenIDDataListener{
        void event(int state, String message);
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

}
