package com.aldatia.authclient_three;

import android.app.Activity;
import android.app.DialogFragment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.aldatia.auth.util.NPUtil;
import com.aldatia.toollist_three.tool.ToolListCommandType;
import com.aldatia.toollist_three.tool.ToolListHttpClient;

public class NPSignUpDialogFragment extends DialogFragment {
    private String TAG = "NPSignUpDialog";

    private Activity mAct;

    private TextView txtNPLoginWarn;
    private TextView txtRegisterActWarn;
    private TextView txtRegisterPwdWarn;
    private TextView txtRegisterPwdCheckWarn;

    private EditText etNPPwd;

    // 忘記密碼 -- 倒數計時
    private TextView txtForgetPasswordCountdown;
    private Button btnForgetPasswordReSendVerify;

    private RelativeLayout rlLoading;
    private RelativeLayout rlPasswordSecond;
    private RelativeLayout rlPasswordThird;

    private CustomDialogV4 loginCustomDialog = null;

    AuthHttpClient authhttpclient = null;
    private ToolListHttpClient toollistHttpclient;

    private boolean isAutoRegister = false;

    private String NPFRAccount = "";
    private String NPFRPassword = "";

    private String NPLoginAccount = "";
    private String NPLoginPassword = "";

    private String NPRegisterAccount = "";
    private String NPRegisterPassword = "";

    private boolean isForgetAccount = false;
    private boolean isForgetPassword = false;

    private boolean isRecovery = false;

    private RelativeLayout rlNPLogin;

    private void createAuthHttpClient() {
        if (authhttpclient == null) {
            authhttpclient = new AuthHttpClient(getActivity());
        }
        Log.d(TAG, "Into dialog authHttpClient");

        authhttpclient.setAuthHttpListener(new AuthHttpClient.OnAuthHttpListener() {
            @Override
            public void onEvent(int code, String item, String data, int commandTag) {
                if (code == -421) {
                    etNPPwd.setText("");
                    // 帳號不存在
                    txtNPLoginWarn.setText(NPUtil.getStringFromXml(mAct, "np_signup_fail_not_exist"));

                    setSignUpLayoutVisible(View.VISIBLE);
                    rlNPLogin.setVisibility(View.VISIBLE);
                    rlLoading.setVisibility(View.GONE);

                } else if (code == 1) {
                    Log.d(TAG, "Sign in ok");
                    if (commandTag == AuthCommandType.OpenIDLogin.getIntValue()) {
                        Log.d(TAG, "OpenIDLogin ok");
                        if (isRecovery) {
                            if (loginCustomDialog != null) {
                                loginCustomDialog.dismiss();
                            }
                            isRecovery = false;
                        }
                        processAuthJsonData(data, commandTag);
                    } else if (commandTag == AuthCommandType.NPMemberRegister.getIntValue()) {
                        Log.d(TAG, "NPMemberRegister ok");
                        txtRegisterActWarn.setText("");
                        txtRegisterPwdWarn.setText("");
                        txtRegisterPwdCheckWarn.setText("");

                        LocalData.saveNPRegisterAccount(mAct, NPRegisterAccount);
                        LocalData.saveNPRegisterPassword(mAct, NPRegisterPassword);

                        processRegisterJsonData(data, commandTag);
                    } else if (commandTag == AuthCommandType.NPMemberLogin.getIntValue()) {
                        Log.d(TAG, "NPMemberLogin ok");

                        rlLoading.setVisibility(View.GONE);
                        txtNPLoginWarn.setText("");
                        if (!isAutoRegister) {
                            if (!NPRegisterAccount.equals("") && !NPRegisterPassword.equals("")) {
                                NPLoginAccount = NPRegisterAccount;
                                NPLoginPassword = NPRegisterPassword;
                            }
                        } else {
                            if (!NPFRAccount.equals("") && !NPFRPassword.equals("")) {
                                NPLoginAccount = NPFRAccount;
                                NPLoginPassword = NPFRPassword;
                            }
                        }
                        LocalData.saveNPPlayUserAccount(mAct, NPLoginAccount);
                        LocalData.saveNPPlayUserPassword(mAct, NPLoginPassword);

                        processNPLoginJsonData(data, commandTag);
                    } else if (commandTag == AuthCommandType.FastRegister.getIntValue()) {
                        Log.d(TAG, "FastRegister ok");
                        processFastRegisterJsonData(data, commandTag);
                    }
                } else if (code == -110) {
                    showErrorDialog(code, NPUtil.getStringFromXml(mAct, "np_signup_fail_password_wrong"));

                    setSignUpLayoutVisible(View.VISIBLE);

                    rlLoading.setVisibility(View.GONE);
                    rlNPLogin.setVisibility(View.VISIBLE);
                } else if (code == -447) {
                    Log.d(TAG, item);
                    txtRegisterActWarn.setText(NPUtil.getStringFromXml(mAct, "np_register_fail_taken_content"));

                    showToast(NPUtil.getStringFromXml(mAct, "np_register_fail_taken_content"));

                    backToRegisterPage(false);
                } else if (code == -144) {
                    txtRegisterActWarn.setText(NPUtil.getStringFromXml(mAct, "np_register_fail_account_format"));

                    showToast(NPUtil.getStringFromXml(mAct, "np_register_fail_account_format"));

                    backToRegisterPage(false);
                } else if (code == -145) {
                    txtRegisterPwdWarn.setText(NPUtil.getStringFromXml(mAct, "np_register_fail_password_format"));

                    showToast(NPUtil.getStringFromXml(mAct, "np_register_fail_password_format"));

                    backToRegisterPage(false);
                } else if (code == -448) {
                    Log.d(TAG, item);
                    txtRegisterActWarn.setText(NPUtil.getStringFromXml(mAct, "np_register_fail"));

                    showToast(NPUtil.getStringFromXml(mAct, "np_register_fail"));

                    backToRegisterPage(true);
                } else if (code == -446) {
                    if (commandTag == AuthCommandType.OpenIDLogin.getIntValue()) {
                        // 進行回復刪除帳號
                        isRecovery = false;
                        processDeleteJsonData(data, commandTag);
                    }
                } else {
                    String errorMessage = "ServerHttpStatusError";
                    if (code == -5) {
                        AuthCommandType.NPMemberRegister.getIntValue();
                    } else if (code == -3) {
                        errorMessage = "Maintain";
                    } else if (code == -2) {
                        errorMessage = "Data_Not_Exists";
                    } else if (code == -1) {
                        errorMessage = "Fail";
                    } else if (code == 0) {
                        errorMessage = "Default";
                    } else if (code == -101) {
                        errorMessage = "AppIDError";
                    } else if (code == -102) {
                        errorMessage = "PackageNameError";
                    } else if (code == -106) {
                        errorMessage = "AppKeyError";
                    } else if (code == -107) {
                        errorMessage = "AccountError";
                    } else if (code == -108) {
                        errorMessage = NPUtil.getStringFromXml(getActivity(), "account_suspended");
                    } else if (code == -109) {
                        errorMessage = NPUtil.getStringFromXml(getActivity(), "account_suspended");
                    } else if (code == -113) {
                        errorMessage = "OpenIDChannelError";
                    } else if (code == -115) {
                        errorMessage = "AccountBoundFail";
                    } else if (code == -117) {
                        errorMessage = NPUtil.getStringFromXml(getActivity(), "account_suspended");
                    } else if (code == -200) {
                        errorMessage = "Expires";
                    } else if (code == -9999) {
                        errorMessage = "SystemError";
                    }
                    showErrorDialog(code, errorMessage);
                    Log.d(TAG, "Code = " + code + ", errorMessage = " + errorMessage);
                    Log.i(TAG, "Code : " + code);
                    Log.i(TAG, "登入失敗回傳 : " + item);
                }
            }
        });
    }

    private void createForgetAccountHttpClient() {
        if (toollistHttpclient == null) {
            toollistHttpclient = new ToolListHttpClient(mAct);
        }

        toollistHttpclient.setForgetAccountListener(new ToolListHttpClient.OnForgetAccountHttpListener() {
            @Override
            public void onEvent(int code, String item, String data, int commandTag) {
                if (code == -455) {
                    // 忘記帳號驗證次數已達上限
                    loginCustomDialog = new CustomDialogV4(mAct, 300, 200,
                            android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

                    showLoginCustomDialog(-100, code, "",
                            NPUtil.getStringFromXml(mAct, "np_forget_account_verify_count_max"));

                    loginCustomDialog.show();
                } else if (code == -421) {
                    loginCustomDialog = new CustomDialogV4(mAct, 300, 200,
                            android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

                    showLoginCustomDialog(-100, code, "",
                            NPUtil.getStringFromXml(mAct, "np_forget_account_not_exist"));

                    loginCustomDialog.show();
                } else if (code == 1) {
                    Log.d(TAG, "Forget send success");
                    isForgetAccount = true;

                    loginCustomDialog = new CustomDialogV4(mAct, 300, 160,
                            android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

                    showLoginCustomDialog(4, 1, "",
                            NPUtil.getStringFromXml(mAct, "np_forget_account_success_content"));

                    loginCustomDialog.show();
                } else {
                    loginCustomDialog = new CustomDialogV4(mAct, 300, 200,
                            android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

                    showLoginCustomDialog(-100, code, "", "");
                    loginCustomDialog.show();
                    Log.d(TAG, "fail, code = " + code);
                }
            }
        });
    }

    private void createForgetPasswordVerifyHttpClient() {
        if (toollistHttpclient == null) {
            toollistHttpclient = new ToolListHttpClient(mAct);
        }

        toollistHttpclient.setForgetPasswordVerifyListener(new ToolListHttpClient.OnForgetPasswordVerifyHttpListener() {
            @Override
            public void onEvent(int code, String item, String data, int commandTag) {
                if (code == -456) {
                    // 忘記密碼輸入 phone or email 驗證碼錯誤
                    loginCustomDialog = new CustomDialogV4(mAct, 300, 200,
                            android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

                    showLoginCustomDialog(-100, code, "",
                            NPUtil.getStringFromXml(mAct, "np_forget_password_verify_error"));

                    loginCustomDialog.show();
                } else if (code == 1) {
                    if (commandTag == ToolListCommandType.PasswordForgetVerify.getIntValue()) {
                        Log.d(TAG, "Forget password Verifycode success");
                        txtForgetPasswordCountdown.setVisibility(View.VISIBLE);
                        btnForgetPasswordReSendVerify.setVisibility(View.GONE);

                        long currentTime = System.currentTimeMillis();
                        LocalData.saveForgetPasswordVerifytime(mAct, String.valueOf(currentTime));

                        timeCountdownThread();

                        isForgetPassword = true;
                        processForgetPasswordVerifyJsonData(data);
                    } else if (commandTag == ToolListCommandType.ForgetVerifyCheck.getIntValue()) {
                        Log.d(TAG, "Forget password Check success");
                        processVerifyJsonData(data);
                        rlPasswordSecond.setVisibility(View.GONE);
                        rlPasswordThird.setVisibility(View.VISIBLE);
                    }
                } else if (code == -458) {
                    //忘記密碼輸入 phone or email 驗證碼逾期
                    loginCustomDialog = new CustomDialogV4(mAct, 300, 200,
                            android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

                    showLoginCustomDialog(-100, code, "",
                            NPUtil.getStringFromXml(mAct, "np_forget_password_verify_expired"));

                    loginCustomDialog.show();
                } else if (code == -452) {
                    //忘記密碼所選擇的 phone 未綁定 NPID
                    loginCustomDialog = new CustomDialogV4(mAct, 300, 200,
                            android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

                    showLoginCustomDialog(-5, code, "",
                            NPUtil.getStringFromXml(mAct, "np_forget_password_not_bind_phone_content"));

                    loginCustomDialog.show();
                } else if (code == -453) {
                    //忘記密碼所選擇的 email 未綁定 NPID
                    loginCustomDialog = new CustomDialogV4(mAct, 300, 200,
                            android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

                    showLoginCustomDialog(-5, code, "",
                            NPUtil.getStringFromXml(mAct, "np_forget_password_not_bind_email_content"));

                    loginCustomDialog.show();
                } else if (code == -459) {
                    //驗證碼未過一分鐘再次取得驗證碼時回傳
                    loginCustomDialog = new CustomDialogV4(mAct, 300, 200,
                            android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

                    showLoginCustomDialog(-100, code, "",
                            NPUtil.getStringFromXml(mAct, "delete_np_account_verify_minute_content"));

                    loginCustomDialog.show();
                } else if (code == -421) {
                    // 帳號不存在
                    loginCustomDialog = new CustomDialogV4(mAct, 300, 200,
                            android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

                    showLoginCustomDialog(-100, code, "",
                            NPUtil.getStringFromXml(mAct, "np_forget_account_not_exist"));

                    loginCustomDialog.show();
                } else if (code == -145) {
                    //密碼格式錯誤
                    loginCustomDialog = new CustomDialogV4(mAct, 300, 200,
                            android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

                    showLoginCustomDialog(-100, code, "",
                            NPUtil.getStringFromXml(mAct, "np_register_fail_password_format"));

                    loginCustomDialog.show();
                } else if (code == -455) {
                    // 忘記密碼驗證次數已達上限
                    loginCustomDialog = new CustomDialogV4(mAct, 300, 200,
                            android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

                    showLoginCustomDialog(-100, code, "",
                            NPUtil.getStringFromXml(mAct, "np_forget_account_verify_count_max"));

                    loginCustomDialog.show();
                } else {
                    loginCustomDialog = new CustomDialogV4(mAct, 300, 200,
                            android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

                    showLoginCustomDialog(-100, code, "", "");
                    loginCustomDialog.show();
                    Log.d(TAG, "fail, code = " + code);
                }
            }
        });
    }

}
