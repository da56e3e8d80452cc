package com.aldatia.authclient_three;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.aldatia.auth.util.NPGameLog;
import com.aldatia.auth.util.NPGuestWarnDialogFragment;
import com.aldatia.auth.util.NPMembershipDialogFragment;
import com.aldatia.auth.util.NPUtil;
import com.aldatia.niceplaygb.AldaTiaGBillingClientHelper;
import com.aldatia.toollist_three.tool.NPDialogFragment;
import com.aldatia.toollist_three.tool.NPToolUtils;
import com.aldatia.toollist_three.tool.ToolListCommandType;
import com.aldatia.toollist_three.tool.ToolListHttpClient;
import com.aldatia.vip_three.NPVIPCommandType;
import com.aldatia.vip_three.NPVIPHttpClient;
import com.aldatia.voice_live.AldaTiaVoiceLive;
import org.json.JSONObject;

/**
 * Shared Google sign-in, membership and bind flows. Most public entry points store the passed
 * Activity in mAct, so later callbacks use the most recent one.
 */
public class NPPlayGameSDK {

    private NPMembershipDialogFragment npMembershipDialogFragment;
    private ToolListHttpClient toollistHttpclient;
    private GoogleSignInClient mGoogleSignInClient;
    private Activity mAct;
    private String npAppid = "";
    private NPGuestWarnDialogFragment npGuestWarnDialogFragment;
    private boolean isSecondguestbind;
    private AldaTiaGBillingClientHelper aldaTiaGBillingClientHelper;

    /**
     * Static, so every instance shares it. showMemberShipAlertDialog falls back to it when no URL
     * is passed.
     */
    public static String MemberURL = "";

    onWebAccountLoginListener webAccountLoginListener;
    public interface onWebAccountLoginListener {
        void event(int code, String message, Bundle bundle);

    }
    onBindCheckListener bindCheckListener;
    public interface onBindCheckListener {
        void event(int code, String message);

    }
    onPhoneBindCheckListener phoneBindCheckListener;
    public interface onPhoneBindCheckListener {
        void event(int code, String message);

    }
    onEmailBindCheckListener emailBindCheckListener;
    public interface onEmailBindCheckListener {
        void event(int code, String message);

    }
    onVerifyCodeCheckListener verifyCodeCheckListener;
    public interface onVerifyCodeCheckListener {
        void event(int code, String message);

    }
    onBindPhoneAccountListener bindPhoneAccountListener;
    public interface onBindPhoneAccountListener {
        void event(int code, String message);

    }
    onPhoneAreaCodeGetListener phoneAreaCodeGetListener;
    public interface onPhoneAreaCodeGetListener {
        void event(int code, String message, String JsonData);

    }
    private boolean isLiveInit;
    private AldaTiaVoiceLive aldaTiaVoiceLive;
    private boolean isfromToollistSwitchBind;
    private boolean isBindAccount;

    /**
     * Accepting saves MemberVersion before asking for permissions. Declining only shows a toast,
     * so the version is not stored.
     */
    private void showMemberShipAlertDialog(String url, Bundle PlayerProfile, final String MemberVersion){
        Log.d("NPGameLog", "showMemberShipAlertDialog");

        // Returns while a previous membership dialog is still on screen, so repeated calls never
        // stack dialogs.
        if(npMembershipDialogFragment != null && npMembershipDialogFragment.getDialog() != null){
            if(npMembershipDialogFragment.getDialog().isShowing()){
                return;
            }
        }

        npMembershipDialogFragment = NPMembershipDialogFragment.newInstance();
        npMembershipDialogFragment.setIcon(new BitmapDrawable(mAct.getResources(), BitmapFactory.decodeResource(mAct.getResources(), NPToolUtils.getIDFromDrawable(mAct, "shield"))));

        // An empty url uses the static MemberURL instead.
        if(!url.equals("") && url.length() != 0) {
            npMembershipDialogFragment.setMemberURL(url);
        }else{
            npMembershipDialogFragment.setMemberURL(MemberURL);
        }
        npMembershipDialogFragment.setmembershipTitle(NPUtil.getStringFromXml(mAct,  "np_membership_dialog_title"));
        npMembershipDialogFragment.setToastTxt(NPUtil.getStringFromXml(mAct, "np_membership_dialog_toast"));
        npMembershipDialogFragment.setNegativeButtonTxt(NPUtil.getStringFromXml(mAct, "np_membership_dialog_btn2"));
        npMembershipDialogFragment.setPositiveButtonTxt(NPUtil.getStringFromXml(mAct, "np_membership_dialog_btn1"));

        npMembershipDialogFragment.setPositiveButtonListener(new com.aldatia.auth.util.NPMembershipDialogFragment.onPositiveButtonListener() {

            @Override
            public void onClick(View v) {
                // Saved first, so the accepted version is recorded even if the permission request
                // is interrupted.
                LocalData.saveNPMemberVersion(mAct, MemberVersion);

                hasPermissions();
                NPToolUtils.settingToolListLanguage(mAct);
            }
        });
        npMembershipDialogFragment.setNegativeButtonListener(new com.aldatia.auth.util.NPMembershipDialogFragment.onNegativeButtonListener() {

            @Override
            public void onClick(View v) {
                // The toast is posted to the UI thread because Toast must be created on a looper
                // thread.
                mAct.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mAct, npMembershipDialogFragment.ToastTxt, Toast.LENGTH_SHORT).show();
                        Log.d("NPGameLog", npMembershipDialogFragment.ToastTxt);
                    }
                });
            }
        });
        npMembershipDialogFragment.show(mAct.getFragmentManager(), "dialog");

    }
    
    /**
     * Same showing-guard as the membership dialog. The popup action is logged only when a new
     * dialog is really created.
     */
    private void showGuestWarnDialog() {
        Log.d("NPGameLog", "showGuestWarnDialog");
        if (npGuestWarnDialogFragment != null && npGuestWarnDialogFragment.getDialog() != null) {
            if (npGuestWarnDialogFragment.getDialog().isShowing()) {
                return;
            }
        }
        
        NPActionLog.sendActionLogToServer(mAct, ActionLogType.Category_Auth.getLongValue(), ActionLogType.Event_SecondLoginPopup.getLongValue(), ActionLogType.Label_Popup.getLongValue(), "");
        
        npGuestWarnDialogFragment = NPGuestWarnDialogFragment.newInstance();
        npGuestWarnDialogFragment.setPositiveButtonListener(new NPGuestWarnDialogFragment.onPositiveButtonListener() {

            @Override
            public void onClick(View v) {
                mAct.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Set before guestBind so the flag is already true when the bind flow
                        // runs.
                        isSecondguestbind = true;
                        NPActionLog.sendActionLogToServer(mAct, ActionLogType.Category_Auth.getLongValue(), ActionLogType.Event_SecondLoginPopup.getLongValue(), ActionLogType.Label_GoBind.getLongValue(), "");
                        guestBind(false);
                    }
                });
            }
        });
        npGuestWarnDialogFragment.setNegativeButtonListener(new NPGuestWarnDialogFragment.onNegativeButtonListener() {
            
            @Override
            public void onClick(View v) {
                // Declining only logs the choice; no bind is started.
                NPActionLog.sendActionLogToServer(mAct, ActionLogType.Category_Auth.getLongValue(), ActionLogType.Event_SecondLoginPopup.getLongValue(), ActionLogType.Label_GoGuest.getLongValue(), "");
            }
        });
        npGuestWarnDialogFragment.show(mAct.getFragmentManager(), "dialog");
        
    }

    /**
     * The flag is stored before posting, so it holds even if the posted run returns early.
     */
    public void guestBind(final boolean isfromToollistSwitchBind) {
        this.isfromToollistSwitchBind = isfromToollistSwitchBind;
        mAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Debounces rapid taps; a rejected tap does nothing and sends no callback.
                if (isFastDoubleClick())
                    return;

                // Without Google Play installed, nothing happens and no listener is told.
                if(checkGooglePlayAppInstalled()) {
                    // 本地是否已登入google
                    if (isSignedIn()) {
                        // An existing Google session is signed out first, so the bind starts from
                        // a fresh sign-in.
                        signOut();
                    }
                    // Must be set before signInSilently so it is already true when the sign-in
                    // result arrives.
                    isBindAccount = true;
                    signInSilently();
                }

            }
        });
    }

    private void aldaTiaToollistApiConnection(ToolListCommandType type) {
        toollistHttpclient.toolListHttpConnection(mAct, type, -1, "");
    }

    public void getFastLoginPay(Activity mAct) {
        this.mAct = mAct;
        final NPDialogFragment npDialogFragment = new NPDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("content", NPToolUtils.getStringFromXml(this.mAct, "to_browser_dialog_content"));
        bundle.putString("leftbtn", NPToolUtils.getStringFromXml(this.mAct, "to_browser_btn_1"));
        bundle.putString("rightbtn", NPToolUtils.getStringFromXml(this.mAct, "to_browser_btn_2"));
        npDialogFragment.setArguments(bundle);
        // Not cancelable, so the user must pick one of the two buttons.
        npDialogFragment.setCancelable(false);
        npDialogFragment.setNegativeButtonListener(new NPDialogFragment.onNegativeButtonListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                npDialogFragment.dismiss();
            }
        });
        npDialogFragment.setPositiveButtonListener(new NPDialogFragment.onPositiveButtonListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The request is sent before the dialog is dismissed.
                aldaTiaToollistApiConnection(ToolListCommandType.FastLoginPay);
                npDialogFragment.dismiss();
            }
        });
        npDialogFragment.show(this.mAct.getFragmentManager(), "TAG");
    }

    public void getWebAccountLogin(Activity mAct, onWebAccountLoginListener webAccountLoginListener) {
        Log.d("NPGameLog", "AppID = " + AuthHttpClient.AppID);
        this.mAct = mAct;
        this.webAccountLoginListener = webAccountLoginListener;
        createWebAccountHttpClient();
        // FB is checked before Google, so an account bound to both logs in through FB.
        if (isChannelBinding("FB") == 1) {
            aldaTiaApiConnection(AuthCommandType.WebAccountLogin, LocalData.getFBOpenID(this.mAct, true), "FB", "", "",
                    LocalData.getNPGameUid(this.mAct, true), "", "");
        } else if (isChannelBinding("Google") == 1) {
            aldaTiaApiConnection(AuthCommandType.WebAccountLogin, LocalData.getOpenID(this.mAct, true), "Google", "",
                    "", LocalData.getNPGameUid(this.mAct, true), "", "");
        } else {
            // Neither channel bound: code -11 with a null bundle, and no request is sent.
            webAccountLoginListener.event(-11, "Account is not yet bound to GOOGLE or FB", null);
        }
    }

    public void getWebAccountLoginForFastLogin(Activity mAct, onWebAccountLoginListener webAccountLoginListener) {
        Log.d("NPGameLog", "AppID = " + AuthHttpClient.AppID);
        this.mAct = mAct;
        this.webAccountLoginListener = webAccountLoginListener;
        createWebAccountHttpClient();
        // This chooses by the stored FB open id, not by isChannelBinding. Any other case,
        // including an empty Google id, goes the Google way.
        if (LocalData.getFBOpenID(this.mAct, false).compareTo("") != 0
                && LocalData.getFBOpenID(this.mAct, false).length() != 0) {
            NPGameLog.d("NPGameLog", "FastLogin Channel : FB");
            aldaTiaApiConnection(AuthCommandType.WebAccountLogin, LocalData.getFBOpenID(this.mAct, true), "FB", "", "",
                    LocalData.getNPGameUid(this.mAct, true), "", "");
        } else {
            NPGameLog.d("NPGameLog", "FastLogin Channel : Google");
            aldaTiaApiConnection(AuthCommandType.WebAccountLogin, LocalData.getOpenID(this.mAct, true), "Google", "",
                    "", LocalData.getNPGameUid(this.mAct, true), "", "");
        }
    }

    public void getPhoneBindCheck(Activity mAct, onPhoneBindCheckListener phoneBindCheckListener) {
        this.mAct = mAct;
        this.phoneBindCheckListener = phoneBindCheckListener;
        createPhoneBindCheckHttpClient(mAct);
    }

    public void getEmailBindCheck(Activity mAct, onEmailBindCheckListener emailBindCheckListener) {
        this.mAct = mAct;
        this.emailBindCheckListener = emailBindCheckListener;
        createEmailBindCheckHttpClient(mAct);
    }

    public void getBindCheck(Activity mAct, onBindCheckListener bindCheckListener) {
        Log.d("NPGameLog", "AppID = " + AuthHttpClient.AppID);
        this.mAct = mAct;
        this.bindCheckListener = bindCheckListener;
        // Each bind-related call needs Google or FB to be bound. Otherwise it reports -11
        // synchronously and sends no request.
        if (isChannelBinding("Google") != 1 && isChannelBinding("FB") != 1) {
            bindCheckListener.event(-11, NPToolUtils.getStringFromXml(this.mAct, "need_bind_open_id_dialog"));
            return;
        }
        createBindCheckHttpClient();
    }

    public void getVerifyCodeCheck(Activity mAct, onVerifyCodeCheckListener verifyCodeCheckListener, String phone,
            String verifyCode) {
        Log.d("NPGameLog", "AppID = " + AuthHttpClient.AppID);
        this.mAct = mAct;
        this.verifyCodeCheckListener = verifyCodeCheckListener;
        if (isChannelBinding("Google") != 1 && isChannelBinding("FB") != 1) {
            verifyCodeCheckListener.event(-11, NPToolUtils.getStringFromXml(this.mAct, "need_bind_open_id_dialog"));
            return;
        }
        createVerifyCodeCheckHttpClient(verifyCode, phone);
    }

    public void getBindPhoneAccount(Activity mAct, onBindPhoneAccountListener bindPhoneAccountListener, String phone,
            String verifyCode, String areaCode) {
        Log.d("NPGameLog", "AppID = " + AuthHttpClient.AppID);
        this.mAct = mAct;
        this.bindPhoneAccountListener = bindPhoneAccountListener;
        if (isChannelBinding("Google") != 1 && isChannelBinding("FB") != 1) {
            bindPhoneAccountListener.event(-11, NPToolUtils.getStringFromXml(this.mAct, "need_bind_open_id_dialog"));
            return;
        }
        createBindPhoneAccountHttpClient(verifyCode, phone, areaCode);
    }

    public void getPhoneAreaCode(Activity activity, final onPhoneAreaCodeGetListener phoneAreaCodeGetListener) {
        this.phoneAreaCodeGetListener = phoneAreaCodeGetListener;
        NPVIPHttpClient client = new NPVIPHttpClient(activity);
        // The listener is attached before the bind check, but the -11 path below calls the SDK
        // listener directly, not through the client.
        client.setVIPHttpListener(new NPVIPHttpClient.OnVIPHttpListener() {
            @Override
            public void onEvent(int code, String message, String JsonData, int type) {
                // Only codes -99, -2 and 1 for PhoneAreaCodeGet reach the caller. Every other code
                // is only logged.
                if (code == -99 || code == -2 || code == 1) {
                    if (type == NPVIPCommandType.PhoneAreaCodeGet.getIntValue()) {
                        phoneAreaCodeGetListener.event(code, message, JsonData);
                    }
                } else {
                    Log.d("NPGameLog", "PhoneArea = " + code);
                }
            }
        });
        if (isChannelBinding("Google") != 1 && isChannelBinding("FB") != 1) {
            // The JSON argument is "" rather than null on this path.
            this.phoneAreaCodeGetListener.event(-11, NPToolUtils.getStringFromXml(activity, "need_bind_open_id_dialog"),
                    "");
            Log.i("NPGameLog", "NO BIND INTO phoneAreaCodeGet");
            return;
        }
        Log.i("NPGameLog", "INTO phoneAreaCodeGet");
        client.PhoneAreaCodeGet(AuthHttpClient.AppID);
    }

    public void restartApp() {
        try {
            // The new task is started before the process is killed. Otherwise nothing would
            // relaunch the app. Any exception is only logged, and the app keeps running.
            Intent intent = new Intent(mAct, mAct.getClass());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mAct.startActivity(intent);
            android.os.Process.killProcess(android.os.Process.myPid());
        } catch (Exception e) {
            Log.d("NPGameLog", "Exception : " + e.toString());
        }
    }

    public void restartApp2() {
        // On API 28 and above the app restarts in-process. Voice live is cleared and isLiveInit
        // reset so a later init runs again. CLEAR_TASK drops the existing activities.
        if (Build.VERSION.SDK_INT >= 28) {
            if (aldaTiaVoiceLive != null) {
                isLiveInit = false;
                aldaTiaVoiceLive.clear();
            }
            // Reset even when voice live was never created.
            isLiveInit = false;
            Intent launchIntent = mAct.getBaseContext().getPackageManager()
                    .getLaunchIntentForPackage(mAct.getBaseContext().getPackageName());
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            mAct.startActivity(launchIntent);
        } else {
            Intent launchIntent = mAct.getBaseContext().getPackageManager()
                    .getLaunchIntentForPackage(mAct.getBaseContext().getPackageName());
            // FLAG_ONE_SHOT lets the alarm fire the launch intent only once.
            PendingIntent pendingIntent = PendingIntent.getActivity(mAct.getApplicationContext(), 0, launchIntent,
                    PendingIntent.FLAG_ONE_SHOT);
            // relaunch shortly after the process exits
            ((AlarmManager) mAct.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC,
                    System.currentTimeMillis() + 500L, pendingIntent);
            // Exits the process right away; the alarm scheduled 500 ms ahead performs the
            // relaunch.
            System.exit(0);
        }
    }

    private void signOutFinish(boolean isRestart){
        // Local auth data is cleared before the sign-out callback, so the listener already sees
        // the signed-out state.
        LocalData.clearAuthLocalData(mAct);
        SendListenerAfterActive("AldaTiaLogin", NPCallBackKeys.SignOutSuccess.getValue(), "\u767b\u51fa\u6210\u529f", null);	//登出成功

        if(isRestart) {
            restartApp2();
        }
    }

    private void getAppid(){
        try {
            // On failure npAppid keeps its previous value, which is "" until first set.
            npAppid = NPUtil.getStringFromXml(mAct, "app_id");
            Log.i("NPGameLog", "google app_id = " + npAppid);
        } catch (Exception e) {
            Log.d("NPGameLog", "Exception : " + e.toString());
        }
    }

    private String getStringResourceByName(String aString) {
        String packageName = mAct.getPackageName();
        // getIdentifier returns 0 for an unknown name, and getString(0) then throws
        // Resources.NotFoundException.
        int resId = mAct.getResources().getIdentifier(aString, "string", packageName);
        return mAct.getString(resId);
    }

    private void checkPurchaseState() {
        Log.d("NPGameLog", "into checkPurchaseState");

        // Runs on THREAD_POOL_EXECUTOR so it does not wait behind other AsyncTasks on the default
        // serial executor.
        new AsyncTask<Void, Void, JSONObject>() {
            @Override
            protected JSONObject doInBackground(Void... voids) {
                try{
                    // Skipped when the AppID is null or empty, or no game uid is stored. In that
                    // case no callback is sent.
                    if(AuthHttpClient.AppID != null && !AuthHttpClient.AppID.equals("")
                            && !LocalData.getNPGameUid(mAct,true).equals("")){

                        aldaTiaGBillingClientHelper = new AldaTiaGBillingClientHelper(mAct);
                        aldaTiaGBillingClientHelper.setGBillingclientHelperListener(new AldaTiaGBillingClientHelper.OnGBillingclientHelperListener() {
                            @Override
                            public void onEvent(int code, String JsonData, Bundle playGKey) {
                                // Every helper event is forwarded as code 38 "Purchased", whatever
                                // code the helper passed.
                                SendListenerAfterActive("AldaTiaLogin", 38, "Purchased", playGKey);
                            }
                        });
                        aldaTiaGBillingClientHelper.checkOwnedItem(AuthHttpClient.AppID, LocalData.getNPGameUid(mAct,true));
                    }
                } catch (Exception e){
                    e.printStackTrace();
                    Log.i("Purchase checked fail", e.toString());
                }

                return null;
            }

            @Override
            protected void onPostExecute(JSONObject jsonObject) {
                super.onPostExecute(jsonObject);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void silentSignIn() {
        // Listeners are scoped to mAct, so they are removed when that activity stops. Both
        // outcomes are only logged.
        mGoogleSignInClient
                .silentSignIn()
                .addOnSuccessListener(
                        mAct,
                        new OnSuccessListener<GoogleSignInAccount>() {
                            @Override
                            public void onSuccess(GoogleSignInAccount googleSignInAccount) {
                                Log.d("NPGameLog", "Silent sign in success");
                            }
                        })
                .addOnFailureListener(
                        mAct,
                        new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                Log.e("NPGameLog", "Silent sign in failed", e);
                            }
                        });
    }
}
