package com.aldatia.authclient_three;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.aldatia.auth.util.NPUtil;
import com.aldatia.niceplayevent.AldaTiaEvent;
import com.aldatia.toollist_three.tool.ToolListCommandType;
import com.aldatia.toollist_three.tool.ToolListHttpClient;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.json.JSONObject;

public class NPSignUpDialogFragment extends DialogFragment {
    private String TAG = "NPSignUpDialog";

    private Activity mAct;

    private EditText etNPAccount;
    private EditText etNPPwd;
    private EditText etNPFastAccount;
    private EditText etNPFastPwd;
    private EditText etNPForgetAccount;

    private RelativeLayout rlNPLogin,rlLogin,rlRegister,rlForgetAccount;

    //忘記密碼UI
    private RelativeLayout rlSignUpfuntion,rlPasswordFirst,rlPasswordSecond;
    private LinearLayout llLoginPrivacy;
    private Button btnNPSignupBack;
    private Button btnForgetPasswordReSendVerify;
    private TextView txtForgetPasswordCountdown;
    private ToolListHttpClient toollistHttpclient;

    private FirebaseAuth mAuth;
    public static String VerifyToken = "";
    public static String RecoveryOpenID = "";
    public static String RecoveryOpenIDChannel = "";
    private GoogleSignInClient mGoogleSignInClient;
    NPPlayGameSDK npPlayGameSDK;

    private CustomDialogV4 InternetCustomDialog = null ;
    private CustomDialogV4 loginCustomDialog = null ;

    private NPSignUpDialogFragment.OnSignInListener signInListener = null;

    AuthHttpClient authhttpclient = null;
    private boolean isForgetAccount = false ;
    private boolean running = true;
    private boolean isForgetPassword = false;
    private long minute,second;

    private void processVerifyJsonData(String jsonData){
        try{
            JSONObject obj = new JSONObject(jsonData);
            JSONObject data = obj.getJSONObject("Data");
            VerifyToken = data.getString("Token");
        }catch(Exception e){
            Log.d(TAG,e.toString());
        }
    }

    private void aldaTiaApiConnection(AuthCommandType cmdType, String cmd1, String cmd2, String cmd3, String cmd4){
        aldaTiaApiConnection(cmdType,cmd1,cmd2,cmd3,cmd4,"","","","","","");
    }

    private void aldaTiaApiConnection(AuthCommandType cmdType, String cmd1, String cmd2, String cmd3, String cmd4
            , String cmd5, String cmd6, String cmd7, String cmd8, String cmd9, String cmd10){
        if(AuthHttpClient.isNetWorking)
            return;

        authhttpclient.authHttpConnection(getActivity(),cmdType,cmd1,cmd2,cmd3,cmd4,cmd5,cmd6,cmd7,cmd8,cmd9,cmd10);
    }

    private void showLoginCustomDialog(int eventType, final int responseCode, String responseString, String errorMessage) {
        if (loginCustomDialog == null)
            return;

        // message with a fallback when errorMessage is empty
        String message = errorMessage;
        if (errorMessage == null || errorMessage.equals(""))
            message = NPUtil.getStringFromXml(mAct, "data_message_system_error");
        switch (eventType) {
            case -100:
                loginCustomDialog
                        .setWidthHeight(320, 210)
                        .setContentAlign(Gravity.CENTER)
                        .setDialogContentView(1)
                        .setTitle("")
                        .setContent(message + " ( " + responseCode + " ) ")
                        .setTitleVisible(false)
                        .setWarnSource("np_error_9p")
                        .setContentSize(16)
                        .setCenterListener(new CustomDialogV4.onCenterListener() {

                            @Override
                            public void onClick(View v) {
                                loginCustomDialog.dismiss();
                            }
                        });

                AldaTiaGBillingInBackGroundV3.sendDebugLogToServer(mAct, "Auth", "showLoginErrorCustomDialog", "UserAction", "Log", "login fail");
                break;

            case -5:
                loginCustomDialog
                        .setWidthHeight(320, 220)
                        .setContentAlign(Gravity.CENTER)
                        .setDialogContentView(2)
                        .setTitle("")
                        .setContent(errorMessage)
                        .setTitleVisible(false)
                        .setWarnSource("np_error_9p")
                        .setLeftButtonTxt(NPUtil.getStringFromXml(mAct, "np_forget_password_not_bind_else"), 16)
                        .setRightButtonTxt(NPUtil.getStringFromXml(mAct, "np_forget_password_not_bind_yes"), 16)
                        .setContentSize(16)
                        .setLeftListener(new CustomDialogV4.onLeftListener() {

                            @Override
                            public void onClick(View v) {
                                loginCustomDialog.dismiss();
                            }
                        })
                        .setRightListener(new CustomDialogV4.onRightListener() {

                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://notice.example/Notice/NoticeContent?appId=ALL&noticeId=15342"));
                                startActivity(intent);

                                loginCustomDialog.dismiss();
                                dismiss();
                            }
                        });
                break;

            case 0:
                String errorMessageString = NPUtil.getStringFromXml(mAct, "login_fail");
                // 停權
                if (responseCode == -108 || responseCode == -109 || responseCode == -117) {
                    errorMessageString = NPUtil.getStringFromXml(mAct, "account_suspended");
                }

                loginCustomDialog
                        .setWidthHeight(300, 180)
                        .setContentAlign(Gravity.CENTER)
                        .setDialogContentView(1)
                        .setTitle(NPUtil.getStringFromXml(mAct, "login_fail_title"))
                        .setContent(errorMessageString + "(" + responseCode + ")")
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
                AldaTiaGBillingInBackGroundV3.sendDebugLogToServer(mAct, "Auth", "showLoginCustomDialog", "UserAction", "Log", "login fail");

                break;

            case 11:
                loginCustomDialog.setWidthHeight(300, 300)
                        .setContentAlign(Gravity.CENTER)
                        .setDialogContentView(10)
                        .setDialogCancelable(false)
                        .setTitle(NPUtil.getStringFromXml(mAct, "delete_np_account_warning_title"))
                        .setContent(errorMessage)
                        .setLeftButtonTxt(NPUtil.getStringFromXml(mAct, "delete_np_account_warning_recover"), 13)
                        .setRightButtonTxt(NPUtil.getStringFromXml(mAct, "delete_np_account_warning_another"), 13)
                        .setLeftListener(new CustomDialogV4.onLeftListener() {
                            @Override
                            public void onClick(View v) {
                                if (toollistHttpclient == null)
                                    toollistHttpclient = new ToolListHttpClient(mAct);
                                toollistHttpclient.toolListHttpConnection(mAct, ToolListCommandType.CancelRecovery, -1, "");
                            }
                        })
                        .setRightListener(new CustomDialogV4.onRightListener() {
                            @Override
                            public void onClick(View v) {// 刪除帳號後登出帳號轉移
                                Log.d(TAG,"delete and switch TEST 1");
                                LocalData.clearAuthLocalData(mAct);
                                LocalData.clearCurrentTimeAndToken(mAct);
                                LocalData.clearFacebookInfo(mAct);
                                if (mAuth != null) {
                                    mAuth.signOut();
                                } else {
                                    mAuth = FirebaseAuth.getInstance();
                                    mAuth.signOut();
                                }
                                mGoogleSignInClient.signOut()
                                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                                            @Override
                                            public void onComplete(Task<Void> task) {
                                                Log.d(TAG,"sign out complete");
                                                mGoogleSignInClient.revokeAccess();
                                            }
                                        });
                                signInListener.event(11, "status delete", null);

                                dismiss();

                                npPlayGameSDK.showSwitchDialog(mAct, true, new NPPlayGameSDK.onAccountSwitchListener() {
                                    @Override
                                    public void event(int savedDataState, String message) {
                                        if (savedDataState == 1) {
                                            Log.d(TAG, "delete and switch");
                                        }
                                    }
                                });
                                loginCustomDialog.dismiss();
                                loginCustomDialog = null;
                            }
                        });

                AldaTiaGBillingInBackGroundV3.sendDebugLogToServer(mAct, "Auth", "showDeleteCustomDialog", "UserAction", "Log", "account deletion");
                break;

            case 2:
                loginCustomDialog
                        .setWidthHeight(300, 180)
                        .setContentAlign(Gravity.CENTER)
                        .setDialogContentView(1)
                        .setTitle(NPUtil.getStringFromXml(mAct, "login_fail_title"))
                        .setContent(errorMessage + "(" + responseCode + ")")
                        .setCancelListener(new CustomDialogV4.onCancelListener() {
                            @Override
                            public void onClick(View v) {
                                loginCustomDialog.dismiss();
                                loginCustomDialog = null;
                                if (responseCode != -110)
                                    dismiss();
                            }
                        })
                        .setCenterListener(new CustomDialogV4.onCenterListener() {
                            @Override
                            public void onClick(View v) {
                                loginCustomDialog.dismiss();
                                loginCustomDialog = null;
                                if (responseCode != -110)
                                    dismiss();
                            }
                        });


                AldaTiaGBillingInBackGroundV3.sendDebugLogToServer(mAct, "Auth", "showLoginErrorCustomDialog", "UserAction", "Log", "login fail");
                break;

            case 3:
                loginCustomDialog.setWidthHeight(320, 200)
                        .setContentAlign(Gravity.CENTER)
                        .setDialogContentView(1)
                        .setTitle("")
                        .setContent(responseString)
                        .setTitleVisible(false).setWarnSource("np_success_9p")
                        .setContentSize(18)
                        .setCenterListener(new CustomDialogV4.onCenterListener(){
                            @Override
                            public void onClick(View v) {
                                aldaTiaApiConnection(AuthCommandType.OpenIDLogin,RecoveryOpenID, RecoveryOpenIDChannel,"","");
                                loginCustomDialog.dismiss();
                                loginCustomDialog = null;
                            }
                        });
                break;

            case 4:
                loginCustomDialog
                        .setWidthHeight(320, 200)
                        .setContentAlign(Gravity.CENTER)
                        .setDialogContentView(1)
                        .setTitle("")
                        .setContent(message)
                        .setTitleVisible(false)
                        .setWarnSource("np_success_9p")
                        .setContentSize(16)
                        .setCenterListener(new CustomDialogV4.onCenterListener() {

                            @Override
                            public void onClick(View v) {
                                if (isForgetAccount) {
                                    etNPForgetAccount.setText("");
                                    rlForgetAccount.setVisibility(View.GONE);
                                    setSignUpLayoutVisible(0);
                                    rlNPLogin.setVisibility(View.VISIBLE);
                                    btnNPSignupBack.setVisibility(View.VISIBLE);
                                    rlRegister.setVisibility(View.GONE);
                                    loginCustomDialog.dismiss();
                                    loginCustomDialog = null;
                                    isForgetAccount = false;
                                }
                                if (isForgetPassword) {
                                    rlPasswordFirst.setVisibility(View.GONE);
                                    rlPasswordSecond.setVisibility(View.VISIBLE);
                                    isForgetPassword = false;
                                    loginCustomDialog.dismiss();
                                    loginCustomDialog = null;
                                }
                            }
                        });
                break;

        }
    }

    private void showInternetCustomDialog() {
        mAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (InternetCustomDialog == null)
                    InternetCustomDialog = new CustomDialogV4(mAct, 300, 150, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

                InternetCustomDialog.setWidthHeight(300, 150)
                        .setContentAlign(Gravity.CENTER)
                        .setDialogContentView(1)
                        .setTitle(NPUtil.getStringFromXml(mAct, "warning"))
                        .setContent(NPUtil.getStringFromXml(mAct, "network_error"))
                        .setCancelListener(new CustomDialogV4.onCancelListener() {

                            @Override
                            public void onClick(View v) {
                                InternetCustomDialog.dismiss();

                                mAct.runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        try {
                                            Thread.sleep(1000);
                                        } catch (Exception e) {
                                            Log.d(TAG, e.toString());
                                        }

                                        if (InternetCustomDialog != null && InternetCustomDialog.isShowing()) {

                                        }

                                    }
                                });
                            }
                        })
                        .setCenterListener(new CustomDialogV4.onCenterListener() {

                            @Override
                            public void onClick(View v) {
                                InternetCustomDialog.dismiss();

                                mAct.runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        try {
                                            Thread.sleep(1000);
                                        } catch (Exception e) {
                                            Log.d(TAG, e.toString());
                                        }

                                        if (InternetCustomDialog != null && InternetCustomDialog.isShowing()) {

                                        } else {
                                            if (loginCustomDialog != null && loginCustomDialog.isShowing()) {
                                                loginCustomDialog.dismiss();
                                            }else{
                                                dismiss();
                                            }
                                        }
                                    }
                                });
                            }
                        });

                InternetCustomDialog.show();
            }
        });

        // 現在已有網路錯誤提示，刪除原有旋轉框
        if ( (loginCustomDialog != null) && loginCustomDialog.isShowing()) {
            loginCustomDialog.dismiss();
        }
    }

    public static String decryptRegistration(String encrypted) throws Exception
    {
        byte[] baEncrypted = Base64.decode(encrypted, Base64.DEFAULT);
        byte[] keyBytes = "YOUR_AES_KEY_16B".getBytes();
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec("NGBQ4BC8VGFY2M88".getBytes()));
        byte[] result = cipher.doFinal(baEncrypted);

        return new String(result, "UTF-8");
    }

    private void timeCountdownThread()
    {
        new Thread(new Runnable() {
            public void run() {
                running = true;
                String savedTime = LocalData.getForgetPasswordVerifyTime(mAct,true);
                long lastTime = Long.parseLong(savedTime);
                long currentTime = System.currentTimeMillis();
                long interval = currentTime - lastTime;
                long intervalTime = interval / 1000; // elapsed seconds
                long lastTimeSecond = (60-intervalTime);
                while(running)
                {
                    txtForgetPasswordCountdown.setVisibility(View.VISIBLE);
                    btnForgetPasswordReSendVerify.setVisibility(View.GONE);
                    minute = lastTimeSecond / 60;
                    second = lastTimeSecond % 60;
                    Message msg = new Message();
                    msg.what = 0x378;
                    Handler.sendMessage(msg);
                    lastTimeSecond--;
                    try
                    {
                        Thread.sleep(1000);
                    } catch(InterruptedException e)
                    {
                        running = false;
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    @SuppressLint("HandlerLeak")
    Handler Handler = new Handler()
    {
        public void handleMessage(android.os.Message msg)
        {
            if(msg.what == 0x378)
            {
                setTime(minute,second);
            }
            super.handleMessage(msg);
        };
    };

    private void setTime(long minute ,long second){
        if(txtForgetPasswordCountdown != null) {
            if (minute != 0) {
                String time = minute + NPUtil.getStringFromXml(mAct, "transfer_dialog_prompt14") +
                        second + NPUtil.getStringFromXml(mAct, "transfer_dialog_prompt15");
                txtForgetPasswordCountdown.setText(String.format(NPUtil.getStringFromXml(mAct, "np_forget_password_countdown_content"), time));
            } else if (second != 0) {
                String time = second + "";
                txtForgetPasswordCountdown.setText(String.format(NPUtil.getStringFromXml(mAct, "np_forget_password_countdown_content"), time));
            } else {
                running = false;
                LocalData.clearEmailVerifyCodetime(mAct);
                btnForgetPasswordReSendVerify.setText(NPUtil.getStringFromXml(mAct, "member_info_email_code_resend"));
                try {
                    Thread.sleep(1000);
                    btnForgetPasswordReSendVerify.setClickable(true);
                    txtForgetPasswordCountdown.setVisibility(View.GONE);
                    btnForgetPasswordReSendVerify.setVisibility(View.VISIBLE);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    private void setSignUpLayoutVisible(int index){
        if(index == 0) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
            rlLogin.setLayoutParams(params);
            rlLogin.setVisibility(View.GONE);
            rlSignUpfuntion.setVisibility(View.GONE);
            llLoginPrivacy.setVisibility(View.GONE);
        }else if(index == 1) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rlLogin.setLayoutParams(params);
            rlLogin.setVisibility(View.VISIBLE);
            rlSignUpfuntion.setVisibility(View.VISIBLE);
            llLoginPrivacy.setVisibility(View.VISIBLE);
        }
    }

    private void clearLoginEdit(){
        etNPAccount.setText("");
        etNPPwd.setText("");
        etNPFastAccount.setText("");
        etNPFastPwd.setText("");
    }
    private void eventGameLogin(String EVENT_NAME,String UID){
        AldaTiaEvent niceplayevent = new AldaTiaEvent(mAct);
        Bundle params = new Bundle();
        if(EVENT_NAME.equals("GAME_LOGIN")) {
            try {
                params.putString("ServerID", "");
                params.putString("UID", UID);
                niceplayevent.logEvent("EventGameLogin", params);
            } catch (Exception e) {
                AldaTiaGBillingInBackGroundV3.sendDebugLogToServer(mAct, "EVENT_Login_error", "aldaTiaApiConnection", "Local AuthPosition = " + LocalData.getAuthPosition(mAct,true), "Log", e.toString());
            }
        }
        Log.d(TAG,"EVENT_NAME = "+ EVENT_NAME);
    }

    public static void noDoubleClick(Activity ac,int id){
        ac.findViewById(id).setClickable(false);
    }

    public interface OnSignInListener {
        void event(int responseCode, String eventType, Bundle bandle);
    }

    public interface OnGPSignButtonListener {
        void onClick(final View v);
    }

    public interface OnAPPLESignButtonListener {
        void onClick(final View v);
    }

    public interface OnNPSignupListener {
        void event(int eventType, String responseString, Bundle bandle);
    }

    public interface OnConfirmButtonListener {
        void onClick(final View v);
    }

    public interface OnCancelButtonListener {
        void onClick(final View v);
    }
}
