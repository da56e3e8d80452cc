package com.aldatia.authclient_three;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.aldatia.auth.util.NPUtil;
import com.aldatia.toollist_three.tool.ToolListHttpClient;

import java.util.ArrayList;

/**
 * One dialog hosts the login, fast-login, register, forgot-account and forgot-password pages as
 * sibling RelativeLayouts in a single inflated layout. It switches pages by toggling their
 * visibility, so showing a page means hiding the one that was visible.
 */
public class NPSignUpDialogFragment extends DialogFragment {
    /**
     * CBC needs a 16-byte IV. With UTF-8, these 16 ASCII characters give 16 bytes each for the IV
     * and the key, which makes the key 128 bits.
     */
    private static final String AES_IV = "AES_IV_16_CHARS_";
    private static final String AES_KEY = "AES_KEY_16_CHARS";
    private static final String aesEncryptionAlgorithm = "AES";
    private static final String characterEncoding = "UTF-8";
    private static final String cipherTransformation = "AES/CBC/PKCS5Padding";
    private Toast mToast;
    private String TAG = "NPSignUpDialog";
    private Activity mAct;
    private RelativeLayout rlLogin;
    private RelativeLayout rlNPLogin;
    private RelativeLayout rlRegister;
    private RelativeLayout rlLoading;
    private RelativeLayout rlGooglesignup;
    private RelativeLayout rlNPFastLogin;
    /**
     * These static fields are shared by every instance of this dialog and keep their values for
     * the life of the process. Dismissing or recreating the fragment does not reset them.
     */
    public static String DeleteOpenID = "";
    public static String DeleteOpenIDChannel = "";
    public static String RecoveryOpenID = "";
    public static String RecoveryOpenIDChannel = "";
    public static String VerifyToken = "";
    public static String ForgetPasswordVerify = "";
    public static String ForgetPasswordWhichAccount = "";
    public static String NewPasswordFinish = "";
    Context context;
    private RelativeLayout rlApplesignup;
    private RelativeLayout rlNpsignup;
    private RelativeLayout rlNpfastregister;
    private RelativeLayout rlSignUpfuntion;
    private RelativeLayout rlForgetAccount;
    private RelativeLayout rlForgetPassword;
    private TextView txtForgetAct;
    private TextView txtRegister;
    private TextView txtForgetPasswordCountdown;
    private Button btnBind;
    private Button btnclose;
    private Button btnNPSignupBack;
    private Button btnNPFastLogin;
    private Button btnNPLogin;
    private Button btnRegister;
    private Button btnForgetAaccountSend;
    private Button btnForgetPasswordWaySend;
    private Button btnForgetPasswordReSendVerify;
    private Button btnForgetPasswordVerifySend;
    private Button btnNewPasswordCancel;
    private Button btnNewPasswordConfirm;
    private Button btnFinalConfirm;
    private EditText etNPFastAccount;
    private EditText etNPFastPwd;
    private EditText etNPAccount;
    private EditText etNPPwd;
    private EditText etRegisterAccount;
    private EditText etRegisterPwd;
    private EditText etRegisterCheckPwd;
    private EditText etNPForgetAccount;
    private EditText etNPForgetPassword;
    private EditText etForgetPasswordVerify;
    private EditText etNewPassword;
    private EditText etNewPasswordReEnter;
    private TextView txtContent;
    private TextView txtPrivacy;
    private TextView txtwarn;
    private TextView txtForgetPwd;
    private TextView txtForgetAccountBack;
    private TextView txtForgetPasswordBack;
    private TextView txtNPLoginWarn;
    private TextView txtRegisterActWarn;//註冊頁面帳號警語
    private TextView txtRegisterPwdWarn;//註冊頁面密碼警語
    private TextView txtRegisterPwdCheckWarn;//註冊頁面確認密碼警語
    private TextView txtRegisterPrivacyWarn;//註冊頁面確認夾
    private TextView txtPwdChangeWarn;
    private TextView txtPwdChangeCheckWarn;
    private TextView txtNPFastRegister;
    private TextView txtRegisterBack;
    private TextView txtRegisterPrivacy;
    private ImageView imgLoginPrivacy;
    private ImageView imgRegisterPrivacy;
    private ImageView imgLoginPwdCheck;
    private ImageView imgRegisterPwdCheck;
    private ImageView imgForgetNewPwdCheck;
    private LinearLayout llLoginPrivacy;
    private LinearLayout llRegisterPrivacy;
    private RadioGroup rgForgetPasswordWay;
    private RadioButton rbForgetPasswordEmail;
    private RadioButton rbForgetPasswordPhone;
    private RelativeLayout rlPasswordFirst;
    private RelativeLayout rlPasswordSecond;
    private RelativeLayout rlPasswordThird;
    private RelativeLayout rlPasswordFinal;
    private CustomDialogV4 InternetCustomDialog = null;
    private CustomDialogV4 loginCustomDialog = null;
    private ImageView imgWarning;
    public OnNPSignupListener mlistener = null;
    private NPPlayGameSDK.onAccountSwitchListener accountSwitchListener = null;
    private OnSignInListener signInListener = null;

    private ToolListHttpClient toollistHttpclient;

    private String openID = "";
    private String userName = "";
    private String userEmail = "";
    private FirebaseAuth mAuth;
    private static int GP_SIGN_IN = 6001;
    private GoogleSignInClient mGoogleSignInClient;
    private boolean isFirstOpenidLogin = false;
    AuthHttpClient authhttpclient = null;
    private static final String GooglePlayStorePackageNameOld = "com.google.market";
    private static final String GooglePlayStorePackageNameNew = "com.android.vending";
    NPPlayGameSDK npPlayGameSDK;
    private int npOrientation = 0;
    /**
     * Both privacy checkboxes start as agreed.
     */
    private boolean isLoginPrivacyAgree = true;
    private boolean isRegisterPrivacyAgree = true;
    private boolean isAutoRegister = false;
    private boolean isLoginAccountOK = false;
    private boolean isLoginPwdOK = false;
    private boolean isRegisterAccountOK = false;
    private boolean isRegisterPwdOK = false;
    private boolean isRegisterPwdCheckOK = false;
    /**
     * Stays true while the main page is shown. Every branch of signOnClickListener sets it to
     * false when it opens a sub-page.
     */
    private boolean isMainPageClose = true;
    private String NPFRAccount = "";//快登的帳密
    private String NPFRPassword = "";//快登的密碼
    private String NPLoginAccount = "";//登入的帳密
    private String NPLoginPassword = "";//登入的密碼
    private boolean isLoginShowPwd = false;//登入密碼是否顯示
    private String NPRegisterAccount = "";//註冊的帳密(email)
    private String NPRegisterPassword = "";//註冊的密碼
    private boolean isRegisterShowPwd = false;//註冊密碼是否顯示
    private boolean isForgetAccount = false;
    private boolean running = true;//倒數計時
    private boolean isForgetPassword = false;
    private boolean isForgetNewShowPwd = false;//忘記密碼第三步驟 判斷新的密碼是否顯示密碼
    private static String SendAddress = "" ;
    public static String VerifySendType ="2";
    public static String ForgetAccountemailCheck = "";
    public final static String NewNPChannel = "9S";
    public final static String NewGoogleOpenIDChannel = "Google";
    public final static String NewAppleOpenIDChannel = "Apple";
    private boolean isRecovery = false;

    private long lastClickTime = 0;//判斷連點

    private static final int LIMIT_TIME = 60;
    /**
     * This is the Message.what value the Handler checks for. Senders must use this same constant,
     * and only its uniqueness matters.
     */
    private static final int UPDATE_TIME = 888;

    private long minute = 0;
    private long second;

    private Button btnConfirm;

    ArrayList<View> viewList;

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Integer tag = (Integer) v.getTag();
        }
    };

    // Refreshes the countdown display when an UPDATE_TIME message arrives
    Handler Handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only UPDATE_TIME refreshes the countdown. Any other message goes straight to the
            // base class.
            if (msg.what == UPDATE_TIME) {
                setTime(minute, second);
            }
            super.handleMessage(msg);
        }
    };

    // Tag 1: forget account, 2: forget password, 3: register
    private View.OnClickListener signOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int tag = (Integer) v.getTag();
            if (tag == 1) {
                isMainPageClose = false;
                resetEditStatus();
                rlNPLogin.setVisibility(View.GONE);
                rlForgetAccount.setVisibility(View.VISIBLE);
            } else if (tag == 2) {
                isMainPageClose = false;
                resetEditStatus();
                rlNPLogin.setVisibility(View.GONE);
                rlPasswordFirst.setVisibility(View.VISIBLE);
                // The first step is made visible together with its container, so the
                // forgot-password flow always opens on step one.
                rlForgetPassword.setVisibility(View.VISIBLE);
            } else if (tag == 3) {
                isMainPageClose = false;
                // Typed login input and its warning are cleared before leaving for register, so
                // they are not shown again when coming back.
                etNPAccount.setText("");
                etNPPwd.setText("");
                txtNPLoginWarn.setText("");
                resetEditStatus();
                setSignUpLayoutVisible(View.VISIBLE);
                rlNPLogin.setVisibility(View.GONE);
                btnNPSignupBack.setVisibility(View.VISIBLE);
                rlRegister.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * No arguments Bundle is set, so all state lives in fields. When the system recreates the
     * fragment, it uses the empty constructor and these fields start from their defaults.
     */
    public static NPSignUpDialogFragment newInstance() {
        NPSignUpDialogFragment fragment = new NPSignUpDialogFragment();
        return fragment;
    }

    /**
     * nReturnCode, strProcName and bdMessage carry the result of a sign-in step to the caller.
     */
    public interface OnSignInListener {
        void event(final int nReturnCode, final String strProcName, final Bundle bdMessage);
    }

    public interface OnNPSignupListener {
        void event(final int nReturnCode, final String strProcName, final Bundle bdMessage);
    }

    public interface OnGPSignButtonListener {
        void onClick(View v);
    }

    public interface OnAPPLESignButtonListener {
        void onClick(View v);
    }

    public interface OnConfirmButtonListener {
        void onClick(View v);
    }

    public interface OnCancelButtonListener {
        void onClick(View v);
    }

    private OnGPSignButtonListener gpSignButtonListener = null;

    private OnAPPLESignButtonListener appleSignButtonListener = null;

    private OnConfirmButtonListener confirmButtonListener = null;

    private OnCancelButtonListener cancelButtonListener = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(" NPSignUpDialog", "onCreate");
        // Back presses and outside touches do not dismiss the dialog. It closes only through its
        // own controls.
        setCancelable(false);
        mAct = getActivity();
        npPlayGameSDK = NPPlayGameSDK.getInstance();
        String webClientId = "";
        // If the resource lookup throws, the exception is swallowed and webClientId keeps its
        // initial value, which is then passed to requestIdToken.
        try {
            webClientId = getStringResourceByName(
                    "default_web_client_id");
        } catch (Exception e) {
        }

        // The HTTP clients are built once per fragment instance in onCreate. That is before
        // onCreateView, so they exist before any view is inflated.
        createAuthHttpClient();
        createForgetAccountHttpClient();
        createForgetPasswordVerifyHttpClient();
        createRecoveryHttpClient();
        createPasswordModifyHttpClient();

        mAuth = FirebaseAuth.getInstance();

        // requestIdToken makes Google Sign-In return an ID token for the given web client id.
        // requestEmail adds the account email to the sign-in result.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(webClientId)
                .requestEmail()
                .build();
        // getActivity() is non-null in onCreate because the fragment is already attached.
        mGoogleSignInClient = GoogleSignIn.getClient(mAct, gso);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(" NPSignUpDialog", "onCreateView");
        // ColorDrawable(0) is fully transparent (ARGB 0), so only the inflated layout's own
        // background is drawn.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Layout and view ids are looked up by name string instead of R constants. A renamed XML
        // resource is therefore only noticed at runtime.
        View view = inflater.inflate(NPUtil.getIDFromLayout(getActivity(), "np_signin_dialog"), container, false);
        viewList = new ArrayList<View>();
        viewList.add(view);

        rlLogin = (RelativeLayout) view.findViewById(NPUtil.getIDFromID(getActivity(), "login_rl"));
        // Only the main login page is forced visible here. Every other page keeps the visibility
        // set in the XML.
        rlLogin.setVisibility(View.VISIBLE);
        rlNPFastLogin = (RelativeLayout) view.findViewById(NPUtil.getIDFromID(getActivity(), "np_fastlogin_rl"));
        rlNPLogin = (RelativeLayout) view.findViewById(NPUtil.getIDFromID(getActivity(), "np_login_rl"));
        rlRegister = (RelativeLayout) view.findViewById(NPUtil.getIDFromID(getActivity(), "np_register_rl"));
        rlLoading = (RelativeLayout) view.findViewById(NPUtil.getIDFromID(getActivity(), "np_loading_rl"));
        rlGooglesignup = (RelativeLayout) view.findViewById(NPUtil.getIDFromID(getActivity(), "google_signup_rl"));
        rlApplesignup = (RelativeLayout) view.findViewById(NPUtil.getIDFromID(getActivity(), "apple_signup_rl"));
        rlNpsignup = (RelativeLayout) view.findViewById(NPUtil.getIDFromID(getActivity(), "np_signup_rl"));
        rlNpfastregister = (RelativeLayout) view.findViewById(NPUtil.getIDFromID(getActivity(), "np_fastregister_rl"));
        rlSignUpfuntion = (RelativeLayout) view.findViewById(NPUtil.getIDFromID(getActivity(), "np_signup_funtion_rl"));
        rlForgetAccount = view.findViewById(NPUtil.getIDFromID(getActivity(),"np_forget_account_rl"));
        rlForgetPassword = view.findViewById(NPUtil.getIDFromID(getActivity(),"np_forget_password_rl"));

        rlPasswordFirst = view.findViewById(NPUtil.getIDFromID(getActivity(),"np_forget_password_first_step_rl"));
        rlPasswordSecond = view.findViewById(NPUtil.getIDFromID(getActivity(),"np_forget_password_second_step_rl"));
        rlPasswordThird = view.findViewById(NPUtil.getIDFromID(getActivity(),"np_forget_password_third_step_rl"));
        rlPasswordFinal = view.findViewById(NPUtil.getIDFromID(getActivity(),"np_forget_password_final_step_rl"));

        llLoginPrivacy = view.findViewById(NPUtil.getIDFromID(getActivity(), "np_privacy_ll"));
        llRegisterPrivacy = view.findViewById(NPUtil.getIDFromID(getActivity(), "np_register_privacy_ll"));

        btnConfirm = view.findViewById(NPUtil.getIDFromID(getActivity(), "np_into_signin_bind_btn"));
        btnBind = view.findViewById(NPUtil.getIDFromID(getActivity(), "np_signin_bind_btn"));
        btnclose = view.findViewById(NPUtil.getIDFromID(getActivity(), "np_close_signin_bind_btn"));
        btnNPSignupBack = view.findViewById(NPUtil.getIDFromID(getActivity(), "np_signup_back"));
        btnNPFastLogin = view.findViewById(NPUtil.getIDFromID(getActivity(), "np_fast_login_btn"));
        btnNPLogin = view.findViewById(NPUtil.getIDFromID(getActivity(), "np_login_btn"));
        btnRegister = view.findViewById(NPUtil.getIDFromID(getActivity(), "np_register_btn"));
        btnForgetAaccountSend = view.findViewById(NPUtil.getIDFromID(getActivity(), "np_forget_account_send_btn"));
        btnForgetPasswordWaySend = view.findViewById(NPUtil.getIDFromID(getActivity(), "np_forget_password_way_send_btn"));
        btnForgetPasswordReSendVerify = view.findViewById(NPUtil.getIDFromID(getActivity(), "np_forget_password_verify_resend_btn"));
        btnForgetPasswordVerifySend = view.findViewById(NPUtil.getIDFromID(getActivity(), "np_forget_password_verify_btn"));
        btnNewPasswordCancel = view.findViewById(NPUtil.getIDFromID(getActivity(), "np_forget_new_password_cancel_btn"));
        btnNewPasswordConfirm = view.findViewById(NPUtil.getIDFromID(getActivity(), "np_forget_new_password_confirm_btn"));
        btnFinalConfirm = view.findViewById(NPUtil.getIDFromID(getActivity(), "np_forget_password_final_confirm"));


        rgForgetPasswordWay = view.findViewById(NPUtil.getIDFromID(getActivity(), "np_forget_password_rg"));
        rbForgetPasswordEmail = view.findViewById(NPUtil.getIDFromID(getActivity(), "np_forget_password_email_rb"));
        rbForgetPasswordPhone = view.findViewById(NPUtil.getIDFromID(getActivity(), "np_forget_password_phone_rb"));

        imgWarning = (ImageView) view.findViewById(NPUtil.getIDFromID(getActivity(), "bind_warning_img"));

        imgLoginPrivacy = view.findViewById(NPUtil.getIDFromID(getActivity(), "np_privacy_img"));
        imgRegisterPrivacy = view.findViewById(NPUtil.getIDFromID(getActivity(), "np_register_privacy_iv"));
        imgLoginPwdCheck = view.findViewById(NPUtil.getIDFromID(getActivity(), "np_signup_password_check_iv"));
        imgRegisterPwdCheck = view.findViewById(NPUtil.getIDFromID(getActivity(), "np_register_password_check_iv"));
        imgForgetNewPwdCheck = view.findViewById(NPUtil.getIDFromID(getActivity(), "np_forget_new_password_check_iv"));

        txtContent = (TextView) view.findViewById(NPUtil.getIDFromID(getActivity(), "bind_content"));
        txtPrivacy = view.findViewById(NPUtil.getIDFromID(getActivity(), "np_privacy_content"));
        // The privacy text is white whatever color the layout declares.
        txtPrivacy.setTextColor(Color.WHITE);
        txtwarn = view.findViewById(NPUtil.getIDFromID(getActivity(), "np_main_warn_tv"));
        txtNPFastRegister = view.findViewById(NPUtil.getIDFromID(getActivity(), "np_fastregister_tv"));
        txtNPLoginWarn = view.findViewById(NPUtil.getIDFromID(getActivity(), "np_np_login_warn_tv"));
        txtForgetPwd = view.findViewById(NPUtil.getIDFromID(getActivity(), "np_signup_forget_password_tv"));
        txtForgetAct = view.findViewById(NPUtil.getIDFromID(getActivity(), "np_signup_forget_account_tv"));
        txtRegister = view.findViewById(NPUtil.getIDFromID(getActivity(), "np_signup_register_tv"));
        txtRegisterBack = view.findViewById(NPUtil.getIDFromID(getActivity(), "np_register_back_tv"));
        txtRegisterPrivacy = view.findViewById(NPUtil.getIDFromID(getActivity(), "np_register_privacy_tv"));
        txtRegisterActWarn = view.findViewById(NPUtil.getIDFromID(getActivity(), "np_register_account_warn_tv"));
        txtRegisterPwdWarn = view.findViewById(NPUtil.getIDFromID(getActivity(), "np_register_password_warn_tv"));
        txtRegisterPwdCheckWarn = view.findViewById(NPUtil.getIDFromID(getActivity(), "np_register_password_check_warn_tv"));
        txtRegisterPrivacyWarn = view.findViewById(NPUtil.getIDFromID(getActivity(),"np_register_privacy_warn_tv"));
        txtForgetAccountBack = view.findViewById(NPUtil.getIDFromID(getActivity(),"np_forget_account_back_tv"));
        txtForgetPasswordBack = view.findViewById(NPUtil.getIDFromID(getActivity(),"np_forget_password_back_tv"));
        txtForgetPasswordCountdown = view.findViewById(NPUtil.getIDFromID(getActivity(),"np_forget_password_conuntdown_content"));
        txtPwdChangeWarn = view.findViewById(NPUtil.getIDFromID(getActivity(),"np_forget_password_change_warn"));
        txtPwdChangeCheckWarn = view.findViewById(NPUtil.getIDFromID(getActivity(),"np_forget_password_check_warn"));


        etNPFastAccount = view.findViewById(NPUtil.getIDFromID(getActivity(), "np_fast_signup_account_et"));
        etNPFastPwd = view.findViewById(NPUtil.getIDFromID(getActivity(), "np_fast_signup_password_et"));
        etNPAccount = view.findViewById(NPUtil.getIDFromID(getActivity(), "np_signup_account_et"));
        etNPPwd = view.findViewById(NPUtil.getIDFromID(getActivity(), "np_signup_password_et"));
        etRegisterAccount = view.findViewById(NPUtil.getIDFromID(getActivity(), "np_register_account_et"));
        etRegisterPwd = view.findViewById(NPUtil.getIDFromID(getActivity(), "np_register_password_et"));
        etRegisterCheckPwd = view.findViewById(NPUtil.getIDFromID(getActivity(), "np_register_check_password_et"));
        etNPForgetAccount = view.findViewById(NPUtil.getIDFromID(getActivity(), "np_forget_account_email_et"));
        etNPForgetPassword = view.findViewById(NPUtil.getIDFromID(getActivity(), "np_forget_password_account_et"));
        etForgetPasswordVerify = view.findViewById(NPUtil.getIDFromID(getActivity(), "np_forget_password_verify_edit_et"));
        etNewPassword = view.findViewById(NPUtil.getIDFromID(getActivity(), "np_forget_password_new_enter_et"));
        etNewPasswordReEnter = view.findViewById(NPUtil.getIDFromID(getActivity(), "np_forget_password_reenter_et"));

        // Android only accepts a window feature request before content is set on the dialog
        // window. DialogFragment sets the view returned here as that content after onCreateView
        // returns, so this call must stay in this method. Moving it later throws at runtime.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        return view;
    }


}
