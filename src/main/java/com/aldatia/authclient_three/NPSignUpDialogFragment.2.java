package com.aldatia.authclient_three;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.OAuthProvider;
import com.google.firebase.auth.UserInfo;
import com.aldatia.auth.util.NPUtil;
import com.aldatia.toollist_three.tool.NPToolUtils;
import com.aldatia.toollist_three.tool.ToolListCommandType;
import com.aldatia.toollist_three.tool.ToolListHttpClient;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.util.ArrayList;
import java.util.List;


public class NPSignUpDialogFragment extends DialogFragment {

    private Activity mAct = null;
    private String TAG = "NPSignUpDialog";
    private OnSignInListener signInListener = null;
    private OnGPSignButtonListener gpSignButtonListener = null;
    private OnAPPLESignButtonListener appleSignButtonListener = null;
    private OnConfirmButtonListener confirmButtonListener = null;
    private OnCancelButtonListener cancelButtonListener = null;
    private RelativeLayout rlLoading;
    private RelativeLayout rlNPLogin;
    private RelativeLayout rlNPFastLogin;
    private RelativeLayout rlRegister;
    private Button btnNPLogin;
    private Button btnNPFastLogin;
    private Button btnRegister;
    private Button btnNPSignupBack;
    private Button btnConfirm;
    private Button btnBind;
    private Button btnclose;
    private TextView txtRegister, txtNPFastRegister, txtRegisterBack, txtForgetAccountBack, txtForgetPasswordBack;
    private RelativeLayout rlApplesignup;
    private RelativeLayout rlGooglesignup;
    private RelativeLayout rlNpsignup;
    private RelativeLayout rlNpfastregister;
    private TextView txtwarn;
    private TextView txtPrivacy;
    private TextView txtNPLoginWarn;
    private EditText etNPAccount;
    private EditText etNPFastAccount;
    private EditText etNPPwd;
    private EditText etNPFastPwd;
    private ImageView imgLoginPwdCheck;
    private ImageView imgLoginPrivacy;
    private LinearLayout llLoginPrivacy;
    private ImageView imgWarning;
    private Button btnFinalConfirm;
    ArrayList<View> viewList;
    private boolean isLoginPrivacyAgree = true;
    private boolean isRegisterPrivacyAgree = true;
    private boolean isAutoRegister = false;
    private boolean isLoginAccountOK = false;
    private boolean isLoginPwdOK = false;
    private boolean isRegisterAccountOK = false;
    private boolean isRegisterPwdOK = false;
    private boolean isRegisterPwdCheckOK = false;
    private boolean isMainPageClose = true;

    private String openID = "";
    private String userName = "";
    private String userEmail = "";
    private String NPFRAccount = "";
    private String NPFRPassword = "";
    private static int GP_SIGN_IN = 6001;
    private String NPLoginAccount = "";
    private String NPLoginPassword = "";
    private boolean isLoginShowPwd = false;
    private String NPRegisterAccount = "";
    private String NPRegisterPassword = "";
    private boolean isRegisterShowPwd = false;
    private EditText etRegisterAccount;
    private EditText etRegisterPwd;
    private EditText etRegisterCheckPwd;
    private ImageView imgRegisterPwdCheck;
    private LinearLayout llRegisterPrivacy;
    private ImageView imgRegisterPrivacy;
    private TextView txtRegisterPrivacy;
    private TextView txtRegisterActWarn;
    private TextView txtRegisterPwdWarn;
    private TextView txtRegisterPwdCheckWarn;
    private TextView txtRegisterPrivacyWarn;
    private Button btnForgetAaccountSend, btnForgetPasswordWaySend, btnForgetPasswordReSendVerify,
            btnForgetPasswordVerifySend;
    private TextView txtForgetAct, txtForgetPwd;
    private RelativeLayout rlForgetAccount;
    private RelativeLayout rlForgetPassword;
    private RelativeLayout rlPasswordFirst;
    private RelativeLayout rlPasswordSecond;
    private RelativeLayout rlPasswordThird;
    private RelativeLayout rlPasswordFinal;
    private Button btnNewPasswordCancel;
    private Button btnNewPasswordConfirm;
    private EditText etNewPassword;
    private EditText etNewPasswordReEnter;
    private EditText etNPForgetAccount, etNPForgetPassword, etForgetPasswordVerify;
    private RadioGroup rgForgetPasswordWay;
    private RadioButton rbForgetPasswordEmail;
    private TextView txtPwdChangeWarn, txtPwdChangeCheckWarn;
    private ImageView imgForgetNewPwdCheck;
    public static String ForgetAccountemailCheck = "";
    public static String ForgetPasswordWhichAccount = "";
    public static String ForgetPasswordVerify = "";
    public static String NewPasswordFinish = "";
    public static String VerifySendType = "2";
    private boolean running = true;
    private boolean isForgetNewShowPwd = false;

    private FirebaseAuth mAuth;
    private GoogleSignInClient mGoogleSignInClient;
    private ToolListHttpClient toollistHttpclient;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        String privacyContent = NPUtil.getStringFromXml(mAct, "np_v5_privacy_dialog_content1")
                + "<a href=\"" + NPPlayGameSDK.MemberURL + "\">" + NPUtil.getStringFromXml(mAct, "np_v5_privacy_service") + "</a>"
                + NPUtil.getStringFromXml(mAct, "np_v5_privacy_dialog_content2")
                + "<a href=\"" + NPPlayGameSDK.PrivacyURL + "\">" + NPUtil.getStringFromXml(mAct, "np_v5_privacy_privacy") + "</a>"
                + NPUtil.getStringFromXml(mAct, "np_v5_privacy_dialog_content3");
        if (confirmButtonListener != null) {
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "signinReimnd Confirm");

                }
            });
        }

        if (gpSignButtonListener != null) {
            btnBind.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dismiss();
                }
            });
        }

        if (cancelButtonListener != null) {
            btnclose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelButtonListener.onClick(v);
                    dismiss();
                }
            });
        }

        if (gpSignButtonListener != null) {
            rlGooglesignup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isLoginPrivacyAgree) {
                        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                        startActivityForResult(signInIntent, GP_SIGN_IN);
                        Log.d(TAG, "btnGoogleSignup click");
                        txtwarn.setText("");
                    } else {
                        txtwarn.setText(NPUtil.getStringFromXml(mAct, "np_provicy_check"));
                    }
                }
            });
            rlGooglesignup.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        rlGooglesignup.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "android_neutral_sq_si"));
                    }
                    if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL || motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        rlGooglesignup.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "android_light_sq_si"));
                    }
                    return false;
                }
            });
        }

        if (appleSignButtonListener != null) {
            rlApplesignup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isLoginPrivacyAgree) {
                        rlLoading.setVisibility(View.VISIBLE);
                        setSignUpLayoutVisible(0);

                        OAuthProvider.Builder provider = OAuthProvider.newBuilder("apple.com");

                        List<String> scopes =
                                new ArrayList<String>() {
                                    {
                                        add("email");
                                        add("name");
                                    }
                                };
                        provider.setScopes(scopes);
                        Task<AuthResult> pending = mAuth.getPendingAuthResult();
                        if (pending != null) {
                            pending.addOnSuccessListener(new OnSuccessListener<AuthResult>() {
                                @Override
                                public void onSuccess(AuthResult authResult) {
                                    Log.d(TAG, "checkPending:onSuccess:" + authResult);
                                }
                            })
                                    .addOnFailureListener(new OnFailureListener() {
                                        @Override
                                        public void onFailure(Exception e) {
                                            Log.w(TAG, "checkPending:onFailure", e);
                                        }
                                    });
                        } else {
                            Log.d(TAG, "pending: null");
                            mAuth
                                    .startActivityForSignInWithProvider( mAct, provider.build())
                                    .addOnSuccessListener(
                                            new OnSuccessListener<AuthResult>() {
                                                @Override
                                                public void onSuccess(AuthResult authResult) {
                                                    Log.d(TAG, "activitySignIn:onSuccess:" + authResult.getUser());
                                                    FirebaseUser user = authResult.getUser();
                                                    Log.d(TAG, "Success: uid = " + user.getUid()
                                                            + " ,email = " + user.getEmail()
                                                            + " ,token = " + user.getIdToken(true)
                                                            + " ,provider id = " + user.getTenantId());
                                                    if (user != null) {
                                                        for (UserInfo profile : user.getProviderData()) {
                                                            String providerId = profile.getProviderId();

                                                            String uid = profile.getUid();

                                                            String name = profile.getDisplayName();
                                                            String email = profile.getEmail();
                                                            profile.getPhotoUrl();
                                                            if (providerId.equals("apple.com")) {
                                                                openID = uid;
                                                                if (name != null) {
                                                                    userName = name;
                                                                } else {
                                                                    userName = "Apple user";
                                                                }
                                                                if (email != null) {
                                                                    userEmail = email;
                                                                } else {
                                                                    userEmail = "Apple Email";
                                                                }
                                                                LocalData.saveNPPlayUserName(mAct, userName);
                                                                LocalData.saveNPPlayUserEmail(mAct, userEmail);
                                                                aldaTiaApiConnection(
                                                                        AuthCommandType.OpenIDLogin,
                                                                        uid,
                                                                        "Apple", "", ""
                                                                );
                                                                Log.d(TAG, "Apple Username = " + name + " , email = " + email);
                                                            }
                                                            Log.d(TAG, "Apple ProviderId = " + uid);
                                                        }
                                                    }
                                                    Log.d(TAG, "Success: uid = " + user.getUid());
                                                }
                                            }
                                    )
                                    .addOnFailureListener(
                                            new OnFailureListener() {
                                                @Override
                                                public void onFailure(Exception e) {
                                                    rlLoading.setVisibility(View.GONE);
                                                    setSignUpLayoutVisible(1);
                                                    Log.w(TAG, "activitySignIn:onFailure", e);
                                                }
                                            }
                                    );
                        }
                        txtwarn.setText("");
                    } else {
                        txtwarn.setText(NPUtil.getStringFromXml(mAct, "np_provicy_check"));
                    }
                }
            });
            rlApplesignup.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        rlApplesignup.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "ios_neutral_sq_si"));
                    }
                    if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL || motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        rlApplesignup.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "ios_light_sq_si"));
                    }
                    return false;
                }
            });
        }

        rlNpsignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLoginPrivacyAgree) {
                    setSignUpLayoutVisible(0);
                    rlNPLogin.setVisibility(View.VISIBLE);
                    btnNPSignupBack.setVisibility(View.VISIBLE);
                    isMainPageClose = false;
                    txtwarn.setText("");
                } else {
                    txtwarn.setText(NPUtil.getStringFromXml(mAct, "np_provicy_check"));
                }
            }
        });
        rlNpsignup.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    rlNpsignup.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "account_neutral_sq_si"));
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL || motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    rlNpsignup.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "account_light_sq_si"));
                }
                return false;
            }
        });
        rlNpfastregister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isAutoRegister = true;
                if (isLoginPrivacyAgree) {
                    setSignUpLayoutVisible(0);
                    rlNPLogin.setVisibility(View.GONE);
                    btnNPSignupBack.setVisibility(View.GONE);
                    isMainPageClose = false;
                    txtwarn.setText("");
                    aldaTiaApiConnection(
                            AuthCommandType.FastRegister,
                            "",
                            "",
                            "",
                            ""
                    );
                } else {
                    txtwarn.setText(NPUtil.getStringFromXml(mAct, "np_provicy_check"));
                }
            }
        });
        rlNpfastregister.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    txtNPFastRegister.setTextColor(getResources()
                            .getColor(R.color.orange));
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL || motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    txtNPFastRegister.setTextColor(getResources()
                            .getColor(R.color.white));
                }
                return false;
            }
        });
        btnNPFastLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Crouton.cancelAllCroutons();
                String password = "";
                NPFRAccount = "";
                NPFRPassword = "";
                NPFRAccount = etNPFastAccount.getText().toString().trim();
                NPFRPassword = etNPFastPwd.getText().toString().trim();
                LocalData.saveNPPlayUserEmail(mAct, NPFRAccount);
                try {
                    password = LocalData.getSHA256StrJava(NPFRPassword);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                rlNPFastLogin.setVisibility(View.GONE);
                rlLoading.setVisibility(View.VISIBLE);
                aldaTiaApiConnection(
                        AuthCommandType.NPMemberLogin,
                        "",
                        "9S",
                        NPFRAccount,
                        password
                );

            }
        });
        btnNPFastLogin.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    btnNPFastLogin.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "login_btn_click_bg_9p"));
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL || motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    btnNPFastLogin.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "login_btn_bg_9p"));
                }
                return false;
            }
        });

        llLoginPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLoginPrivacyAgree) {
                    imgLoginPrivacy.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "vipcheckbox"));
                    isLoginPrivacyAgree = false;
                } else {
                    imgLoginPrivacy.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "vipcheckbox_tick"));
                    isLoginPrivacyAgree = true;

                }
            }
        });

        txtPrivacy.setText(Html.fromHtml(privacyContent));
        txtPrivacy.setMovementMethod(LinkMovementMethod.getInstance());

        btnNPSignupBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isMainPageClose) {
                    signInListener.event(2, "User Close", null);
                    Log.d(TAG, "viewList = " + viewList.toString());
                    dismiss();
                } else {
                    resetEditStatus();
                    setSignUpLayoutVisible(1);
                    rlNPLogin.setVisibility(View.GONE);
                    rlLoading.setVisibility(View.GONE);
                    btnNPSignupBack.setVisibility(View.VISIBLE);
                    rlForgetAccount.setVisibility(View.GONE);
                    rlForgetPassword.setVisibility(View.GONE);
                    rlRegister.setVisibility(View.GONE);
                    rlPasswordFirst.setVisibility(View.VISIBLE);
                    rlPasswordSecond.setVisibility(View.GONE);
                    rlPasswordThird.setVisibility(View.GONE);
                    rlPasswordFinal.setVisibility(View.GONE);
                    rlNPFastLogin.setVisibility(View.GONE);
                    isMainPageClose = true;
                }
            }
        });
        btnNPSignupBack.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    btnNPSignupBack.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "np_toollist_close_click_9p"));
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    btnNPSignupBack.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "np_toollist_close_9p"));
                }
                return false;
            }
        });
        etNPAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus == false) {
                    closesoftkeyboard(v);
                }
            }
        });

        etNPPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus == false) {
                    closesoftkeyboard(v);
                }
            }
        });

        imgLoginPwdCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLoginShowPwd == false) {
                    etNPPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    isLoginShowPwd = true;
                    imgLoginPwdCheck.setBackgroundResource(
                            NPToolUtils.getIDFromDrawable(mAct, "np_account_platform_pwd_check_off_9p"));
                } else {
                    etNPPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    isLoginShowPwd = false;
                    imgLoginPwdCheck.setBackgroundResource(
                            NPToolUtils.getIDFromDrawable(mAct, "np_account_platform_pwd_check_9p"));

                }
            }
        });


        btnNPLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Crouton.cancelAllCroutons();
                NPLoginAccount = "";
                NPLoginPassword = "";
                String password = "";
                NPLoginAccount = etNPAccount.getText().toString().trim();
                NPLoginPassword = etNPPwd.getText().toString().trim();
                if (NPLoginAccount == null || NPLoginAccount.equals("")) {
                    isLoginAccountOK = false;
                    etNPAccount.setHintTextColor(getResources()
                            .getColor(R.color.weak_red));
                    txtNPLoginWarn.setText(NPUtil.getStringFromXml(mAct, "np_register_aldatia_account_warn"));
                } else {
                    if (NPLoginAccount.getBytes().length >= 8 && NPLoginAccount.getBytes().length <= 20) {
                        isLoginAccountOK = true;
                        etNPAccount.setHintTextColor(
                                getResources().getColor(R.color.blueGray200));
                        etNPAccount.setTextColor(
                                getResources().getColor(R.color.gray300));

                    } else {
                        isLoginAccountOK = false;
                        etNPAccount.setTextColor(getResources()
                                .getColor(R.color.weak_red));
                        txtNPLoginWarn.setText(NPUtil.getStringFromXml(mAct, "np_register_aldatia_account_format_wrong"));
                    }
                }
                if (NPLoginPassword == null || NPLoginPassword.equals("")) {
                    isLoginPwdOK = false;
                    etNPPwd.setHintTextColor(getResources()
                            .getColor(R.color.weak_red));
                    txtNPLoginWarn.setText(NPUtil.getStringFromXml(mAct, "np_register_aldatia_password_warn"));
                    if (NPLoginAccount == null || NPLoginAccount.equals("")) {
                        txtNPLoginWarn.setText(NPUtil.getStringFromXml(mAct, "np_register_aldatia_all_warn"));
                    }
                } else {
                    if (NPLoginPassword.getBytes().length >= 6 && NPLoginPassword.getBytes().length <= 12) {
                        isLoginPwdOK = true;
                        etNPPwd.setHintTextColor(
                                getResources().getColor(R.color.blueGray200));
                        etNPPwd.setTextColor(
                                getResources().getColor(R.color.gray300));
                        LocalData.saveNPPlayUserEmail(mAct, NPLoginAccount);
                        try {
                            password = LocalData.getSHA256StrJava(NPLoginPassword);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        isLoginPwdOK = false;
                        etNPPwd.setTextColor(getResources()
                                .getColor(R.color.weak_red));
                        txtNPLoginWarn.setText(NPUtil.getStringFromXml(mAct, "np_signup_aldatia_password_hint"));
                    }
                }
                if (isLoginAccountOK == true && isLoginPwdOK == true) {
                    txtNPLoginWarn.setText("");
                    rlNPLogin.setVisibility(View.GONE);
                    rlLoading.setVisibility(View.VISIBLE);

                    aldaTiaApiConnection(
                            AuthCommandType.NPMemberLogin,
                            "",
                            "9S",
                            NPLoginAccount,
                            password
                    );
                }

            }
        });

        btnNPLogin.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    btnNPLogin.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "login_btn_click_bg_9p"));
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL || motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    btnNPLogin.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "login_btn_bg_9p"));
                }
                return false;
            }
        });

        txtForgetAct.setTag(1);
        txtForgetAct.setOnClickListener(signOnClickListener);
        btnForgetAaccountSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForgetAccountemailCheck = etNPForgetAccount.getText().toString().trim();
                if (ForgetAccountemailCheck.equals("") == false && ForgetAccountemailCheck != null) {
                    if (toollistHttpclient == null) {
                        toollistHttpclient = new ToolListHttpClient(mAct);
                    }
                    toollistHttpclient.toolListHttpConnection(mAct, ToolListCommandType.AccountForget, -1, "");

                } else {
                    showToast(NPUtil.getStringFromXml(mAct, "np_forget_account_email_et_hint"));
                }
            }
        });
        btnForgetAaccountSend.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    btnForgetAaccountSend.setBackgroundResource(
                            NPToolUtils.getIDFromDrawable(mAct, "login_btn_click_bg_9p"));
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL || motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    btnForgetAaccountSend.setBackgroundResource(
                            NPToolUtils.getIDFromDrawable(mAct, "login_btn_bg_9p"));
                }
                return false;
            }
        });
        txtForgetAccountBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etNPForgetAccount.setText("");
                rlForgetAccount.setVisibility(View.GONE);
                rlForgetPassword.setVisibility(View.GONE);
                setSignUpLayoutVisible(0);
                rlNPLogin.setVisibility(View.VISIBLE);
                btnNPSignupBack.setVisibility(View.VISIBLE);
                rlRegister.setVisibility(View.GONE);
            }
        });
        txtForgetAccountBack.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    txtForgetAccountBack.setTextColor(getResources()
                            .getColor(R.color.lightBlue550));
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL || motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    txtForgetAccountBack.setTextColor(getResources()
                            .getColor(R.color.lightBlue500));
                }
                return false;
            }
        });
        txtForgetAct.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    txtForgetAct.setTextColor(getResources()
                            .getColor(R.color.orange));
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL || motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    txtForgetAct.setTextColor(getResources()
                            .getColor(R.color.white));
                }
                return false;
            }
        });

        txtForgetPwd.setTag(2);
        txtForgetPwd.setOnClickListener(signOnClickListener);
        txtForgetPwd.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    txtForgetPwd.setTextColor(getResources()
                            .getColor(R.color.orange));
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL || motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    txtForgetPwd.setTextColor(getResources()
                            .getColor(R.color.white));
                }
                return false;
            }
        });


        txtForgetPasswordBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetEditStatus();
                rlForgetAccount.setVisibility(View.GONE);
                rlForgetPassword.setVisibility(View.GONE);
                setSignUpLayoutVisible(0);
                rlNPLogin.setVisibility(View.VISIBLE);
                btnNPSignupBack.setVisibility(View.VISIBLE);
                rlRegister.setVisibility(View.GONE);
            }
        });
        txtForgetPasswordBack.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    txtForgetPasswordBack.setTextColor(getResources()
                            .getColor(R.color.lightBlue550));
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL || motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    txtForgetPasswordBack.setTextColor(getResources()
                            .getColor(R.color.lightBlue500));
                }
                return false;
            }
        });

        rgForgetPasswordWay.clearCheck();
        rgForgetPasswordWay.check(rbForgetPasswordEmail.getId());
        rgForgetPasswordWay.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.np_forget_password_email_rb) {
                    VerifySendType = "2";
                    Log.d(TAG, "選定EMAIL");
                }
                if (checkedId == R.id.np_forget_password_phone_rb) {
                    VerifySendType = "1";
                    Log.d(TAG, "選定Phone");
                }
            }
        });

        btnForgetPasswordWaySend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForgetPasswordWhichAccount = etNPForgetPassword.getText().toString().trim();
                if (ForgetPasswordWhichAccount.equals("") == false && ForgetPasswordWhichAccount != null) {
                    if (toollistHttpclient == null) {
                        toollistHttpclient = new ToolListHttpClient(mAct);
                    }
                    toollistHttpclient.toolListHttpConnection(mAct, ToolListCommandType.PasswordForgetVerify, -1, "");

                } else {
                    showToast(NPUtil.getStringFromXml(mAct, "np_forget_password_not_enter_account"));
                }
            }
        });
        btnForgetPasswordWaySend.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    btnForgetPasswordWaySend.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "login_btn_click_bg_9p"));
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL || motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    btnForgetPasswordWaySend.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "login_btn_bg_9p"));
                }
                return false;
            }
        });


        btnForgetPasswordReSendVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (running == false) {
                    if (toollistHttpclient == null) {
                        toollistHttpclient = new ToolListHttpClient(mAct);
                    }
                    toollistHttpclient.toolListHttpConnection(mAct, ToolListCommandType.PasswordForgetVerify, -1, "");

                }
            }
        });
        btnForgetPasswordReSendVerify.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    btnForgetPasswordReSendVerify.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "login_btn_click_bg_9p"));
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL || motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    btnForgetPasswordReSendVerify.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "login_btn_bg_9p"));
                }
                return false;
            }
        });

        btnForgetPasswordVerifySend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForgetPasswordVerify = etForgetPasswordVerify.getText().toString().trim();
                if (ForgetPasswordVerify.equals("") == false && ForgetPasswordVerify != null) {
                    if (toollistHttpclient == null) {
                        toollistHttpclient = new ToolListHttpClient(mAct);
                    }
                    toollistHttpclient.toolListHttpConnection(mAct, ToolListCommandType.ForgetVerifyCheck, -1, "");

                } else {
                    showToast(NPUtil.getStringFromXml(mAct, "np_forget_password_verify_error"));
                }
            }
        });
        btnForgetPasswordVerifySend.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    btnForgetPasswordVerifySend.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "login_btn_click_bg_9p"));
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL || motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    btnForgetPasswordVerifySend.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "login_btn_bg_9p"));
                }
                return false;
            }
        });

        btnNewPasswordCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetEditStatus();
                setSignUpLayoutVisible(1);
                rlNPLogin.setVisibility(View.GONE);
                rlLoading.setVisibility(View.GONE);
                btnNPSignupBack.setVisibility(View.VISIBLE);
                rlForgetAccount.setVisibility(View.GONE);
                rlForgetPassword.setVisibility(View.GONE);
                rlRegister.setVisibility(View.GONE);
                rlPasswordFirst.setVisibility(View.VISIBLE);
                rlPasswordSecond.setVisibility(View.GONE);
                rlPasswordThird.setVisibility(View.GONE);
                rlPasswordFinal.setVisibility(View.GONE);
                isMainPageClose = true;
            }
        });
        btnNewPasswordCancel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    btnNewPasswordCancel.setBackgroundResource(NPUtil.getIDFromDrawable(mAct, "np_dialog_bt_left_click_9p"));
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL || motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    btnNewPasswordCancel.setBackgroundResource(NPUtil.getIDFromDrawable(mAct, "np_dialog_bt_left_9p"));
                }
                return false;
            }
        });

        btnNewPasswordConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String NewPassword = etNewPassword.getText().toString().trim();
                String NewPasswordReenter = etNewPasswordReEnter.getText().toString().trim();

                if (NewPassword.equals("") || NewPassword == null || NewPasswordReenter.equals("") || NewPasswordReenter == null) {

                    if (NewPassword == null || NewPassword.equals("")) {
                        etNewPassword.setHintTextColor(getResources()
                                .getColor(R.color.weak_red));
                        txtPwdChangeWarn.setText(NPUtil.getStringFromXml(mAct, "np_forget_password_change_format_wrong"));
                        showToast(NPUtil.getStringFromXml(mAct, "np_forget_password_change_format_wrong"));
                    } else {
                        if (NewPassword.getBytes().length >= 6 && NewPassword.getBytes().length <= 12) {
                            isRegisterPwdOK = true;
                            txtPwdChangeWarn.setText("");
                            etNewPassword.setHintTextColor(
                                    getResources().getColor(R.color.blueGray200));
                            etNewPassword.setTextColor(
                                    getResources().getColor(R.color.gray300));
                        } else {
                            etNewPassword.setTextColor(getResources()
                                    .getColor(R.color.weak_red));
                            txtPwdChangeWarn.setText(NPUtil.getStringFromXml(mAct, "np_forget_password_change_format_wrong"));
                            showToast(NPUtil.getStringFromXml(mAct, "np_forget_password_change_format_wrong"));
                        }
                    }
                    if (NewPasswordReenter == null || NewPasswordReenter.equals("")) {
                        etNewPasswordReEnter.setHintTextColor(getResources()
                                .getColor(R.color.weak_red));
                        txtPwdChangeCheckWarn.setText(NPUtil.getStringFromXml(mAct, "np_forget_password_change_format_wrong"));
                        showToast(NPUtil.getStringFromXml(mAct, "np_forget_password_change_format_wrong"));
                    } else {
                        if (NewPasswordReenter.getBytes().length >= 6 && NewPasswordReenter.getBytes().length <= 12) {
                            isRegisterPwdOK = true;
                            txtPwdChangeCheckWarn.setText("");
                            etNewPasswordReEnter.setHintTextColor(
                                    getResources().getColor(R.color.blueGray200));
                            etNewPasswordReEnter.setTextColor(
                                    getResources().getColor(R.color.gray300));
                        } else {
                            etNewPasswordReEnter.setTextColor(getResources()
                                    .getColor(R.color.weak_red));
                            txtPwdChangeCheckWarn.setText(NPUtil.getStringFromXml(mAct, "np_forget_password_change_format_wrong"));
                            showToast(NPUtil.getStringFromXml(mAct, "np_forget_password_change_format_wrong"));
                        }
                    }

                } else {
                    if (NewPassword.equals(NewPasswordReenter)) {
                        NewPasswordFinish = NewPassword;
                        if (toollistHttpclient == null) {
                            toollistHttpclient = new ToolListHttpClient(mAct);
                        }
                        toollistHttpclient.toolListHttpConnection(mAct, ToolListCommandType.PasswordModify, -1, "");
                    } else {
                        txtPwdChangeCheckWarn.setText(NPUtil.getStringFromXml(mAct, "np_forget_password_change_not_match"));
                        showToast(NPUtil.getStringFromXml(mAct, "np_forget_password_change_not_match"));
                    }
                }
            }
        });
        btnNewPasswordConfirm.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    btnNewPasswordCancel.setBackgroundResource(NPUtil.getIDFromDrawable(mAct, "np_dialog_bt_left_click_9p"));
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL || motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    btnNewPasswordCancel.setBackgroundResource(NPUtil.getIDFromDrawable(mAct, "np_dialog_bt_left_9p"));
                }
                return false;
            }
        });
        imgForgetNewPwdCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isForgetNewShowPwd == false) {
                    etNewPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    isForgetNewShowPwd = true;
                    imgForgetNewPwdCheck.setBackgroundResource(
                            NPToolUtils.getIDFromDrawable(mAct, "np_account_platform_pwd_check_off_9p"));
                } else {
                    etNewPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    isForgetNewShowPwd = false;
                    imgForgetNewPwdCheck.setBackgroundResource(
                            NPToolUtils.getIDFromDrawable(mAct, "np_account_platform_pwd_check_9p"));
                }
            }
        });
        btnFinalConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetEditStatus();
                setSignUpLayoutVisible(0);
                rlForgetPassword.setVisibility(View.GONE);
                rlRegister.setVisibility(View.GONE);
                rlLoading.setVisibility(View.GONE);
                rlNPLogin.setVisibility(View.VISIBLE);
                rlPasswordFinal.setVisibility(View.GONE);
                rlPasswordFirst.setVisibility(View.VISIBLE);
            }
        });
        btnFinalConfirm.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    btnFinalConfirm.setBackgroundResource(NPUtil.getIDFromDrawable(mAct, "np_dialog_bt_left_click_9p"));
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL || motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    btnFinalConfirm.setBackgroundResource(NPUtil.getIDFromDrawable(mAct, "np_dialog_bt_left_9p"));
                }
                return false;
            }
        });

        txtRegister.setTag(3);
        txtRegister.setOnClickListener(signOnClickListener);
        txtRegister.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    txtRegister.setTextColor(getResources()
                            .getColor(R.color.orange));
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL || motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    txtRegister.setTextColor(getResources()
                            .getColor(R.color.white));
                }
                return false;
            }
        });

        llRegisterPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isRegisterPrivacyAgree) {
                    imgRegisterPrivacy.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "vipcheckbox"));
                    isRegisterPrivacyAgree = false;
                } else {
                    imgRegisterPrivacy.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "vipcheckbox_tick"));
                    isRegisterPrivacyAgree = true;

                }

            }
        });

        txtRegisterPrivacy.setText(Html.fromHtml(privacyContent));
        txtRegisterPrivacy.setMovementMethod(LinkMovementMethod.getInstance());

        etRegisterAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus == false) {
                    closesoftkeyboard(v);
                }
            }
        });

        etRegisterPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus == false) {
                    closesoftkeyboard(v);
                }
            }
        });

        etRegisterCheckPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus == false) {
                    closesoftkeyboard(v);
                }
            }
        });

        imgRegisterPwdCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isRegisterShowPwd == false) {
                    etRegisterPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    isRegisterShowPwd = true;
                    imgRegisterPwdCheck.setBackgroundResource(
                            NPToolUtils.getIDFromDrawable(mAct, "np_account_platform_pwd_check_off_9p"));
                } else {
                    etRegisterPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    isRegisterShowPwd = false;
                    imgRegisterPwdCheck.setBackgroundResource(
                            NPToolUtils.getIDFromDrawable(mAct, "np_account_platform_pwd_check_9p"));


                }
            }
        });

        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String NPRegAccount = etRegisterAccount.getText().toString().trim();
                String NPRegPassword = etRegisterPwd.getText().toString().trim();
                String NPRegPasswordCheck = etRegisterCheckPwd.getText().toString().trim();

                if (NPRegAccount == null || NPRegAccount.equals("")) {
                    isRegisterAccountOK = false;
                    etRegisterAccount.setHintTextColor(getResources()
                            .getColor(R.color.weak_red));
                    txtRegisterActWarn.setText(NPUtil.getStringFromXml(mAct, "np_register_aldatia_account_format_wrong"));
                    showToast(NPUtil.getStringFromXml(mAct, "np_register_aldatia_account_format_wrong"));

                } else {
                    if (NPRegAccount.getBytes().length >= 8 && NPRegAccount.getBytes().length <= 20) {
                        isRegisterAccountOK = true;
                        txtRegisterActWarn.setText("");
                        etRegisterAccount.setHintTextColor(
                                getResources().getColor(R.color.blueGray200));
                        etRegisterAccount.setTextColor(
                                getResources().getColor(R.color.gray300));

                    } else {
                        isRegisterAccountOK = false;
                        etRegisterAccount.setTextColor(getResources()
                                .getColor(R.color.weak_red));
                        txtRegisterActWarn.setText(NPUtil.getStringFromXml(mAct, "np_register_aldatia_account_format_wrong"));
                        showToast(NPUtil.getStringFromXml(mAct, "np_register_aldatia_account_format_wrong"));
                        NPRegAccount = "";
                        NPRegPassword = "";
                        NPRegPasswordCheck = "";
                    }
                }
                if (NPRegPassword == null || NPRegPassword.equals("")) {
                    etRegisterPwd.setHintTextColor(getResources()
                            .getColor(R.color.weak_red));
                    txtRegisterPwdWarn.setText(NPUtil.getStringFromXml(mAct, "np_forget_password_change_content"));
                    showToast(NPUtil.getStringFromXml(mAct, "np_forget_password_change_content"));
                } else {
                    if (NPRegPassword.getBytes().length >= 6 && NPRegPassword.getBytes().length <= 12) {
                        isRegisterPwdOK = true;
                        txtRegisterPwdWarn.setText("");
                        etRegisterPwd.setHintTextColor(
                                getResources().getColor(R.color.blueGray200));
                        etRegisterPwd.setTextColor(
                                getResources().getColor(R.color.gray300));
                    } else {
                        etRegisterPwd.setTextColor(getResources()
                                .getColor(R.color.weak_red));
                        txtRegisterPwdWarn.setText(NPUtil.getStringFromXml(mAct, "np_forget_password_change_content"));
                        showToast(NPUtil.getStringFromXml(mAct, "np_forget_password_change_content"));
                        NPRegPassword = "";
                        NPRegPasswordCheck = "";
                        NPRegAccount = "";
                    }
                }
                if (NPRegPasswordCheck == null || NPRegPasswordCheck.equals("")) {
                    etRegisterCheckPwd.setHintTextColor(getResources()
                            .getColor(R.color.weak_red));
                } else {
                    if (NPRegPasswordCheck.getBytes().length >= 6 && NPRegPasswordCheck.getBytes().length <= 12) {
                        isRegisterPwdCheckOK = true;
                        etRegisterCheckPwd.setHintTextColor(
                                getResources().getColor(R.color.blueGray200));
                        etRegisterCheckPwd.setTextColor(
                                getResources().getColor(R.color.gray300));
                    } else {
                        etRegisterCheckPwd.setTextColor(getResources()
                                .getColor(R.color.weak_red));
                        txtRegisterPwdCheckWarn.setText(NPUtil.getStringFromXml(mAct, "np_forget_password_change_content"));
                        showToast(NPUtil.getStringFromXml(mAct, "np_forget_password_change_content"));
                        NPRegPasswordCheck = "";
                        NPRegPassword = "";
                        NPRegAccount = "";
                    }
                }
                String Spassword = "";
                try {
                    Spassword = LocalData.encryptLogin(NPRegPassword, "AES_KEY_16_CHARS", "AES_IV__16_CHARS");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (isRegisterPrivacyAgree) {
                    txtRegisterPrivacyWarn.setText("");
                    if (NPRegPasswordCheck.equals(NPRegPassword) && NPRegPassword.equals("") == false && NPRegPasswordCheck.equals("") == false) {
                        etRegisterPwd.setTextColor(getResources()
                                .getColor(R.color.gray300));
                        etRegisterCheckPwd.setTextColor(getResources()
                                .getColor(R.color.gray300));
                        if (isRegisterAccountOK && isRegisterPwdOK && isRegisterPwdCheckOK) {
                            txtRegisterActWarn.setText("");
                            txtRegisterPwdWarn.setText("");
                            txtRegisterPwdCheckWarn.setText("");
                            rlLoading.setVisibility(View.VISIBLE);
                            rlRegister.setVisibility(View.GONE);
                            NPRegisterAccount = NPRegAccount;
                            NPRegisterPassword = NPRegPassword;
                            aldaTiaApiConnection(
                                    AuthCommandType.NPMemberRegister,
                                    "",
                                    "9S",
                                    NPRegAccount,
                                    Spassword
                            );
                        }
                    } else {
                        etRegisterPwd.setTextColor(getResources()
                                .getColor(R.color.weak_red));
                        etRegisterCheckPwd.setTextColor(getResources()
                                .getColor(R.color.weak_red));
                        txtRegisterPwdCheckWarn.setText(NPUtil.getStringFromXml(mAct, "np_register_fail_password_unmatch"));
                        showToast(NPUtil.getStringFromXml(mAct, "np_register_fail_password_unmatch"));
                    }
                } else {
                    txtRegisterPrivacyWarn.setText(NPUtil.getStringFromXml(mAct, "np_register_fail_agree_register"));
                    showToast(NPUtil.getStringFromXml(mAct, "np_register_fail_agree_register"));
                }
            }
        });

        btnRegister.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    btnRegister.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "login_btn_click_bg_9p"));
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL || motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    btnRegister.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "login_btn_bg_9p"));
                }
                return false;
            }
        });

        txtRegisterBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etRegisterAccount.setText("");
                etRegisterPwd.setText("");
                etRegisterCheckPwd.setText("");
                etRegisterAccount.setHintTextColor(getResources()
                        .getColor(R.color.blueGray200));
                etRegisterPwd.setHintTextColor(getResources()
                        .getColor(R.color.blueGray200));
                etRegisterCheckPwd.setHintTextColor(getResources()
                        .getColor(R.color.blueGray200));
                etRegisterAccount.setTextColor(getResources()
                        .getColor(R.color.gray300));
                etRegisterPwd.setTextColor(getResources()
                        .getColor(R.color.gray300));
                etRegisterCheckPwd.setTextColor(getResources()
                        .getColor(R.color.gray300));
                txtRegisterActWarn.setText("");
                txtRegisterPwdWarn.setText("");
                txtRegisterPwdCheckWarn.setText("");
                setSignUpLayoutVisible(0);
                rlNPLogin.setVisibility(View.VISIBLE);
                btnNPSignupBack.setVisibility(View.VISIBLE);
                rlRegister.setVisibility(View.GONE);
            }
        });
        txtRegisterBack.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    txtRegisterBack.setTextColor(getResources()
                            .getColor(R.color.lightBlue550));
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL || motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    txtRegisterBack.setTextColor(getResources()
                            .getColor(R.color.lightBlue500));
                }
                return false;
            }
        });


        imgWarning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "signinWarning");
            }
        });
    }

}
