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
import android.content.Intent;
import android.text.Html;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.OAuthProvider;
import com.google.firebase.auth.UserInfo;
import com.aldatia.toollist_three.tool.NPToolUtils;
import com.aldatia.toollist_three.tool.ToolListCommandType;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import java.util.List;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.GoogleAuthProvider;
import com.aldatia.auth.util.NPDebugLogUtils;
import com.aldatia.toollist_three.tool.NPResolutionCounter;
import android.text.InputType;
import com.aldatia.asniceplayfcmclient.NPFirebaseLocalData;
import com.aldatia.auth.util.NPGameLog;
import com.aldatia.toollist_three.tool.NPBDGiftDialog;
import java.util.Calendar;
import org.json.JSONArray;
import org.json.JSONObject;
import android.annotation.SuppressLint;
import android.net.Uri;
import android.util.Base64;
import android.view.Gravity;
import com.aldatia.niceplayevent.AldaTiaEvent;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class NPSignUpDialogFragment extends DialogFragment {
    private static final String AES_IV = "AES_IV_16_CHARS_";
    private static final String AES_KEY = "AES_KEY_16_CHARS";
    private static final String aesEncryptionAlgorithm = "AES";
    private static final String characterEncoding = "UTF-8";
    private static final String cipherTransformation = "AES/CBC/PKCS5Padding";
    /**
     * Holds the toast now on screen. showToast keeps it set for 2 s and clears it from a delayed
     * runnable, so repeated warnings in that window do not stack new toasts.
     */
    private Toast mToast;
    private String TAG = "NPSignUpDialog";
    /**
     * Activity captured in onCreate and used as the Context for resources, LocalData, dialogs and
     * requests. HTTP callbacks read this same field when they build dialogs and save data.
     */
    private Activity mAct;
    /**
     * rlLogin is the main entry panel that setSignUpLayoutVisible collapses or restores. The other
     * RelativeLayouts are sub-panels in the same layout (native login, register, loading spinner,
     * provider buttons, quick login, forgot account, password reset), and the handlers show one at
     * a time by toggling visibility.
     */
    private RelativeLayout rlLogin;
    private RelativeLayout rlNPLogin;
    private RelativeLayout rlRegister;
    private RelativeLayout rlLoading;
    private RelativeLayout rlGooglesignup;
    private RelativeLayout rlNPFastLogin;
    /**
     * Id and channel of an account found to be pending deletion. processDeleteJsonData takes them
     * from an OpenID login reply and also saves them to LocalData when they are non-empty.
     */
    public static String DeleteOpenID = "";
    public static String DeleteOpenIDChannel = "";
    /**
     * OpenID and channel returned by a successful recovery. The button of the type-3 dialog in
     * showLoginCustomDialog logs in again with them.
     */
    public static String RecoveryOpenID = "";
    public static String RecoveryOpenIDChannel = "";
    /**
     * Token from a verified password-reset code, set by processVerifyJsonData. Like the fields
     * below it, it is public and static, and the ToolListHttpClient calls in this class pass no
     * payload, so the request values exist only in these fields.
     */
    public static String VerifyToken = "";
    /**
     * Verification code typed on password-reset step two, stored just before the ForgetVerifyCheck
     * request.
     */
    public static String ForgetPasswordVerify = "";
    /**
     * Account typed on password-reset step one, stored before each PasswordForgetVerify request.
     * The resend button sends the same request again without re-reading the field.
     */
    public static String ForgetPasswordWhichAccount = "";
    /**
     * New password confirmed on step three, stored just before the PasswordModify request.
     */
    public static String NewPasswordFinish = "";
    /**
     * Set in onAttach, which the fragment lifecycle runs before onCreate, so
     * getStringResourceByName can already use it inside onCreate.
     */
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
    /**
     * Network-error dialog. showInternetCustomDialog creates it on first use and reconfigures the
     * same instance on later calls.
     */
    private CustomDialogV4 InternetCustomDialog = null;
    /**
     * Current result or error dialog. The HTTP listeners replace it with a fresh CustomDialogV4
     * before each showLoginCustomDialog call, and several button handlers set it to null after
     * dismissing. showErrorDialog and processDeleteJsonData test for null to decide whether to
     * build the next one on the UI thread.
     */
    private CustomDialogV4 loginCustomDialog = null;
    private ImageView imgWarning;
    public OnNPSignupListener mlistener = null;
    private NPPlayGameSDK.onAccountSwitchListener accountSwitchListener = null;
    /**
     * Receives the outcome of the dialog: code 1 with a result Bundle on login, code 2 for a user
     * close or an account-switch request, and code 11 after the deleted-account path logs out. It
     * is invoked without a null check, so setSignINListener must be called before the user can
     * reach any of these paths.
     */
    private OnSignInListener signInListener = null;

    /**
     * One client shared by the four create* methods called in onCreate, each attaching a different
     * listener type to it. The click handlers construct a new one only if the field is still null.
     */
    private ToolListHttpClient toollistHttpclient;

    /**
     * Identity of the account being logged in. Google fills these from the sign-in account, Apple
     * from the provider profile, and the native path sets openID from the member-login reply.
     * processAuthJsonData compares openID with the stored value and saves all three.
     */
    private String openID = "";
    private String userName = "";
    private String userEmail = "";
    private FirebaseAuth mAuth;
    /**
     * Request code passed to startActivityForResult for the Google sign-in intent and matched
     * again in onActivityResult.
     */
    private static int GP_SIGN_IN = 6001;
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Set when no OpenID was stored before this login, so processAuthJsonData sends the
     * first-login action log and then clears the flag.
     */
    private boolean isFirstOpenidLogin = false;
    AuthHttpClient authhttpclient = null;
    private static final String GooglePlayStorePackageNameOld = "com.google.market";
    private static final String GooglePlayStorePackageNameNew = "com.android.vending";
    NPPlayGameSDK npPlayGameSDK;
    /**
     * Orientation used for the birthday gift dialog: 1 for portrait, 0 for landscape. Only
     * setHelmetInfo changes it, so it stays 0 unless that method runs.
     */
    private int npOrientation = 0;
    /**
     * Both privacy checkboxes start ticked. The login flag gates each entry button on the main
     * panel at click time; the register flag gates only the register request.
     */
    private boolean isLoginPrivacyAgree = true;
    private boolean isRegisterPrivacyAgree = true;
    /**
     * Marks that the current native login follows a quick registration. The NPMemberLogin branch
     * and processAuthJsonData then copy the quick-login credentials, not the registered ones, into
     * NPLoginAccount and NPLoginPassword; processAuthJsonData resets it after saving a native
     * binding.
     */
    private boolean isAutoRegister = false;
    /**
     * Per-field results of the last validation in the login and register handlers. They persist
     * between clicks. On the register path a later invalid entry is also stopped by the emptied
     * strings and the match check, not by these flags alone.
     */
    private boolean isLoginAccountOK = false;
    private boolean isLoginPwdOK = false;
    private boolean isRegisterAccountOK = false;
    private boolean isRegisterPwdOK = false;
    private boolean isRegisterPwdCheckOK = false;
    /**
     * True while the main panel is on screen; the back button then closes the dialog instead of
     * returning to it. Each handler that opens a sub-panel clears it.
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
    /**
     * Loop flag for the countdown thread. setTime clears it when the count reaches zero, and the
     * resend button sends a request only while it is false.
     */
    private boolean running = true;//倒數計時
    private boolean isForgetPassword = false;
    private boolean isForgetNewShowPwd = false;//忘記密碼第三步驟 判斷新的密碼是否顯示密碼
    /**
     * Address the reset code was sent to, taken from the PasswordForgetVerify reply and shown in
     * the success message.
     */
    private static String SendAddress = "" ;
    /**
     * Delivery method for the reset code: "2" for email and "1" for phone, following the radio
     * group. resetEditStatus puts it back to email each time a sub-panel opens.
     */
    public static String VerifySendType ="2";
    /**
     * Email typed on the forgot-account panel, stored just before the AccountForget request.
     */
    public static String ForgetAccountemailCheck = "";
    /**
     * Channel names for native, Google and Apple logins. The handlers in this class pass the same
     * strings as literals instead of these constants.
     */
    public final static String NewNPChannel = "9S";
    public final static String NewGoogleOpenIDChannel = "Google";
    public final static String NewAppleOpenIDChannel = "Apple";
    /**
     * Set when a CancelRecovery request succeeds. The next successful OpenID login closes the held
     * dialog and clears it again.
     */
    private boolean isRecovery = false;

    private long lastClickTime = 0;//判斷連點

    /**
     * LIMIT_TIME is the countdown length in seconds before a reset code can be resent. UPDATE_TIME
     * is the Message.what value the Handler reacts to.
     */
    private static final int LIMIT_TIME = 60;
    private static final int UPDATE_TIME = 888;

    /**
     * Remaining minutes and seconds. The countdown thread writes them just before posting
     * UPDATE_TIME, and the Handler reads them when the message is delivered.
     */
    private long minute = 0;
    private long second;

    private Button btnConfirm;

    /**
     * Holds the inflated root view; it is only read for a log line when the back button closes the
     * dialog.
     */
    ArrayList<View> viewList;

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Integer tag = (Integer) v.getTag();
        }
    };

    // Refreshes the countdown display when an UPDATE_TIME message arrives
    Handler Handler = new Handler() {
        // The Handler is built in a field initializer with the no-argument constructor, so it
        // binds to the looper of the thread that constructs the fragment, normally the main
        // thread. setTime therefore updates views there even though the countdown runs on a worker
        // thread.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == UPDATE_TIME) {
                setTime(minute, second);
            }
            super.handleMessage(msg);
        }
    };

    // Tag 1: forget account, 2: forget password, 3: register
    private View.OnClickListener signOnClickListener = new View.OnClickListener() {
        // Shared by the three text links on the native login panel. Each branch clears the inputs
        // through resetEditStatus and leaves isMainPageClose false, so the back button returns to
        // the main panel instead of closing.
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
                rlPasswordSecond.setVisibility(View.GONE);
                rlPasswordThird.setVisibility(View.GONE);
                rlPasswordFinal.setVisibility(View.GONE);
                // Step one is shown and the later steps hidden, so the forgot-password flow
                // always opens on step one.
                rlForgetPassword.setVisibility(View.VISIBLE);
            } else if (tag == 3) {
                // Register branch: the login fields and their warning are cleared first, then the
                // main panel is hidden and the register panel shown with the back button.
                isMainPageClose = false;
                etNPAccount.setText("");
                etNPPwd.setText("");
                txtNPLoginWarn.setText("");
                resetEditStatus();
                // View.VISIBLE is 0, so this call takes the index-0 branch of
                // setSignUpLayoutVisible and collapses the main panel rather than showing it.
                setSignUpLayoutVisible(View.VISIBLE);
                rlNPLogin.setVisibility(View.GONE);
                btnNPSignupBack.setVisibility(View.VISIBLE);
                rlRegister.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Takes no arguments; callers configure the instance through the chained set* methods before
     * showing it.
     */
    public static NPSignUpDialogFragment newInstance() {
        return new NPSignUpDialogFragment();
    }

    /**
     * Callback for the overall result. The codes used in this class are 1, 2 and 11, as listed at
     * signInListener.
     */
    public interface OnSignInListener {
        void event(final int nReturnCode, final String strProcName, final Bundle bdMessage);
    }

    public interface OnNPSignupListener {
        void event(final int nReturnCode, final String strProcName, final Bundle bdMessage);
    }

    /**
     * The four button interfaces act as presence switches in onViewCreated. Only the cancel
     * listener is ever called, by the close button, just before it dismisses.
     */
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
        // With cancel disabled, the back key and outside taps leave the dialog open; it closes
        // only through the dismiss calls in the handlers and listeners.
        setCancelable(false);
        mAct = getActivity();
        npPlayGameSDK = NPPlayGameSDK.getInstance();
        // The web client id is looked up by resource name. If the lookup throws, the exception is
        // swallowed and the id keeps its initial value.
        String webClientId = "";
        try {
            webClientId = getStringResourceByName(
                    "default_web_client_id");
        } catch (Exception e) {
        }

        // The auth client listener handles each aldaTiaApiConnection reply. The next four calls
        // share toollistHttpclient: the first creates it, and each of the four attaches a
        // different listener type to it.
        createAuthHttpClient();
        createForgetAccountHttpClient();
        createForgetPasswordVerifyHttpClient();
        createRecoveryHttpClient();
        createPasswordModifyHttpClient();

        mAuth = FirebaseAuth.getInstance();

        // The ID token requested here is what onActivityResult turns into a Firebase credential,
        // and requestEmail makes account.getEmail available for the stored user email.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(webClientId)
                .requestEmail()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(mAct, gso);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(" NPSignUpDialog", "onCreateView");
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // The layout and every view are resolved by resource name through NPUtil rather than
        // through R constants, so renaming a resource in XML has to be matched in these strings.
        View view = inflater.inflate(NPUtil.getIDFromLayout(getActivity(), "np_signin_dialog"), container, false);
        viewList = new ArrayList<View>();
        viewList.add(view);

        rlLogin = (RelativeLayout) view.findViewById(NPUtil.getIDFromID(getActivity(), "login_rl"));
        // The dialog opens on the main panel that holds the provider buttons and the privacy row.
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

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The privacy notice is one HTML string with two anchors, terms of service and privacy
        // policy, whose targets come from NPPlayGameSDK. Both privacy text views render it with
        // Html.fromHtml and LinkMovementMethod so the links open when tapped.
        String privacyContent = NPUtil.getStringFromXml(mAct, "np_v5_privacy_dialog_content1")
                + "<a href=\"" + NPPlayGameSDK.MemberURL + "\">" + NPUtil.getStringFromXml(mAct, "np_v5_privacy_service") + "</a>"
                + NPUtil.getStringFromXml(mAct, "np_v5_privacy_dialog_content2")
                + "<a href=\"" + NPPlayGameSDK.PrivacyURL + "\">" + NPUtil.getStringFromXml(mAct, "np_v5_privacy_privacy") + "</a>"
                + NPUtil.getStringFromXml(mAct, "np_v5_privacy_dialog_content3");
        // Wired only when a confirm listener was set; the handler itself only logs.
        if (confirmButtonListener != null) {
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "signinReimnd Confirm");

                }
            });
        }

        // Wired only when a Google listener was set; the bind button closes the dialog without
        // starting a login.
        if (gpSignButtonListener != null) {
            btnBind.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dismiss();
                }
            });
        }

        // Close calls the cancel listener first and then dismiss, so the listener runs before the
        // dismiss call.
        if (cancelButtonListener != null) {
            btnclose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelButtonListener.onClick(v);
                    dismiss();
                }
            });
        }

        // The Google listener acts only as a switch here. The click launches the Google sign-in
        // activity, whose result comes back to onActivityResult under GP_SIGN_IN. With the privacy
        // box unticked it shows a warning instead.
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
            // Touch listeners like this one swap the pressed and normal backgrounds on down and on
            // up or cancel. They return false so the event still reaches the click listener.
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

        // Apple sign-in goes through Firebase's OAuth provider rather than a platform intent. The
        // loading panel is shown and the main panel collapsed before the provider flow starts.
        if (appleSignButtonListener != null) {
            rlApplesignup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isLoginPrivacyAgree) {
                        rlLoading.setVisibility(View.VISIBLE);
                        setSignUpLayoutVisible(0);

                        // The email and name scopes let the provider profile carry the display
                        // name and email read in the success callback. When they still come back
                        // null, fixed placeholder strings are saved instead.
                        OAuthProvider.Builder provider = OAuthProvider.newBuilder("apple.com");

                        List<String> scopes =
                                new ArrayList<String>() {
                                    {
                                        add("email");
                                        add("name");
                                    }
                                };
                        provider.setScopes(scopes);
                        // A pending result exists when an earlier provider sign-in is still in
                        // progress. That branch only logs its outcome, and no second flow is
                        // started.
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
                            // On success the provider data list is scanned for the apple.com
                            // entry. Its uid becomes openID and is sent as an OpenID login on the
                            // "Apple" channel, whose reply reaches the auth listener.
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
                                                            // Entries for other providers in the same list are
                                                            // skipped; only the apple.com entry triggers a
                                                            // request.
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
                                                // On failure the loading panel is hidden and the
                                                // main panel restored, so another method can be
                                                // picked.
                                                @Override
                                                public void onFailure(Exception e) {
                                                    rlLoading.setVisibility(View.GONE);
                                                    setSignUpLayoutVisible(1);
                                                    Log.w(TAG, "activitySignIn:onFailure", e);
                                                }
                                            }
                                    );
                        }
                        // Cleared as soon as the flow starts, before any result arrives.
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

        // Opens the native login panel in place of the main panel. No request is sent until the
        // login button is pressed.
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
        // Quick registration sends a FastRegister request with no credentials.
        // processFastRegisterJsonData handles the reply: it decrypts the generated password and
        // fills the quick-login panel. The back button stays hidden while the request is in
        // flight.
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
        // This row changes text colour instead of background on press.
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
        // Logs in with the generated quick-registration credentials shown in the quick-login
        // panel. Unlike the main login button, no length checks run here. The password goes
        // through LocalData.getSHA256StrJava; if that throws, the stack trace is printed and the
        // request still goes out with password at its initial value.
        btnNPFastLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Crouton.cancelAllCroutons();
                String password = "";
                NPFRAccount = "";
                NPFRPassword = "";
                NPFRAccount = etNPFastAccount.getText().toString().trim();
                NPFRPassword = etNPFastPwd.getText().toString().trim();
                // The account is saved as the user email before the request, as the main login
                // path also does.
                LocalData.saveNPPlayUserEmail(mAct, NPFRAccount);
                try {
                    password = LocalData.getSHA256StrJava(NPFRPassword);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                rlNPFastLogin.setVisibility(View.GONE);
                rlLoading.setVisibility(View.VISIBLE);
                // Channel "9S" marks a native member login. The auth listener sees NPMemberLogin
                // and chains the OpenID login from its reply.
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

        // Toggles the login privacy flag and its checkbox image. The provider and native buttons
        // read the flag at click time.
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

        // On the main panel this reports code 2 and closes. Anywhere else it resets inputs, hides
        // every sub-panel, puts the password-reset flow back on step one and restores the main
        // panel, so a later visit starts clean.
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
        // Losing focus on these inputs hides the soft keyboard.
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

        // Toggles password visibility by swapping the transformation method; the icon shows the
        // opposite state.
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


        // Validates both fields before sending: the account must be 8 to 20 bytes and the password
        // 6 to 12 bytes. String.getBytes uses the default charset, UTF-8 on Android, so a
        // non-ASCII character counts as more than one byte. "player01" is 8 bytes and passes, and
        // a four-character CJK name is 12 bytes and passes as well.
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
                // The password message is written after the account message and overwrites it.
                // When both fields are empty, the combined warning replaces both.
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
                        // The account is saved and the password hashed only when the password
                        // passes its length check. The request below also requires that check,
                        // through isLoginPwdOK.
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
                // Both flags are recomputed on each click, so a true value from an earlier attempt
                // cannot carry over into this check.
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

        // The tag selects the forgot-account branch in signOnClickListener.
        txtForgetAct.setTag(1);
        txtForgetAct.setOnClickListener(signOnClickListener);
        btnForgetAaccountSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The email goes into the static ForgetAccountemailCheck, and the AccountForget
                // request itself carries no value. The reply reaches the listener set up in
                // createForgetAccountHttpClient.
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
        // Returns to the native login panel, not the main one. isMainPageClose stays false, so the
        // back button then goes to the main panel.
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


        // Same route back as the forgot-account link, but through resetEditStatus, which also
        // clears the reset-flow inputs.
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

        // Email is preselected before the change listener is attached, so this check does not fire
        // it. VerifySendType keeps whatever value it already holds until resetEditStatus sets it
        // back to email.
        rgForgetPasswordWay.clearCheck();
        rgForgetPasswordWay.check(rbForgetPasswordEmail.getId());
        rgForgetPasswordWay.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the selected radio button to the delivery code read for the reset request.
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

        // Step one: stores the account in ForgetPasswordWhichAccount and requests a code. On
        // success the verify listener starts the 60-second countdown and shows a dialog whose
        // button moves to step two.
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


        // Resend sends a request only after the countdown thread has stopped. It reuses the
        // account and delivery method stored at step one.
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

        // Step two: stores the typed code in ForgetPasswordVerify and sends ForgetVerifyCheck. On
        // success the verify listener stores the token and shows step three.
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

        // Abandons the reset. Every panel returns to the main-panel state with step one ready, and
        // the back button will close the dialog.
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

        // When either field is empty, each field is checked on its own (empty, or 6 to 12 bytes)
        // to colour it and show warnings, and nothing is sent. When both are filled, only equality
        // is checked before PasswordModify is sent, so the length rule then comes from the
        // server's -145 reply. "abc123" typed twice sends the request; "abc123" and "abc124" shows
        // the not-match warning.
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
                        // Stored in the static NewPasswordFinish because the PasswordModify
                        // request carries no value.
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
                    btnNewPasswordConfirm.setBackgroundResource(NPUtil.getIDFromDrawable(mAct, "np_dialog_bt_left_click_9p"));
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL || motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    btnNewPasswordConfirm.setBackgroundResource(NPUtil.getIDFromDrawable(mAct, "np_dialog_bt_left_9p"));
                }
                return false;
            }
        });
        // Only the first new-password field is toggled; the re-enter field keeps its own masking.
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
        // After a successful reset, goes to the native login panel and puts step one back for the
        // next time the reset flow opens.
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

        // The tag selects the register branch in signOnClickListener.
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

        // Register-panel privacy checkbox. Unlike the login one, it does not block opening the
        // panel, only the register request.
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

        // Each field is validated in turn: account 8 to 20 bytes, password and confirmation 6 to
        // 12 bytes. A failed check empties all three local strings, so the later checks and the
        // match test fail too and no request is sent; an invalid account therefore also brings up
        // the password warnings. "newuser1" with "secret1" in both password fields passes each
        // check (8 and 7 bytes).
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
                // The password is encrypted with LocalData.encryptLogin using the key and IV
                // literals passed here. This runs even when validation failed, but the result is
                // sent only if the checks below pass.
                String Spassword = "";
                try {
                    Spassword = LocalData.encryptLogin(NPRegPassword, "AES_KEY_16_CHARS", "AES_IV__16_CHARS");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The request needs the privacy box, matching non-empty passwords and all three
                // flags. The plain account and password are kept in NPRegisterAccount and
                // NPRegisterPassword so the success path can prefill the login form.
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

        // Clears the register inputs, colours and warnings, then returns to the native login
        // panel.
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

    /**
     * Empties the login, register and new-password inputs and gives them normal colours, clears
     * the register and login warnings and the forgot-account and reset inputs, and selects email
     * delivery. Quick-login fields and panel visibility are left to the caller.
     */
    private void resetEditStatus(){
        etNPAccount.setHintTextColor(getResources().getColor(R.color.blueGray200));
        etNPAccount.setTextColor(getResources().getColor(R.color.gray300));
        etNPAccount.setText("");

        etNPPwd.setHintTextColor(getResources().getColor(R.color.blueGray200));
        etNPPwd.setTextColor(getResources().getColor(R.color.gray300));
        etNPPwd.setText("");

        etRegisterAccount.setHintTextColor(getResources().getColor(R.color.blueGray200));
        etRegisterAccount.setTextColor(getResources().getColor(R.color.gray300));
        etRegisterAccount.setText("");

        etRegisterPwd.setHintTextColor(getResources().getColor(R.color.blueGray200));
        etRegisterPwd.setTextColor(getResources().getColor(R.color.gray300));
        etRegisterPwd.setText("");

        etRegisterCheckPwd.setHintTextColor(getResources().getColor(R.color.blueGray200));
        etRegisterCheckPwd.setTextColor(getResources().getColor(R.color.gray300));
        etRegisterCheckPwd.setText("");

        etNewPassword.setHintTextColor(getResources().getColor(R.color.blueGray200));
        etNewPassword.setTextColor(getResources().getColor(R.color.gray300));
        etNewPassword.setText("");

        etNewPasswordReEnter.setHintTextColor(getResources().getColor(R.color.blueGray200));
        etNewPasswordReEnter.setTextColor(getResources().getColor(R.color.gray300));
        etNewPasswordReEnter.setText("");

        // RadioGroup.check fires the change listener only when the selection changes, so the
        // explicit assignment covers the case where email was already selected.
        rgForgetPasswordWay.check(rbForgetPasswordEmail.getId());
        VerifySendType = "2"; // email

        txtRegisterActWarn.setText("");
        txtRegisterPwdWarn.setText("");
        txtRegisterPwdCheckWarn.setText("");
        txtRegisterPrivacyWarn.setText("");

        txtNPLoginWarn.setText("");

        etNPForgetAccount.setText("");
        etNPForgetPassword.setText("");
        etForgetPasswordVerify.setText("");

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * A dim amount of 0 leaves the screen behind the dialog undimmed.
     */
    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.dimAmount = 0.0f;
        window.setAttributes(windowParams);
    }

    /**
     * Hides the main and native-login panels as the view is torn down.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rlLogin.setVisibility(View.GONE);
        rlSignUpfuntion.setVisibility(View.GONE);
        llLoginPrivacy.setVisibility(View.GONE);
        rlNPLogin.setVisibility(View.GONE);
        rlNPFastLogin.setVisibility(View.GONE);
        Log.d(TAG, "onDestroyView here");
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Treats a click within 1 s of the last accepted one as a double click; lastClickTime moves
     * only on accepted clicks. For clicks at 0, 400 and 1200 ms, the one at 400 is rejected (a 400
     * ms gap) and the one at 1200 is accepted (1200 ms since the stamp at 0). A zero or negative
     * gap counts as accepted.
     */
    private boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 1000) {
            return true;

        }
        lastClickTime = time;
        return false;
    }

    /**
     * Scans the installed packages for either Google Play store package name and stops at the
     * first match. When neither is present, it also sends a debug log to the server.
     */
    private boolean checkGooglePlayAppInstalled(){
        boolean ret;
        PackageManager pm = getActivity().getApplication().getPackageManager();
        List<PackageInfo> packageInfolist = pm.getInstalledPackages(0);
        ret = false;
        for(PackageInfo packageInfo:packageInfolist){
            if(packageInfo.packageName.equals("com.google.market") || packageInfo.packageName.equals("com.android.vending")){
                ret = true;
                Log.i(TAG, "GooglePlayApp exist");
                break;
            }
        }
        if(!ret){
            NPDebugLogUtils.sendDebugLogToServer(getActivity(), "Google Auth", "checkGooglePlayAppInstalled", "", "Log", "GooglePlayApp not exist");
            Log.i(TAG, "GooglePlayApp not exist");
        }
        return ret;
    }

    /**
     * Passes the longer screen side first to NPResolutionCounter and records the orientation. A
     * 1080 by 2340 portrait screen gives countbannerratio("", 2340, 1080) and npOrientation 1; a
     * landscape screen passes width and height as they are and gives 0.
     */
    private void setHelmetInfo() {
        DisplayMetrics dm = new DisplayMetrics();
        mAct.getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (dm.heightPixels > dm.widthPixels) {
            int tmp = dm.heightPixels;
            int tmp2 = dm.widthPixels;

            NPResolutionCounter.countbannerratio("", tmp, tmp2);
            npOrientation = 1;
        } else {
            NPResolutionCounter.countbannerratio("", dm.widthPixels, dm.heightPixels);
            npOrientation = 0;
        }
    }

    /**
     * Shows a toast only when none was shown in the last 2 s. Inside that window, further calls
     * only reset the duration of the existing toast and their text is dropped: a warning at 0 s
     * shows, one at 1 s does not, one at 2.5 s shows.
     */
    private void showToast(String warningText) {

        if (mToast == null) {
            mToast = Toast.makeText(mAct, warningText, Toast.LENGTH_SHORT);
            Log.d(TAG, "mToast warningText = " + warningText);
            mToast.show();
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mToast = null;
                }
            }, 2000);
        } else {
            mToast.setDuration(Toast.LENGTH_SHORT);
        }

    }

    /**
     * Marks the login status in LocalData, then shows a crouton with the account name and an icon
     * for the bound channel. For a native account the icon is set but made invisible.
     */
    private void showLoginToast(String loginMessage) {
        LocalData.saveLoginNowStatus(mAct, 1);
        View toastView = View.inflate(getActivity(), R.layout.np_custom_crouton, null);
        ((TextView) toastView.findViewById(R.id.toasttext))
                .setText(loginMessage + NPUtil.getStringFromXml(mAct, "np_signup_success_content"));
        ImageView userLogoImg = (ImageView) toastView.findViewById(R.id.userlogoimg);
        if (LocalData.getBindingChannel(mAct, true).contains("Google")) {
            userLogoImg.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "login_btn_google_9p"));
        } else if (LocalData.getBindingChannel(mAct, true).contains("Apple")) {
            userLogoImg.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "login_btn_apple_9p"));
        } else {
            userLogoImg.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "login_btn_np_9p"));
            userLogoImg.setVisibility(View.INVISIBLE);
        }
        // The link in the crouton lets the user switch to another account
        ((Button) toastView.findViewById(R.id.toastlink)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The crouton link opens the account switch dialog. When that reports type 1, the
                // sign-up dialog is opened again through the SDK, and a successful new login is
                // passed to this fragment's signInListener as code 2 with the new Bundle. Code 2
                // "Ask Switch Account" is reported at once, before any switch result.
                npPlayGameSDK.showSwitchDialog(mAct, new NPPlayGameSDK.onAccountSwitchListener() {
                    @Override
                    public void event(int type, String message) {
                        if (type == 1) {
                            Log.d(TAG, message);
                            Toast.makeText(mAct, message, Toast.LENGTH_SHORT).show();
                            npPlayGameSDK.showSignUpDialog(mAct, AuthHttpClient.AppID, AuthHttpClient.AppKey,
                                    new NPPlayGameSDK.onSignInListener() {
                                @Override
                                public void event(int signInType, String signInMessage, Bundle bundle) {
                                    if (signInType == 1) {
                                        String gameUid = bundle.getString(NPPlayGameKeys.NPGameUid.toString());
                                        Log.d(TAG, "NEW GameUID = " + gameUid);
                                        signInListener.event(2, "SUCCESS", bundle);
                                    }
                                }
                            });
                        }
                    }
                });
                signInListener.event(2, "Ask Switch Account", null);
            }
        });
        Crouton.make(getActivity(), toastView, R.id.crouton).show();
    }

    /**
     * Same crouton layout as the login one, with the success icon and a link whose handler is
     * empty.
     */
    private void showRegisterToast(String registerMessage) {
        View toastView = View.inflate(getActivity(), R.layout.np_custom_crouton, null);
        ((TextView) toastView.findViewById(R.id.toasttext))
                .setText(registerMessage + NPUtil.getStringFromXml(mAct, "np_register_success_content"));
        ((ImageView) toastView.findViewById(R.id.userlogoimg))
                .setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "register_success_9p"));
        ((Button) toastView.findViewById(R.id.toastlink)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {}
        });
        Crouton.make(getActivity(), toastView, R.id.crouton).show();
    }

    /**
     * Returns from the loading panel to the register form after a server-side rejection. Only the
     * -448 general failure passes true to wipe the inputs.
     */
    private void backToRegisterPage(boolean clearInput) {
        if (clearInput) {
            etRegisterAccount.setText("");
            etRegisterPwd.setText("");
            etRegisterCheckPwd.setText("");
        }
        rlLoading.setVisibility(View.GONE);
        rlRegister.setVisibility(View.VISIBLE);
    }

    /**
     * Resolves a string by name at runtime. An unknown name gives id 0, and getString then throws
     * Resources.NotFoundException, which onCreate swallows.
     */
    private String getStringResourceByName(String aString) {
        String packageName = context.getPackageName();
        int resId = context.getResources().getIdentifier(aString, "string", packageName);
        return context.getString(resId);
    }

    /**
     * Skips views with no window token, such as a view that is no longer attached.
     */
    private void closesoftkeyboard(View v) {
        if (v != null && v.getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * Shows an event-type 2 error dialog, so closing it also closes the fragment unless the code
     * is -110. When no dialog is held, creation is posted to the UI thread; otherwise a fresh
     * dialog replaces the held one on the calling thread.
     */
    private void showErrorDialog(final int Code, final String msg) {
        if (loginCustomDialog == null) {
            mAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loginCustomDialog = new CustomDialogV4(mAct, 300, 180, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                    showLoginCustomDialog(2, Code, "", msg);
                    loginCustomDialog.show();
                }
            });
        } else {
            loginCustomDialog = new CustomDialogV4(mAct, 300, 180, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            showLoginCustomDialog(2, Code, "", msg);
            loginCustomDialog.show();
        }
    }

    /**
     * These setters return this for chaining. They must be called before the dialog's view is
     * created, because onViewCreated reads them once to decide which buttons to wire.
     */
    public NPSignUpDialogFragment setGPSignButtonListener(OnGPSignButtonListener gpSignButtonListener) {
        this.gpSignButtonListener = gpSignButtonListener;
        return this;
    }

    public NPSignUpDialogFragment setAPPLESignButtonListener(OnAPPLESignButtonListener appleSignButtonListener) {
        this.appleSignButtonListener = appleSignButtonListener;
        return this;
    }

    public NPSignUpDialogFragment setConfirmButtonListener(OnConfirmButtonListener confirmButtonListener) {
        this.confirmButtonListener = confirmButtonListener;
        return this;
    }

    public NPSignUpDialogFragment setCancelButtonListener(OnCancelButtonListener cancelButtonListener) {
        this.cancelButtonListener = cancelButtonListener;
        return this;
    }

    public NPSignUpDialogFragment setSignINListener(OnSignInListener signInListener) {
        this.signInListener = signInListener;
        return this;
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");

    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onStop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
    }

    /**
     * Handles only the Google request code. getResult throws ApiException for failures and
     * cancellations, so the success branch runs only with an account.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == GP_SIGN_IN) {
            Log.d(TAG, "GP_SIGN_IN success");
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                if (account != null) {
                    // The login request goes out with the Google account id as openID on the
                    // "Google" channel. The Firebase sign-in with the ID token runs alongside it;
                    // its result is only logged and does not gate the login.
                    rlLoading.setVisibility(View.VISIBLE);
                    setSignUpLayoutVisible(0);
                    AuthCredential credential = GoogleAuthProvider.getCredential(account.getIdToken(), null);

                    Log.d(TAG, "activity result ID =" + account.getId());
                    openID = account.getId();
                    userName = account.getDisplayName();
                    userEmail = account.getEmail();
                    LocalData.saveNPPlayUserName(mAct, userName);
                    LocalData.saveNPPlayUserEmail(mAct, userEmail);
                    aldaTiaApiConnection(AuthCommandType.OpenIDLogin, openID, "Google", "", "");
                    mAuth.signInWithCredential(credential).addOnCompleteListener(mAct, new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(Task<AuthResult> task) {
                            if (task.isSuccessful()) {
                                for (UserInfo profile : mAuth.getCurrentUser().getProviderData()) {
                                    // Id of the provider (ex: google.com)
                                    String providerId = profile.getProviderId();
                                    String uid = profile.getUid();
                                    String displayName = profile.getDisplayName();
                                    String email = profile.getEmail();
                                    Log.d(TAG, "activity result provider uid = " + uid + ", name = " + displayName + ", email = " + email);
                                }
                            }
                        }
                    });
                }
            } catch (ApiException apiException) {
                // Status 7 opens the network-error dialog. Other codes only log, and because the
                // main panel is collapsed only on success, the user can pick another method.
                Log.d(TAG, "apiException Code = " + apiException.getStatusCode() + ",apiException = " + apiException.getMessage());
                NPDebugLogUtils.sendDebugLogToServer(mAct, "Google Auth", "onActivityResult", "", "Exception", apiException.toString());
                // Status code 7 is a network error
                if(apiException.getStatusCode() == 7){
                    mAct.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showInternetCustomDialog();
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d(TAG, "onSaveInstanceState");
    }

    /**
     * Builds the auth client once and registers the single listener for every aldaTiaApiConnection
     * reply. code selects the outcome, and commandTag tells which request it answers.
     */
    private void createAuthHttpClient() {
        if (authhttpclient == null) {
            authhttpclient = new AuthHttpClient(getActivity());
        }
        Log.d(TAG, "Into dialog authHttpClient");

        authhttpclient.setAuthHttpListener(new AuthHttpClient.OnAuthHttpListener() {
            @Override
            public void onEvent(int code, String item, String data, int commandTag) {
                // Account not found: returns to the native login form with the password cleared.
                // setSignUpLayoutVisible(View.VISIBLE) passes 0 and keeps the main panel
                // collapsed.
                if (code == -421) {
                    etNPPwd.setText("");
                    // 帳號不存在
                    txtNPLoginWarn.setText(NPUtil.getStringFromXml(mAct, "np_signup_fail_not_exist"));

                    setSignUpLayoutVisible(View.VISIBLE);
                    rlNPLogin.setVisibility(View.VISIBLE);
                    rlLoading.setVisibility(View.GONE);

                } else if (code == 1) {
                    Log.d(TAG, "Sign in ok");
                    // OpenIDLogin replies from Google, Apple, the native chain or recovery all end
                    // in processAuthJsonData. A recovery login first closes the held dialog.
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

                        // Registration success: the plain credentials are saved, and
                        // processRegisterJsonData copies them into the login form. No automatic
                        // login follows.
                        LocalData.saveNPRegisterAccount(mAct, NPRegisterAccount);
                        LocalData.saveNPRegisterPassword(mAct, NPRegisterPassword);

                        processRegisterJsonData(data, commandTag);
                    } else if (commandTag == AuthCommandType.NPMemberLogin.getIntValue()) {
                        Log.d(TAG, "NPMemberLogin ok");

                        // The native login succeeded at the member level. The saved account and
                        // password come from the quick-registration fields when isAutoRegister is
                        // set and from the register fields otherwise, but only if that source is
                        // non-empty; otherwise the values typed in the login form stay.
                        // processNPLoginJsonData then chains the OpenID login.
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
                    // Wrong password: the error dialog gets code -110, the code for which closing
                    // the dialog leaves the fragment open for another try.
                    showErrorDialog(code, NPUtil.getStringFromXml(mAct, "np_signup_fail_password_wrong"));

                    setSignUpLayoutVisible(View.VISIBLE);

                    rlLoading.setVisibility(View.GONE);
                    rlNPLogin.setVisibility(View.VISIBLE);
                } else if (code == -447) {
                    // Registration errors -447, -144, -145 and -448 show their message both under
                    // the field and as a toast, then return to the register form; only -448 clears
                    // it.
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
                    // An OpenID login answered with -446 means the account is pending deletion.
                    // The deletion dialog offers recovery or switching.
                    if (commandTag == AuthCommandType.OpenIDLogin.getIntValue()) {
                        // 進行回復刪除帳號
                        isRecovery = false;
                        processDeleteJsonData(data, commandTag);
                    }
                } else {
                    // Any other code becomes a label for the error dialog, which then closes the
                    // fragment when dismissed. Suspension codes -108, -109 and -117 use the
                    // localized suspended text and the rest use fixed labels. Unlisted codes, and
                    // -5, keep ServerHttpStatusError.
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

    /**
     * Handles AccountForget replies. Each outcome builds a new dialog and fills it through
     * showLoginCustomDialog. Errors use type -100, which appends the code, so -421 shows the
     * not-exist text followed by ( -421 ). Success uses type 4 after setting isForgetAccount, so
     * that dialog's button returns to the native login panel.
     */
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
                    // Unlisted codes pass an empty message, which type -100 replaces with the
                    // generic system-error text.
                    loginCustomDialog = new CustomDialogV4(mAct, 300, 200,
                            android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

                    showLoginCustomDialog(-100, code, "", "");
                    loginCustomDialog.show();
                    Log.d(TAG, "fail, code = " + code);
                }
            }
        });
    }

    /**
     * Handles replies to both PasswordForgetVerify (send or resend a code) and ForgetVerifyCheck
     * (check a typed code); on success, commandTag tells them apart.
     */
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

                        // The send time is saved before the countdown thread starts because the
                        // thread computes the remaining seconds from it. isForgetPassword is set
                        // before the success dialog is shown, because that dialog's button reads
                        // it to advance to step two.
                        long currentTime = System.currentTimeMillis();
                        LocalData.saveForgetPasswordVerifytime(mAct, String.valueOf(currentTime));

                        timeCountdownThread();

                        isForgetPassword = true;
                        processForgetPasswordVerifyJsonData(data);
                    } else if (commandTag == ToolListCommandType.ForgetVerifyCheck.getIntValue()) {
                        Log.d(TAG, "Forget password Check success");
                        // The token is stored and step three shown even when parsing fails inside
                        // processVerifyJsonData, which only logs.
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

                    // Unbound phone or email uses the two-button type -5 dialog. One button closes
                    // it; the other opens a notice page in the browser and closes the whole
                    // sign-in dialog.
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

	//創建List的HTTPClicent
	private void createRecoveryHttpClient() {
		// Handles the reply to CancelRecovery, sent from the deletion dialog. Success sets
		// isRecovery and shows a type-3 dialog whose button logs in again with the recovered
		// OpenID. The three error codes each map to a message explaining why restoration was
		// refused.
		if (toollistHttpclient == null) {
			toollistHttpclient = new ToolListHttpClient(mAct);
		}
		toollistHttpclient
				.setCancelRecoveryListener(new ToolListHttpClient.OnCancelRecoveryHttpListener() {
					@Override
					public void onEvent(int httpResponseCode, String npGUID, String resultJsonString, int verifyCode) {

						switch (httpResponseCode) {
							case -427:
								loginCustomDialog = new CustomDialogV4(mAct, 300, 200, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
								showLoginCustomDialog(-100, httpResponseCode, "", NPUtil.getStringFromXml(mAct, "delete_np_account_restore_error"));
								loginCustomDialog.show();
								Log.d(TAG, "AccountUnDeleteError");
								break;
							case -425:
								loginCustomDialog = new CustomDialogV4(mAct, 300,200, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
								showLoginCustomDialog(-100, httpResponseCode, "", NPUtil.getStringFromXml(mAct, "delete_np_account_not_during_restoration_period"));
								loginCustomDialog.show();
								Log.d(TAG, "AccountNotDeleted");
								break;
							case -423:
								loginCustomDialog = new CustomDialogV4(mAct, 300, 200, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
								showLoginCustomDialog(-100, httpResponseCode, "", NPUtil.getStringFromXml(mAct, "delete_np_account_restoration_expired"));
								loginCustomDialog.show();
								Log.d(TAG, "AccountDeleted");
								break;

							case 1:
								Log.d(TAG, "Recovery SUCCESS");
								isRecovery = true;
								processRecoveryJsonData(resultJsonString);
								break;
							default:
								loginCustomDialog = new CustomDialogV4(mAct, 300, 200, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
								showLoginCustomDialog(-100, httpResponseCode, "", "");
								loginCustomDialog.show();
								Log.d(TAG, "fail, code = " + httpResponseCode);
						}
					}
				});
	}

	//創建修改密碼的的HTTPClicent
	private void createPasswordModifyHttpClient() {
		// Handles the PasswordModify reply; success moves from step three to the final
		// confirmation step.
		if (toollistHttpclient == null) {
			toollistHttpclient = new ToolListHttpClient(mAct);
		}
		toollistHttpclient
				.setPasswordModifyListener(new ToolListHttpClient.OnPasswordModifyHttpListener() {
					@Override
					public void onEvent(int httpResponseCode, String npGUID, String resultJsonString, int verifyCode) {

						switch (httpResponseCode) {
							case -421:
								loginCustomDialog = new CustomDialogV4(mAct, 300, 200, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
								showLoginCustomDialog(-100, httpResponseCode, "", NPUtil.getStringFromXml(mAct, "np_forget_account_not_exist"));
								loginCustomDialog.show();
								break;
							case -145:
								loginCustomDialog = new CustomDialogV4(mAct, 300, 200, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
								showLoginCustomDialog(-100, httpResponseCode, "", NPUtil.getStringFromXml(mAct, "np_register_fail_password_format"));
								loginCustomDialog.show();
								break;
							case 1:
								rlPasswordThird.setVisibility(View.GONE);
								rlPasswordFinal.setVisibility(View.VISIBLE);
								Log.d(TAG, "PasswordModify success");
								break;
							default:
								loginCustomDialog = new CustomDialogV4(mAct, 300, 200, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
								showLoginCustomDialog(-100, httpResponseCode, "", "");
								loginCustomDialog.show();
								Log.d(TAG, "fail, code = " + httpResponseCode);
						}
					}
				});
	}

	//解析OpenID登入相關json
	private void processAuthJsonData(String jsonString, int flag) {
		// Parses the OpenID login reply. The loading panel is hidden first so it is gone even when
		// parsing fails. JSONObject.getString throws for a missing key, and the catch then only
		// logs and sends a debug log, leaving the dialog open.
		rlLoading.setVisibility(View.GONE);

		try {
			JSONObject json = new JSONObject(jsonString);
			String acount = json.getString("Account");
			String password = "";
			//GuestLogin 要儲存密碼
			if (flag == AuthCommandType.GuestLogin.getIntValue()) {
				if (json.getString("Password") != null) {
					password = json.getString("Password");
				}
			}

			// The chained assignment writes the token to the static AuthHttpClient.TOKEN_ID and
			// also keeps it locally for the result Bundle.
			String Token = AuthHttpClient.TOKEN_ID = json.getString("Token");
			final String gameUID = json.getString("NPGameUID");
			Log.d(TAG, "gameUID : " + gameUID);
			String npUID = json.getString("NPUID");
			Log.d(TAG, "NPUID : " + npUID);
			String npPlatformIdentity = "";
			String npRegdate = "";
			String npBindingChannel = "";
			boolean isGoogleBind = false;
			boolean isAppleBind = false;
			boolean isNPBind = false;

			// An empty PlatformIdentity falls back to the email captured during sign-in.
			if(json.getString("PlatformIdentity").equals("")){
				npPlatformIdentity = userEmail;
			}else {
				npPlatformIdentity = json.getString("PlatformIdentity");
			}

			Log.d(TAG, "platformIdentity : " + npPlatformIdentity);
			// Spaces are removed from the registration date before it is stored.
			npRegdate = json.getString("Regdate").replace(" ","");
			Log.d(TAG, "Regdate : " + npRegdate);
			LocalData.saveRegistertime(mAct,npRegdate);

			// BindingOpenIDArray is a JSON array of channel names, matched exactly.
			// ["9S","Google"] sets isNPBind and isGoogleBind, and both records are saved below,
			// the native one last.
			if (!json.isNull("BindingOpenIDArray")) {
				npBindingChannel = json.getString("BindingOpenIDArray");
				Log.d(TAG, "npBindingChannel : " + npBindingChannel);
				JSONArray bindingArray = new JSONArray(npBindingChannel);
				for (int i = 0; i < bindingArray.length(); ++i) {
					if (bindingArray.getString(i).compareTo("Google") == 0) {
						isGoogleBind = true;
					}
					if (bindingArray.getString(i).compareTo("Apple") == 0) {
						isAppleBind = true;
					}
					if (bindingArray.getString(i).compareTo("9S") == 0) {
						isNPBind = true;
					}
				}
			}

			String LocalFirebaseStatus = NPFirebaseLocalData.getTokenStatus(mAct);
			Log.i(TAG, "LocalFirebaseStatus = " + LocalFirebaseStatus);

			// Status "0" means the push token has not been sent. It is registered with the game
			// uid on a background thread, and the status is set to "1" right away without waiting
			// for that thread.
			if(LocalFirebaseStatus.equals("0")){
				Log.i(TAG, "Send Firebasetoken");
				Log.d("NPFirstLogin","authCommandType " + 9);
				final String FirebaseToken = NPFirebaseLocalData.getFirebaseToken(mAct);
				NPGameLog.i(TAG, "LocalFirebaseToken = " + FirebaseToken);

				new Thread(new Runnable() {
					public void run() {
						NPPlayGameSDK.register(mAct, FirebaseToken, gameUID);
					}
				}).start();

				NPFirebaseLocalData.saveTokenStatus(mAct, "1");
			}
			// Only flag 0 takes the save-and-report path; any other flag just dismisses. The
			// listener passes the reply's command tag, so the full path depends on
			// AuthCommandType.OpenIDLogin.getIntValue() being 0.
			if (flag != 0) {
				dismiss();
			} else {
				Log.d(TAG, "save OpenID");
				// No stored OpenID marks a first login. A stored one that differs from the current
				// openID clears the saved time and token.
				if (LocalData.getOpenID(mAct, false).compareTo("") == 0 || LocalData.getOpenID(mAct, false).length() == 0 ) {
					Log.d(TAG, "first OpenID");
					isFirstOpenidLogin = true;
				} else {
					if (openID.compareTo(LocalData.getOpenID(mAct, true)) != 0  ) {
						LocalData.clearCurrentTimeAndToken(mAct);
					}
				}
				//儲存openID,npuid,gameuid,account,password
				LocalData.clearAuthLocalData(mAct);
				// The earlier auth records were cleared just above; one record is then written for
				// each bound channel.
				if (isGoogleBind) {
					Log.d(TAG, "save google");
					LocalData.saveNPAuthData(mAct, openID, NPPlayGameKeys.Google.toString(), npUID, gameUID, acount, password, npBindingChannel, userName, userEmail);
				}

				if (isAppleBind) {
					Log.d(TAG, "save apple");
					LocalData.saveNPAuthData(mAct, openID, NPPlayGameKeys.Apple.toString(), npUID, gameUID, acount, password, npBindingChannel, userName, userEmail);
				}

				if (isNPBind) {
					Log.d(TAG, "save np");
					// Picks the quick-registration or register credentials as the NPMemberLogin
					// branch does, clears the login inputs, and saves the credentials with the
					// native record, which gets empty name and email.
					if (isAutoRegister) {
						if (!NPFRAccount.equals("") && !NPFRPassword.equals("")) {
							NPLoginAccount = NPFRAccount;
							NPLoginPassword = NPFRPassword;
						}
					}else {
						if (!NPRegisterAccount.equals("") && !NPRegisterPassword.equals("")) {
							NPLoginAccount = NPRegisterAccount;
							NPLoginPassword = NPRegisterPassword;
						}
					}
					clearLoginEdit();
					LocalData.saveNPPlayUserAccount(mAct, NPLoginAccount);
					LocalData.saveNPPlayUserPassword(mAct, NPLoginPassword);
					LocalData.saveNPAuthData(mAct, openID, NPPlayGameKeys.ALDATIA.toString(), npUID, gameUID, acount, password, npBindingChannel, "", "");
					isAutoRegister = false;
				}
				// The first-login action log is sent when the stored status is empty or 0, after
				// which it is set to 1. A non-numeric status makes Integer.parseInt throw into the
				// outer catch, which skips every step after it.
				if (isFirstOpenidLogin) {
					String status = LocalData.getFirstLoginStatus(mAct, true);
					if (status.equals("") || status.length() == 0 || Integer.parseInt(status) == 0) {
						NPActionLog.sendActionLogToServer(mAct, ActionLogType.Category_Auth.getLongValue(),//Category
								ActionLogType.Event_FirstLogin.getLongValue(),//Event
								ActionLogType.Label_BindOpenID.getLongValue(), "");//Label
						LocalData.saveFirstLoginStatus(mAct, 1);
						isFirstOpenidLogin = false;
					}
				}

				//生日禮跳窗
				Log.d(TAG, "into bd dialog");
				// The birthday gift dialog is skipped when no OpenID was saved, and also when the
				// stored birth year and month equal the current ones. It opens in portrait when
				// npOrientation is 1 and in landscape when it is 0.
				if (LocalData.getOpenID(mAct, false).compareTo("") == 0 || LocalData.getOpenID(mAct, false).length() == 0 ) {

				} else {

					Calendar c = Calendar.getInstance();
					int year = c.get(Calendar.YEAR);
					//Calendar 的月份是從零開始
					int month = c.get(Calendar.MONTH) +1;
					String yearstr = Integer.toString(year);
					String monthstr = Integer.toString(month);
					Log.i(TAG,  year + " - " + month + " Local : " + yearstr + " - " + monthstr);


					if(LocalData.getBirthYear(mAct, true).equals(yearstr) && LocalData.getBirthMonth(mAct, true).equals(monthstr)){

						Log.i(TAG, "Birth gift dialog not show ");
					}else {
						if(npOrientation == 1){
							NPPlayGameSDK.getInstance().showBDGiftDialog(mAct, NPBDGiftDialog.NP_PORTRAIT_ORIENTATION, new NPBDGiftDialog.OnBDGiftListener() {

								@Override
								public void onEvent(int resultCode, String data)  {
									Log.i(TAG, "show birth gift dialog");

								}
							});
						}else if(npOrientation == 0){
							NPPlayGameSDK.getInstance().showBDGiftDialog(mAct, NPBDGiftDialog.NP_LANDSCAPE_ORIENTATION, new NPBDGiftDialog.OnBDGiftListener() {

								@Override
								public void onEvent(int resultCode, String data)  {
									Log.i(TAG, "show birth gift dialog");

								}
							});
						}

					}

				}

				// A failed local save is only logged; the login is still reported.
				if (!LocalData.isOpenIDLoginLocalDateExist(mAct)) {
					Log.d(TAG, "save local data fail");
				}
				// Result handed to signInListener: game uid, token and platform identity under
				// NPPlayGameKeys names.
				Bundle xprotectResult = new Bundle();
				xprotectResult.putString(NPPlayGameKeys.NPGameUid.toString(), gameUID);
				xprotectResult.putString(NPPlayGameKeys.TOKEN.toString(), Token);
				xprotectResult.putString(NPPlayGameKeys.PlatformIdentity.toString(), npPlatformIdentity);

				// The crouton shows the email for Google and Apple bindings, which for Apple may
				// be the placeholder text, and the stored native account otherwise.
				if (isGoogleBind) {
					showLoginToast(userEmail);
				}else if (isAppleBind) {

					showLoginToast(userEmail);
				}else{
					showLoginToast(LocalData.getNPUserAccount(mAct, true));
				}
				// Order: mark the SDK as logged in, log the game-login event, report code 1, then
				// restore the layout and dismiss. The listener therefore runs while the dialog is
				// still showing.
				NPPlayGameSDK.isLoginTool = true;
				eventGameLogin("GAME_LOGIN", gameUID);

				signInListener.event(1, "SUCCESS", xprotectResult);
				setSignUpLayoutVisible(1);

				//------CloseLesView-------//
				rlNPLogin.setVisibility(View.GONE);
				rlLoading.setVisibility(View.GONE);
				btnNPSignupBack.setVisibility(View.VISIBLE);
				rlForgetAccount.setVisibility(View.GONE);
				rlForgetPassword.setVisibility(View.GONE);
				rlRegister.setVisibility(View.GONE);
				rlNPFastLogin.setVisibility(View.GONE);
				dismiss();
			}
		} catch (Exception e) {
			Log.d(TAG, "Exception");
			Log.i(TAG, e.toString());
			AldaTiaGBillingInBackGroundV3.sendDebugLogToServer(mAct, "OpenIDLogin", "aldaTiaApiConnection", "Local AuthPosition = " + LocalData.getAuthPosition(mAct, true) , "Log", e.toString());
		}
	}

	//解析註冊相關json
	private void processRegisterJsonData(String jsonString, int flag) {
		// The reply body is not read. The just-registered account and password are copied into the
		// login form, with the password masked, so the user only has to tap login; the loading
		// panel then gives way to the native login panel.
		etRegisterAccount.setText("");
		etRegisterPwd.setText("");
		etRegisterCheckPwd.setText("");
		etNPAccount.setText(NPRegisterAccount);
		etNPPwd.setText(NPRegisterPassword);
		etNPPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		showRegisterToast(NPRegisterAccount);

		//------CloseLesView-------//
		rlRegister.setVisibility(View.GONE);
		rlLoading.setVisibility(View.GONE);
		setSignUpLayoutVisible(0);
		rlNPLogin.setVisibility(View.VISIBLE);
		//------CloseLesView-------//
	}

	/**
	 * The reply's Data object carries the generated account and an encrypted password, which
	 * decryptRegistration turns into plain text. On any parse or decrypt failure, the
	 * quick-register state is reset, the main panel returns with the back button visible, and a
	 * system-error toast is shown.
	 */
	private void processFastRegisterJsonData(String jsonString, int flag) {
		String npFastAccount = "";
		String npFastPassword = "";

		try {

			JSONObject dataJson = new JSONObject(jsonString).getJSONObject("Data");
			npFastAccount = dataJson.getString("Account");
			String encryptedPassword = dataJson.getString("Password");
			npFastPassword = decryptRegistration(encryptedPassword);
			Log.d(TAG, "FastAccount =" + npFastAccount);


		}catch (Exception e){
			Log.d(TAG, "Exception");
			Log.i(TAG, e.toString());
			isAutoRegister = false;
			isMainPageClose = true;
			setSignUpLayoutVisible(1);
			btnNPSignupBack.setVisibility(View.VISIBLE);
			showToast(NPUtil.getStringFromXml(mAct, "data_message_system_error"));
			return;
		}

		// On success the credentials are saved as the register account, placed in the quick-login
		// fields, and the quick-login panel is shown; its button sends the native login.
		LocalData.saveNPRegisterAccount(mAct, npFastAccount);
		LocalData.saveNPRegisterPassword(mAct, npFastPassword);
		etNPFastAccount.setText(npFastAccount);
		etNPFastPwd.setText(npFastPassword);
		showRegisterToast(npFastAccount);

		//------CloseLesView-------//
		rlRegister.setVisibility(View.GONE);
		rlLoading.setVisibility(View.GONE);
		setSignUpLayoutVisible(0);
		rlNPLogin.setVisibility(View.GONE);
		btnNPSignupBack.setVisibility(View.VISIBLE);
		rlNPFastLogin.setVisibility(View.VISIBLE);
		//------CloseLesView-------//
	}

	//解析NPLogin相關json
	private void processNPLoginJsonData(String jsonString, int flag) {

		// The member-login reply gives the OpenID and channel to log in with. openID is set before
		// the request so processAuthJsonData compares and stores the right value. An empty OpenID
		// only logs, and nothing is sent.
		try {
			JSONObject dataJson = new JSONObject(jsonString).getJSONObject("Data");
			String npOpenid = dataJson.getString("Openid");
			String npOpenidChannel = dataJson.getString("OpenIDChannel");

			openID = npOpenid;
			if(npOpenid.equals("") || npOpenid == null) {

				Log.d(TAG, "npOpenid null");

			}else {
				aldaTiaApiConnection(AuthCommandType.OpenIDLogin, npOpenid, npOpenidChannel, "", "");
			}
		}catch (Exception e){
			Log.d(TAG, "Exception");
			Log.i(TAG, e.toString());
			AldaTiaGBillingInBackGroundV3.sendDebugLogToServer(mAct, "Aldatia_Login", "aldaTiaApiConnection", "Local AuthPosition = " + LocalData.getAuthPosition(mAct, true) , "Log", e.toString());
		}
	}

	//刪除帳號
	private void processDeleteJsonData(String jsonString, int flag) {

		// Status is parsed as an integer; a non-numeric value throws into the catch, which only
		// logs and shows nothing.
		try {
			JSONObject jsonobject = new JSONObject(jsonString);

			final int status = Integer.parseInt(jsonobject.getString("Status"));
			String startTime = jsonobject.getString("CancelStartDate");
			String effectTime = jsonobject.getString("CancelEffectDate");
			DeleteOpenID = jsonobject.getString("OpenID");
			DeleteOpenIDChannel = jsonobject.getString("OpenIDChannel");

			// Non-empty ids are also saved in LocalData.
			if (!DeleteOpenID.equals("") && DeleteOpenID != null) {
				LocalData.saveNPDeleteOpenID(mAct, DeleteOpenID);
			}
			if (!DeleteOpenIDChannel.equals("") && DeleteOpenIDChannel != null) {
				LocalData.saveNPDeleteOpenIDChannel(mAct, DeleteOpenIDChannel);
			}

			// The message is three localized parts around the start and effective dates taken from
			// the reply.
			final String msg = NPUtil.getStringFromXml(mAct, "delete_np_account_in_delete_content_1") + startTime + NPUtil.getStringFromXml(mAct, "delete_np_account_in_delete_content_2") + effectTime + NPUtil.getStringFromXml(mAct, "delete_np_account_in_delete_content_3");


			// With no held dialog, the new one is built on the UI thread; otherwise it is built at
			// once on the calling thread.
			if(loginCustomDialog == null){
				mAct.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						loginCustomDialog = new CustomDialogV4(mAct, 300, 350, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
						showLoginCustomDialog(11 ,status, "" , msg);

						loginCustomDialog.show();
					}
				});
			}else {

				loginCustomDialog = new CustomDialogV4(mAct, 300, 350, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
				showLoginCustomDialog(11, status, "", msg);
				loginCustomDialog.show();
			}
		}catch (Exception e){
			Log.d(TAG, "Exception");
			Log.i(TAG, e.toString());
		}
	}

	//Recovery Verify Code
	private void processRecoveryJsonData(String jsonString) {

		// Stores the recovered OpenID and channel in static fields for the type-3 dialog's button
		// and replaces the deletion dialog with the success one. On failure it clears isRecovery
		// and shows an error toast.
		try {
			JSONObject openidJson = new JSONObject(jsonString).getJSONObject("Data");
			RecoveryOpenID = openidJson.getString("OpenID");
			RecoveryOpenIDChannel = openidJson.getString("OpenIDChannel");
			Log.d(TAG, "RecoveryOpenID = " + RecoveryOpenID + " , RecoveryOpenIDChannel = " + RecoveryOpenIDChannel);
			final String msg = NPUtil.getStringFromXml(mAct, "delete_np_account_warning_recovery_finish");


			if (loginCustomDialog != null) {
				loginCustomDialog.dismiss();
			}
			loginCustomDialog = new CustomDialogV4(mAct, 300, 160, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
			showLoginCustomDialog(3, 1, msg , "");

			loginCustomDialog.show();
		}catch (Exception e){
			Log.i(TAG, e.toString());
			isRecovery = false;
			showToast(NPUtil.getStringFromXml(mAct, "data_message_system_error"));
		}

	}

	//解析忘記密碼驗證相關json
	private void processForgetPasswordVerifyJsonData(String jsonString) {

		// The send address is substituted into the localized success text with String.format, so
		// that resource must contain one string placeholder.
		try {
			JSONObject jsonobject = new JSONObject(jsonString).getJSONObject("Data");
			SendAddress = jsonobject.getString("SendAddress");

			String mail =String.format(NPUtil.getStringFromXml(mAct, "np_forget_password_success_content"), SendAddress);

			loginCustomDialog = new CustomDialogV4(mAct, 300, 160, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
			showLoginCustomDialog(4, 1, "" ,mail);
			loginCustomDialog.show();
		}catch (Exception e){
			Log.i(TAG, e.toString());
			isForgetPassword = false;
			showToast(NPUtil.getStringFromXml(mAct, "data_message_system_error"));
		}
	}

    private void processVerifyJsonData(String jsonData){
        try{
            JSONObject obj = new JSONObject(jsonData);
            JSONObject data = obj.getJSONObject("Data");
            // VerifyToken is read from Data.Token; on failure it keeps its previous value.
            VerifyToken = data.getString("Token");
        }catch(Exception e){
            Log.d(TAG,e.toString());
        }
    }

    /**
     * Short form for requests with four arguments; the remaining six are passed as empty strings.
     */
    private void aldaTiaApiConnection(AuthCommandType cmdType, String cmd1, String cmd2, String cmd3, String cmd4){
        aldaTiaApiConnection(cmdType,cmd1,cmd2,cmd3,cmd4,"","","","","","");
    }

    private void aldaTiaApiConnection(AuthCommandType cmdType, String cmd1, String cmd2, String cmd3, String cmd4
            , String cmd5, String cmd6, String cmd7, String cmd8, String cmd9, String cmd10){
        // While AuthHttpClient reports a request in flight, a new request is dropped at once, and
        // no listener callback follows for it.
        if(AuthHttpClient.isNetWorking)
            return;

        authhttpclient.authHttpConnection(getActivity(),cmdType,cmd1,cmd2,cmd3,cmd4,cmd5,cmd6,cmd7,cmd8,cmd9,cmd10);
    }

    /**
     * Fills loginCustomDialog for one event type. Callers create the dialog first and call show
     * afterward; a null dialog returns early. Only types -100 and 4 use message, which falls back
     * to the generic system-error text when errorMessage is null or empty; the others use the
     * arguments directly. An unlisted eventType leaves the new dialog unconfigured.
     */
    private void showLoginCustomDialog(int eventType, final int responseCode, String responseString, String errorMessage) {
        if (loginCustomDialog == null)
            return;

        // message with a fallback when errorMessage is empty
        String message = errorMessage;
        if (errorMessage == null || errorMessage.equals(""))
            message = NPUtil.getStringFromXml(mAct, "data_message_system_error");
        switch (eventType) {
            // Generic error: the code is appended in brackets, so message X with code -421 shows X
            // ( -421 ).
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

            // Two-button notice for an unbound phone or email.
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

            // Login failure: the suspended text for -108, -109 and -117, the generic login-fail
            // text for other codes.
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

            // Pending-deletion dialog that cannot be cancelled. The left button asks to cancel the
            // deletion; the right one logs out everywhere and hands over to the account switch
            // dialog.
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
                                // Google access is revoked only after its sign-out completes.
                                mGoogleSignInClient.signOut()
                                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                                            @Override
                                            public void onComplete(Task<Void> task) {
                                                Log.d(TAG,"sign out complete");
                                                mGoogleSignInClient.revokeAccess();
                                            }
                                        });
                                // Code 11 is reported and the fragment dismissed before the switch
                                // dialog opens.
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

            // Login error used by showErrorDialog. Both buttons clear the held dialog and close
            // the fragment, except for -110, the wrong-password code, which keeps the login form
            // open.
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

            // Recovery success. Its button sends the OpenID login with the recovered id and
            // channel and closes this dialog.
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

            // Success notice for the forgot-account and password-reset flows. The button acts on
            // whichever flag is set: isForgetAccount returns to the native login panel, and
            // isForgetPassword advances to step two. With neither flag set, the button does
            // nothing and the dialog stays.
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

    /**
     * Network-error dialog, built once and reused. The centre button waits 1 s and then, unless
     * the dialog was shown again meanwhile, closes a showing login dialog or, if there is none,
     * the whole fragment. The cancel button only closes it.
     */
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

                                new Handler().postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        if (InternetCustomDialog != null && InternetCustomDialog.isShowing()) {

                                        }

                                    }
                                }, 1000);
                            }
                        })
                        .setCenterListener(new CustomDialogV4.onCenterListener() {

                            @Override
                            public void onClick(View v) {
                                InternetCustomDialog.dismiss();

                                new Handler().postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        if (InternetCustomDialog != null && InternetCustomDialog.isShowing()) {

                                        } else {
                                            if (loginCustomDialog != null && loginCustomDialog.isShowing()) {
                                                loginCustomDialog.dismiss();
                                            }else{
                                                dismiss();
                                            }
                                        }
                                    }
                                }, 1000);
                            }
                        });

                InternetCustomDialog.show();
            }
        });

        // 現在已有網路錯誤提示，刪除原有旋轉框
        if ( (loginCustomDialog != null) && loginCustomDialog.isShowing()) {
            // This check runs at once on the calling thread, while the dialog above is posted to
            // the UI thread.
            loginCustomDialog.dismiss();
        }
    }

    /**
     * Decodes the Base64 text, decrypts it with AES in CBC mode with PKCS5 padding using the key
     * and IV byte strings written in this method, then reads the bytes as UTF-8. Bad Base64, a
     * wrong block length or bad padding throws, and processFastRegisterJsonData catches it.
     */
    public static String decryptRegistration(String encrypted) throws Exception
    {
        byte[] baEncrypted = Base64.decode(encrypted, Base64.DEFAULT);
        byte[] keyBytes = "YOUR_AES_KEY_16B".getBytes();
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec("NGHL6WZ4JIDH5S49".getBytes()));
        byte[] result = cipher.doFinal(baEncrypted);

        return new String(result, "UTF-8");
    }

    /**
     * Counts down on a worker thread from the saved send time, subtracting elapsed whole seconds
     * from LIMIT_TIME. A code sent 15 000 ms ago leaves 45, so the first tick shows minute 0,
     * second 45. Each pass publishes minute and second, posts UPDATE_TIME, decrements and sleeps 1
     * s, until setTime clears running at zero or the sleep is interrupted.
     */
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
                long lastTimeSecond = (LIMIT_TIME-intervalTime);
                while(running)
                {
                    txtForgetPasswordCountdown.setVisibility(View.VISIBLE);
                    btnForgetPasswordReSendVerify.setVisibility(View.GONE);
                    // Integer division and remainder split the seconds: 75 gives minute 1, second
                    // 15.
                    minute = lastTimeSecond / 60;
                    second = lastTimeSecond % 60;
                    Message msg = new Message();
                    msg.what = UPDATE_TIME;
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

    /**
     * Formats the remaining time into the countdown text: with minutes it shows minutes and
     * seconds with their unit strings, otherwise seconds alone. At 0:00 it stops the countdown,
     * clears the stored send time, relabels the resend button, and after 1 s replaces the
     * countdown text with the resend button.
     */
    private void setTime(long minute ,long second){
        if(txtForgetPasswordCountdown != null) {
            // A whole minute with no seconds, as at the first tick of 60, takes this branch:
            // minute 1, second 0.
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
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        btnForgetPasswordReSendVerify.setClickable(true);
                        txtForgetPasswordCountdown.setVisibility(View.GONE);
                        btnForgetPasswordReSendVerify.setVisibility(View.VISIBLE);
                    }
                }, 1000);

            }
        }
    }

    /**
     * Index 0 collapses the main panel to zero height and hides it along with its privacy row;
     * index 1 restores full size and shows them. Other values change nothing. Callers that pass
     * View.VISIBLE get the index-0 branch, since its value is 0.
     */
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

    /**
     * Clears both the native and quick-login inputs after the credentials have been copied out for
     * saving.
     */
    private void clearLoginEdit(){
        etNPAccount.setText("");
        etNPPwd.setText("");
        etNPFastAccount.setText("");
        etNPFastPwd.setText("");
    }

    /**
     * Logs the EventGameLogin analytics event with the uid and an empty server id, only for the
     * GAME_LOGIN name; a failure is sent as a debug log.
     */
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

    /**
     * Disables clicks on the view with this id in the given activity. findViewById returns null
     * when the id is not in the activity's hierarchy, and the call then throws
     * NullPointerException.
     */
    public static void noDoubleClick(Activity ac,int id){
        ac.findViewById(id).setClickable(false);
    }

}
