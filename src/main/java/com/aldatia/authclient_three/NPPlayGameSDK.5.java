package com.aldatia.authclient_three;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.quest.Quests;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.auth.UserInfo;
import com.aldatia.auth.util.NPDebugLogUtils;
import com.aldatia.auth.util.NPUtil;
import com.aldatia.niceplaygb.AldaTiaGBillingV3;
import com.aldatia.toollist_three.tool.NPDialogFragment;
import com.aldatia.voice_live.AldaTiaVoiceLiveGBillingV3;
import java.io.UnsupportedEncodingException;
import java.util.List;
import org.json.JSONObject;

/**
 * Bridges Google sign-in, Firebase credential sign-in, billing result forwarding and Facebook
 * binding replies for one hosting Activity. Every path uses mAct, so it must be set before any
 * method here runs.
 */
public class NPPlayGameSDK {
    private Activity mAct;

    private FirebaseAuth mAuth;

    /**
     * This is static, so it is shared by all instances. goToPlayVideo does nothing while it is
     * false.
     */
    public static boolean isInitPlayGameServices = false;
    /**
     * The request codes 1118, RC_SIGN_IN, GP_SIGN_IN and the billing request are tested separately
     * in onActivityResult, so they must stay distinct or one result would run several branches.
     */
    private static int RC_SIGN_IN = 9001;
    private static int GP_SIGN_IN = 6001;

    AuthHttpClient authhttpclient;

    /**
     * These flags are read only on the failed-sign-in path, where they decide between aborting,
     * retrying and falling back to guest login.
     */
    private boolean isSwitchAccount = false;
    private boolean isBindAccount = false;
    /**
     * These start empty. They are sent with FBSwitch and FBBinding and saved on a matching NPUID,
     * and they are read when a dialog button is clicked, not when the dialog is built.
     */
    private String npFBAppID = "";
    private String npFBUID = "";
    private String npFBName = "";

    /**
     * The host Activity must forward its results here. The billing branch is an else-if of the
     * RC_SIGN_IN test, so it is never reached for RC_SIGN_IN. The other codes are checked on their
     * own.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("NPGameLog", "onActivityResult");

        // This result carries an int "code" and a nested "bundle" in its extras. Codes 1, 2 and 3
        // map to listener events 24, 25 and 35 with that bundle. Any other code is only logged.
        if (requestCode == 1118) {
            if (data == null) {
                Log.d("NPError", "AuthToolresultCode onActivityResult Intent data is null ");
                return;
            }

            int AuthToolresultCode = data.getExtras().getInt("code");
            Bundle msg = data.getExtras().getBundle("bundle");

            Log.d("AuthToolresultCode", "AuthToolresultCode = " + AuthToolresultCode);
            if (AuthToolresultCode == 1) {
                SendListenerAfterActive("AldaTiaLogin", 24, "binding successful", msg);
            }
            if (AuthToolresultCode == 2) {
                SendListenerAfterActive("NPGoogleSwitch", 25, "switch account successful", msg);
            }
            if (AuthToolresultCode == 3) {
                SendListenerAfterActive("AldaTiaLogin", 35, "Account transfer success", msg);
            }
        }

        if (requestCode == RC_SIGN_IN) {
            Log.d("NPGameLog", "resultCode = " + resultCode);
            if (data == null) {
                Log.d("NPError", "RC_SIGN_IN onActivityResult Intent data is null ");
                return;
            }
            // Success is decided by the GoogleSignInResult, but the account itself is taken from
            // the Task API on the same intent.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result != null && result.isSuccess()) {
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                try {
                    GoogleSignInAccount gsia = task.getResult(ApiException.class);
                    onConnected(gsia);

                } catch (ApiException e) {
                    // The ApiException status code indicates the detailed failure reason.
                    NPDebugLogUtils.sendDebugLogToServer(mAct, "Google Auth", "onActivityResult", "", "Exception", e.toString());
                    // The session is marked disconnected before the error dialog. runOnUiThread
                    // keeps the dialog on the main thread whichever thread called in.
                    onDisconnected();
                    mAct.runOnUiThread(new Runnable() {
                        public void run() {

                            new AlertDialog.Builder(mAct)
                                    .setMessage("err")
                                    .setNeutralButton(android.R.string.ok, null)
                                    .show();
                        }
                    });
                }
            } else {
                NPDebugLogUtils.sendDebugLogToServer(mAct, "Google Auth", "onActivityResult", "", "Status",
                        result != null ? result.getStatus().toString() : "null");
                // The order matters. A failed bind is dropped quietly and clears its flag. A
                // switch is handled next. Only then are the signed-in retry and the guest fallback
                // tried, so a failed bind or switch never ends in guest login.
                Log.d("NPGameLog", "!=RESULT_OK");
                if (isBindAccount) {
                    isBindAccount = false;
                    return;
                }

                // When the stored auth position is Google, the sign-in intent is launched again
                // and isSwitchAccount stays true, so the next failure comes back here. Any other
                // position ends the switch.
                if (isSwitchAccount) {
                    if (LocalData.getAuthPosition(mAct, true).compareTo(NPPlayGameKeys.Google.toString()) == 0)
                        signInIntent();
                    else
                        isSwitchAccount = false;

                    return;
                }

                // The session still reads as signed in although this attempt failed, so it is
                // signed out first and then retried silently.
                if (isSignedIn()) {
                    NPDebugLogUtils.sendDebugLogToServer(mAct, "Google Auth", "onActivityResult", "", "Log", "是登入狀態但登入失敗，登出在呼叫google登入");
                    Log.w("NPGameLog", "是登入狀態但登入失敗");
                    signOut();
                    signInSilently();
                } else {
                    Log.w("NPGameLog", "登入取消OR失敗後快速註冊");
                    // With no session, the user falls back to a guest login with all parameters
                    // empty.
                    aldaTiaApiConnection(AuthCommandType.GuestLogin, "", "", "", "");
                }
            }
        }else if(checkClassDef("com.aldatia.niceplaygb.AldaTiaGBillingV3") && requestCode == AldaTiaGBillingV3.GBillingLive_REQUEST){
            // This runs only when checkClassDef found the billing class. The short-circuit keeps
            // AldaTiaGBillingV3 from being touched when that module is absent.
            try {
                int resultCode_ = data.getExtras().getInt(AldaTiaGBillingV3.code);
                String message = data.getExtras().getString(AldaTiaGBillingV3.message);

                // For code 1 the reported message is replaced by the trade id extra.
                if (resultCode_ == 1) {
                    message = data.getExtras().getString(AldaTiaGBillingV3.Tradeid);
                }
                Log.d("NPGameLog" , "GBillingLive_REQUEST code : "+ resultCode_+" message : "+ message);
				// The result goes to the voice-live billing singleton. Any exception here,
				// including missing extras, is printed and the call is skipped.
				AldaTiaVoiceLiveGBillingV3.getInstance().sendOnAldaTiaTradeGoogleFinished(resultCode_,message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The Google ID token is exchanged for a Firebase credential. A successful Firebase
        // sign-in only logs the provider entries and fires no listener. An ApiException leaves all
        // state unchanged.
        if (requestCode == GP_SIGN_IN) {
            Task<GoogleSignInAccount> task =
                    GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                if (account != null) {

                    // Only the ID token is passed. The access token argument is null.
                    AuthCredential credential = GoogleAuthProvider.getCredential(account.getIdToken(), null);
                    mAuth.signInWithCredential(credential)
                            .addOnCompleteListener(mAct, new OnCompleteListener<AuthResult>() {
                                @Override
                                public void onComplete(Task<AuthResult> task) {
                                    if (task.isSuccessful()) {
                                        FirebaseUser user = mAuth.getCurrentUser();
                                        List<? extends UserInfo> infoProvider = user.getProviderData();
                                        for (UserInfo tmpData : infoProvider) {
                                            tmpData.getProviderId();
                                            Log.d("NPGameLog", "provider uid = " + tmpData.getUid()
                                                    + ", name = " + tmpData.getDisplayName()
                                                    + ", email = " + tmpData.getEmail());
                                        }
                                    }
                                }
                            });
                }

            } catch (ApiException e) {
            }
        }
    }

    /**
     * A successful claim decodes the milestone's reward bytes as UTF-8 and sends them as event 4
     * under the REWARD key. A failed claim shows a toast and sends no event.
     */
    private void onMilestoneClaimed(Quests.ClaimMilestoneResult milestoneResult) {
        try {
            if (milestoneResult.getStatus().isSuccess()) {
                String str = new String(
                        milestoneResult.getQuest().getCurrentMilestone().getCompletionRewardData(), "UTF-8");
                Bundle Quest_msg = new Bundle();
                Quest_msg.putString(NPPlayGameKeys.REWARD.toString(), str);

                SendListenerAfterActive("AldaTiaLogin", 4, "Quest was completed , got a reward", Quest_msg);
            } else {
                Log.e("NPGameLog", "Reward was not claimed due to error.");
                Toast.makeText(mAct, "Reward was not claimed due to error.", Toast.LENGTH_LONG).show();
            }
        } catch (UnsupportedEncodingException e) {
            // Should not happen, all strings are UTF-8 compatible
            e.printStackTrace();
        }
    }


    /**
     * This launches the Play Games app's launcher activity. It needs both isInitPlayGameServices
     * and the app being installed, and it is silent when the app is missing.
     */
    public void goToPlayVideo() {
        if (isInitPlayGameServices) {
            if (checkGooglePlayGameAppInstalled()) {

                Intent launchIntent = new Intent();
                launchIntent = mAct.getPackageManager().getLaunchIntentForPackage("com.google.android.play.games");
                launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                mAct.startActivity(launchIntent);

            }
        } else {
            Log.d("NPGameLog", "not init");
        }


    }

    /**
     * This scans every installed package for either store package name. Absence is also reported
     * to the debug log server.
     */
    private boolean checkGooglePlayAppInstalled() {
        PackageManager pm = mAct.getApplication().getPackageManager();
        List<PackageInfo> packageInfos = pm.getInstalledPackages(0);

        for (PackageInfo packageInfo : packageInfos) {
            String pn = packageInfo.packageName;
            if (pn.equals("com.google.market") || pn.equals("com.android.vending")) {
                Log.i("NPGameLog", "GooglePlayApp exist");
                return true;
            }
        }
        NPDebugLogUtils.sendDebugLogToServer(mAct, "Google Auth", "checkGooglePlayAppInstalled", "", "Log", "GooglePlayApp not exist");
        Log.i("NPGameLog", "GooglePlayApp not exist");
        return false;
    }

    private boolean checkGooglePlayGameAppInstalled() {
        PackageManager pm = mAct.getApplication().getPackageManager();
        List<PackageInfo> packageInfos = pm.getInstalledPackages(0);

        for (PackageInfo packageInfo : packageInfos) {
            String pn = packageInfo.packageName;
            if (pn.equals("com.google.android.play.games")) {
                return true;
            }
        }
        return false;
    }

    /**
     * This is true only when both the stored auth position and the Facebook open id are empty. Any
     * exception while reading local data also counts as a first sign-in.
     */
    private boolean isFirstSign() {
        try {
            if (LocalData.getAuthPosition(mAct, false).equalsIgnoreCase("") || LocalData.getAuthPosition(mAct, false).length() == 0) {
                if (LocalData.getFBOpenID(mAct, false).equalsIgnoreCase("") || LocalData.getFBOpenID(mAct, false).length() == 0) {

                    Log.d("NPFirstLogin", "is first login");
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            NPDebugLogUtils.sendDebugLogToServer(mAct, "Google Auth", "isFirstSign", "", "Exception", e.toString());

            return true;
        }
    }

    /**
     * The HTTP client is created once and reused, but every call installs a new listener on it.
     */
    private void createFacebookHttpClient() {
        if (authhttpclient == null) {
            authhttpclient = new AuthHttpClient(mAct);
        }
        authhttpclient.setFackbookHttpListener(new AuthHttpClient.OnFacebookHttpListener() {
            @Override
            public void onEvent(final int resultCode, final String msg, final String jsonData, final int requestActionCode) {

                // resultCode 1 and 0 branch on the request and on isChannelBinding("FB"), where 1
                // and 0 are handled and any other value logs out of Facebook. Code -136 and all
                // other codes log out and show the code in a toast.
                switch (resultCode) {
                    case 1:

                        if (requestActionCode == AuthCommandType.QueryFBConnection.getIntValue()) {

                            // The Facebook account is already bound, so the user is asked to
                            // confirm a switch. In every dialog here the negative button logs out
                            // of Facebook and saves empty Facebook info marked "false".
                            if (isChannelBinding("FB") == 1) {
                                NPDialogFragment mydialog = new NPDialogFragment();
                                Bundle ArgumentData = new Bundle();
                                ArgumentData.putString("content", NPUtil.getStringFromXml(mAct, "bind_switch_dialog_description2"));
                                ArgumentData.putString("leftbtn", NPUtil.getStringFromXml(mAct, "bind_switch_dialog_button4"));
                                ArgumentData.putString("rightbtn", NPUtil.getStringFromXml(mAct, "bind_switch_dialog_button5"));
                                mydialog.setArguments(ArgumentData);
                                mydialog.setNegativeButtonListener(new NPDialogFragment.onNegativeButtonListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Log.d("NPGameLogFB", "否");
                                        facebookLogout();
										LocalData.saveFacebookInfo(mAct,"","","","","","false","");
                                    }
                                });
                                mydialog.setPositiveButtonListener(new NPDialogFragment.onPositiveButtonListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Log.d("NPGameLogFB", "是");
                                        // The switch request carries only the Facebook app id and
                                        // uid. All other fields are empty.
                                        aldaTiaApiConnection(AuthCommandType.FBSwitch, "", "", "", "", "", "", "", "", npFBAppID, npFBUID);
                                    }
                                });
                                mydialog.show(mAct.getFragmentManager(), "TAG");
                            } else if (isChannelBinding("FB") == 0) {
                                // The Facebook id is unbound, so it is bound to the current
                                // account using the stored account and NP uid.
                                aldaTiaApiConnection(AuthCommandType.FBBinding, "", "", LocalData.getAccount(mAct, true), "", LocalData.getNPUid(mAct, true), "", "", "", npFBAppID, npFBUID);
                            } else {
                                facebookLogout();
                                LocalData.saveFacebookInfo(mAct,"","","","","","false","");
                            }

                        } else if (requestActionCode == AuthCommandType.FBBinding.getIntValue()) {
                            processFBJsonData(jsonData, requestActionCode);
                        } else if (requestActionCode == AuthCommandType.FBSwitch.getIntValue()) {
                            processFBJsonData(jsonData, requestActionCode);
                        } else if (requestActionCode == AuthCommandType.FBLogin.getIntValue()) {
                            processFBJsonData(jsonData, requestActionCode);
                        }

                        break;
                    case 0:
                        if (requestActionCode == AuthCommandType.QueryFBConnection.getIntValue()) {
                            if (isChannelBinding("FB") == 1) {
                                String NPUID = "";
                                try {
                                    // If parsing fails, NPUID stays empty and is still compared
                                    // with the local uid below.
                                    JSONObject json = new JSONObject(jsonData);
                                    NPUID = json.getString("NPUID");
                                    json.getString("Account");
                                } catch (Exception ex) {
                                    Log.d("NPGameLog", ex.toString());
                                }

                                // When the server's NPUID equals the local one, the Facebook info
                                // is just saved as bound ("true") and no dialog is shown.
                                if (NPUID.compareTo(LocalData.getNPUid(mAct, true)) == 0) {
                                    LocalData.saveFacebookInfo(mAct, npFBUID, npFBName, "", "", "", "true", "");

                                } else {
                                    NPDialogFragment mydialog = new NPDialogFragment();
                                    Bundle ArgumentData = new Bundle();
                                    ArgumentData.putString("content", NPUtil.getStringFromXml(mAct, "bind_switch_dialog_description2"));
                                    ArgumentData.putString("leftbtn", NPUtil.getStringFromXml(mAct, "bind_switch_dialog_button4"));
                                    ArgumentData.putString("rightbtn", NPUtil.getStringFromXml(mAct, "bind_switch_dialog_button5"));
                                    mydialog.setArguments(ArgumentData);
                                    mydialog.setNegativeButtonListener(new NPDialogFragment.onNegativeButtonListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Log.d("NPGameLogFB", "否");
                                            facebookLogout();
											LocalData.saveFacebookInfo(mAct,"","","","","","false","");
                                        }
                                    });
                                    mydialog.setPositiveButtonListener(new NPDialogFragment.onPositiveButtonListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Log.d("NPGameLogFB", "是");
                                            aldaTiaApiConnection(AuthCommandType.FBSwitch, "", "", "", "", "", "", "", "", npFBAppID, npFBUID);
                                        }
                                    });
                                    mydialog.show(mAct.getFragmentManager(), "TAG");
                                }
                            } else if (isChannelBinding("FB") == 0) {
                                // The dialog text depends on other bindings. description3 is used
                                // when neither Google nor GameCenter is bound, and description2
                                // when either is. Both dialogs offer the same switch.
                                if (isChannelBinding("Google") == 0 && isChannelBinding("GameCenter") == 0) {
                                    NPDialogFragment mydialog = new NPDialogFragment();
                                    Bundle ArgumentData = new Bundle();
                                    ArgumentData.putString("content", NPUtil.getStringFromXml(mAct, "bind_switch_dialog_description3"));
                                    ArgumentData.putString("leftbtn", NPUtil.getStringFromXml(mAct, "bind_switch_dialog_button4"));
                                    ArgumentData.putString("rightbtn", NPUtil.getStringFromXml(mAct, "bind_switch_dialog_button5"));
                                    mydialog.setArguments(ArgumentData);
                                    mydialog.setNegativeButtonListener(new NPDialogFragment.onNegativeButtonListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Log.d("NPGameLogFB", "否");
                                            facebookLogout();
											LocalData.saveFacebookInfo(mAct,"","","","","","false","");
                                        }
                                    });
                                    mydialog.setPositiveButtonListener(new NPDialogFragment.onPositiveButtonListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Log.d("NPGameLogFB", "是");
                                            aldaTiaApiConnection(AuthCommandType.FBSwitch, "", "", "", "", "", "", "", "", npFBAppID, npFBUID);
                                        }
                                    });
                                    mydialog.show(mAct.getFragmentManager(), "TAG");
                                } else if (isChannelBinding("Google") == 1 || isChannelBinding("GameCenter") == 1) {
                                    NPDialogFragment mydialog = new NPDialogFragment();
                                    Bundle ArgumentData = new Bundle();
                                    ArgumentData.putString("content", NPUtil.getStringFromXml(mAct, "bind_switch_dialog_description2"));
                                    ArgumentData.putString("leftbtn", NPUtil.getStringFromXml(mAct, "bind_switch_dialog_button4"));
                                    ArgumentData.putString("rightbtn", NPUtil.getStringFromXml(mAct, "bind_switch_dialog_button5"));
                                    mydialog.setArguments(ArgumentData);
                                    mydialog.setNegativeButtonListener(new NPDialogFragment.onNegativeButtonListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Log.d("NPGameLogFB", "否");
                                            facebookLogout();
											LocalData.saveFacebookInfo(mAct,"","","","","","false","");
                                        }
                                    });
                                    mydialog.setPositiveButtonListener(new NPDialogFragment.onPositiveButtonListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Log.d("NPGameLogFB", "是");
                                            aldaTiaApiConnection(AuthCommandType.FBSwitch, "", "", "", "", "", "", "", "", npFBAppID, npFBUID);
                                        }
                                    });
                                    mydialog.show(mAct.getFragmentManager(), "TAG");
                                } else {
                                    // This is reached only when the Google or GameCenter binding
                                    // check returns a value other than 0 or 1.
                                    mAct.runOnUiThread(new Runnable() {
                                        public void run() {
                                            Toast.makeText(mAct, "不可預期錯誤", Toast.LENGTH_LONG).show();
                                        }
                                    });
                                }
                            } else {
                                facebookLogout();
								LocalData.saveFacebookInfo(mAct,"","","","","","false","");
                            }
                        } else {
                            facebookLogout();
                            // Toasts are posted through runOnUiThread so they show whatever thread
                            // delivers the event.
                            mAct.runOnUiThread(new Runnable() {
                                public void run() {
                                    Toast.makeText(mAct, "不可預期錯誤", Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                        break;
                    case -136:
                        facebookLogout();
                        mAct.runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(mAct, "第三方串接資訊錯誤(" + resultCode + ")", Toast.LENGTH_LONG).show();
                            }
                        });
                        break;
                    default:
                        facebookLogout();
                        mAct.runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(mAct, "不可預期錯誤(" + resultCode + ")", Toast.LENGTH_LONG).show();
                            }
                        });
                        break;
                }
            }
        });
    }


}
