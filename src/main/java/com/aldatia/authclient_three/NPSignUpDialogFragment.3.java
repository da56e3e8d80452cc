package com.aldatia.authclient_three;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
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
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.auth.UserInfo;
import com.aldatia.auth.util.NPDebugLogUtils;
import com.aldatia.auth.util.NPResolutionCounter;
import com.aldatia.auth.util.NPUtil;
import com.aldatia.toollist_three.tool.NPToolUtils;

import java.util.List;

import de.keyboardsurfer.android.widget.crouton.Crouton;

public class NPSignUpDialogFragment extends DialogFragment {

    Context context;
    private String TAG = "NPSignUpDialog";
    private static int GP_SIGN_IN = 6001;
    private Activity mAct;
    private RelativeLayout rlLogin = null, rlNPLogin, rlNPFastLogin,  rlRegister, rlSignUpfuntion, rlLoading;
    private LinearLayout llLoginPrivacy;
    private Toast mToast;
    private CustomDialogV4 loginCustomDialog = null;
    private OnSignInListener signInListener = null;
    private OnGPSignButtonListener gpSignButtonListener = null;
    private OnAPPLESignButtonListener appleSignButtonListener = null;
    private OnConfirmButtonListener confirmButtonListener = null;
    private OnCancelButtonListener cancelButtonListener = null;
    NPPlayGameSDK npPlayGameSDK;
    private EditText etNPAccount, etNPPwd, etRegisterAccount, etRegisterPwd,
            etRegisterCheckPwd, etNPForgetAccount, etNPForgetPassword, etForgetPasswordVerify, etNewPassword, etNewPasswordReEnter;
    private TextView txtNPLoginWarn, txtRegisterActWarn, txtRegisterPwdWarn, txtRegisterPwdCheckWarn, txtRegisterPrivacyWarn;
    private RadioButton rbForgetPasswordEmail;
    private RadioGroup rgForgetPasswordWay;
    public static String VerifySendType = "2";
    private int npOrientation = 0;
    private String openID = "";
    private String userName = "";
    private String userEmail = "";


    public interface OnSignInListener {
        void event(int type, String message, Bundle data);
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

    private FirebaseAuth mAuth;
    private long lastClickTime;

    Handler Handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 888) {
                setTime(minute, second);
            }
            super.handleMessage(msg);
        }
    };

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

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.dimAmount = 0.0f;
        window.setAttributes(windowParams);
    }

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

    private boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 1000) {
            return true;

        }
        lastClickTime = time;
        return false;
    }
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

    private void backToRegisterPage(boolean clearInput) {
        if (clearInput) {
            etRegisterAccount.setText("");
            etRegisterPwd.setText("");
            etRegisterCheckPwd.setText("");
        }
        rlLoading.setVisibility(View.GONE);
        rlRegister.setVisibility(View.VISIBLE);
    }

    private String getStringResourceByName(String aString) {
        String packageName = context.getPackageName();
        int resId = context.getResources().getIdentifier(aString, "string", packageName);
        return context.getString(resId);
    }

    private void closesoftkeyboard(View v) {
        if (v != null && v.getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == GP_SIGN_IN) {
            Log.d(TAG, "GP_SIGN_IN success");
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                if (account != null) {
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
}
