package com.aldatia.authclient_three;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;
import com.facebook.FacebookSdk;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.aldatia.auth.util.NPDebugLogUtils;
import com.aldatia.auth.util.NPUtil;
import com.aldatia.toollist_three.tool.NPDialogFragment;
import com.aldatia.toollist_three.tool.NPToolUtils;

public class NPPlayGameSDK {
    /**
     * Request codes for startActivityForResult: 9001 sign-in, 9003 achievements, 9004
     * leaderboards. They must stay distinct so onActivityResult can tell them apart.
     */
    private static int RC_SIGN_IN = 9001;
    private GoogleSignInClient mGoogleSignInClient;
    private PlayersClient mPlayersClient;
    private String playGameName;
    private Activity mAct;
    /**
     * Static, so the flag is shared by every instance in the process. All Games calls are skipped
     * and only logged until it is true.
     */
    public static boolean isInitPlayGameServices = false;
    private String openID;
    private String bindingOpenID, bindingOpenIDChannel;
    private boolean isUnnormalLogin = false;
    private boolean isSwitchAccount = false;
    private boolean isBindAccount = false;
    private static final String url = "https://service-webpage.vendor.example/Contact/Index?";
    private CustomDialog switchBindCustomDialog;
    private CustomDialog reLoginCustomDialog;
    private CustomDialog logoutCustomDialog;

    //slient force login API
    public void signInSilently() {
        Log.d("NPGameLog", "signInSilently()");
        Log.d("NPGameLog", "mAct = " + mAct.toString());

        // Silent sign-in is tried first. On any failure it falls back to the interactive sign-in
        // screen, so calling this with no cached account always ends in a user prompt.
        mGoogleSignInClient.silentSignIn().addOnCompleteListener(mAct,
                new OnCompleteListener<GoogleSignInAccount>() {

                    @Override
                    public void onComplete(Task<GoogleSignInAccount> task) {
                        if (task.isSuccessful()) {
                            Log.d("NPGameLog", "signInSilently(): success");
                            onConnected(task.getResult());
                        } else {
                            Log.d("NPGameLog", "signInSilently(): failure", task.getException());
                            // Falls back to the interactive screen. The result arrives in the
                            // hosting Activity's onActivityResult with request code RC_SIGN_IN.
                            signInIntent();
                        }
                    }
                });
    }

    /**
     * Only logs the outcome. It changes no state and, unlike signInSilently, never falls back to
     * the sign-in screen.
     */
    public void signInCheck(GoogleSignInClient client) {
        client.silentSignIn().addOnCompleteListener(mAct,
                new OnCompleteListener<GoogleSignInAccount>() {

                    @Override
                    public void onComplete(Task<GoogleSignInAccount> task) {
                        if (task.isSuccessful()) {
                            Log.d("NPGameLog", "signInSilently(): success");
                            try {
                                GoogleSignInAccount account = task.getResult(ApiException.class);
                                if(account != null)
                                    Log.d("NPGameLog", "auth google ID =" + account.getId());
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        } else {
                            Log.d("NPGameLog", "signInSilently(): failure", task.getException());

                        }
                    }
                });
    }

    private void signInIntent() {
        mAct.startActivityForResult(mGoogleSignInClient.getSignInIntent(), RC_SIGN_IN);

    }

    //Logout API
    private void signOut() {
        // A successful sign-out reports code 0 to the listener. A failed one only logs. Either way
        // the players client is dropped.
        Log.d("NPGameLog", "signOut()");

        mGoogleSignInClient.signOut().addOnCompleteListener(mAct,
                new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            Log.d("NPGameLog", "signOut(): success");
                            SendListenerAfterActive("AldaTiaLogin", 0, "登出成功", null);
                        } else {
                            Log.d("NPGameLog", task.getException().toString());
                        }

                        onDisconnected();
                    }
                });
    }

    public void signOutCurrentAccount(final boolean isNeedRestart) {
        Log.d("NPGameLog", "signOutAccount()");
        // Order matters: Google wins only when the stored position is Google and an account is
        // signed in. Next comes any stored Facebook ID, then guest. If none match, no dialog is
        // shown.
        if (LocalData.getAuthPosition(mAct, true).compareTo(NPPlayGameKeys.Google.toString()) == 0
                && isSignedIn()) {
            Log.d("NPGameLog", "Google signOutCurreLogout");
            setLogOutDialog(AuthCommandType.GoogleLogout, isNeedRestart);

        } else if (LocalData.getFBOpenID(mAct, false).isEmpty() == false) { // Facebook Logout
            Log.d("NPGameLog", "Facebook Logout");
            setLogOutDialog(AuthCommandType.FBLogout, isNeedRestart);

        } else if (LocalData.getAuthPosition(mAct, true).compareTo(NPPlayGameKeys.ALDATIA.toString()) == 0){
            Log.d("NPGameLog", "Guest Logout");
            setLogOutDialog(AuthCommandType.GuestLogout, isNeedRestart);

        }
    }

    private void onDisconnected() {
        Log.d("NPGameLog", "onDisconnected()");
        // Cleared on every sign-out and rebuilt by onConnected on the next sign-in.
        mPlayersClient = null;
    }

    // set the logout alert dialog
    private void setLogOutDialog(final AuthCommandType type, final boolean isNeedRestart) {
        String message = "";
        int height = 150;
        switch (type) {
            case GoogleLogout:
                message = NPUtil.getStringFromXml(mAct, "np_logout_confirm_message");
                height = 150;
                break;

            case FBLogout:
                message = NPUtil.getStringFromXml(mAct, "np_logout_fb_confirm_message");
                height = 150;
                break;

            // Guest and any other type use the no-bind message with a taller dialog.
            default:
                message = NPUtil.getStringFromXml(mAct, "np_logout_no_bind_confirm_message");
                height = 250;
                break;
        }

        logoutCustomDialog = new CustomDialog(mAct, 350, height, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        logoutCustomDialog.setContentAlign(Gravity.CENTER).setDialogContentView(10).setDialogCancelable(true).setTitle(NPUtil.getStringFromXml(mAct, "np_logout_confirm_title")).setContent(message).setLeftButtonTxt(NPUtil.getStringFromXml(mAct, "np_logout_cancel"), 10).setRightButtonTxt(NPUtil.getStringFromXml(mAct, "np_logout_confirm"), 10).setLeftListener(new CustomDialog.onLeftListener() {
            @Override
            public void onClick(View view) {
                logoutCustomDialog.dismiss();
            }
        }).setRightListener(new CustomDialog.onRightListener() {
            @Override
            public void onClick(View view) {
                logoutCustomDialog.dismiss();
                switch (type){
                    // For Google, signOutFinish runs only when sign-out succeeds. onDisconnected
                    // runs either way.
                    case GoogleLogout:
                        mGoogleSignInClient.signOut().addOnCompleteListener(mAct,
                                new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(Task<Void> task) {
                                        if (task.isSuccessful()) {
                                            Log.d("NPGameLog", "signOut(): success");
                                            signOutFinish(isNeedRestart);
                                        } else {
                                            Log.d("NPGameLog", task.getException().toString());
                                        }
                                        onDisconnected();
                                    }
                                });

                        break;
                    case FBLogout:
                        // The Facebook logout result is not awaited, and signOutFinish follows at
                        // once.
                        facebookLogout();
                        signOutFinish(isNeedRestart);
                        break;
                    default:
                        signOutFinish(isNeedRestart);
                        break;
                }
            }
        });
        logoutCustomDialog.show();
    }

    public void setLogInDialog() {
        String message = NPUtil.getStringFromXml(mAct, "np_relogin_confirm_message");
        Log.d("NPGameLog","into  + setLogInDialog");

        reLoginCustomDialog = new CustomDialog(mAct, 350, 150, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        // The dialog is not cancelable, so the user must pick Google (silent sign-in, then the
        // sign-in screen) or guest login.
        reLoginCustomDialog.setContentAlign(Gravity.CENTER).setDialogContentView(10).setDialogCancelable(false).setTitle(NPUtil.getStringFromXml(mAct, "np_relogin_title")).setContent(message).setLeftButtonTxt(NPUtil.getStringFromXml(mAct, "np_relogin_google"), 10).setRightButtonTxt(NPUtil.getStringFromXml(mAct, "np_relogin_guest"), 10).setLeftListener(new CustomDialog.onLeftListener() {
            @Override
            public void onClick(View view) {
                reLoginCustomDialog.dismiss();
                signInSilently();
            }
        }).setRightListener(new CustomDialog.onRightListener() {
            @Override
            public void onClick(View view) {
                reLoginCustomDialog.dismiss();
                aldaTiaApiConnection(AuthCommandType.GuestLogin, "", "", "", "");
            }
        });
        reLoginCustomDialog.show();
    }

    /**
     * Called after a successful sign-in. It loads the current player, reports name and icon, then
     * picks the server command from the switch and bind flags.
     */
    private void onConnected(GoogleSignInAccount googleSignInAccount) {
        Log.d("NPGameLog", "onConnected(): connected to Google APIs");

        mPlayersClient = Games.getPlayersClient(mAct, googleSignInAccount);


        // The callback is registered without an Activity, so it is not tied to the activity
        // lifecycle as the sign-in listeners are.
        mPlayersClient.getCurrentPlayer().addOnCompleteListener(new OnCompleteListener<Player>() {
            @Override
            public void onComplete(Task<Player> task) {
                if (task.isSuccessful()) {
                    // Success is reported to the listener before openID is read. Any exception
                    // here, including a null icon URI, shows a toast and returns. In that case
                    // none of the server calls below run and openID keeps its previous value.
                    try {
                        playGameName = task.getResult().getDisplayName();
                        Bundle bundle = new Bundle();
                        bundle.putString(NPPlayGameKeys.DISPLAYNAME.toString(), playGameName);
                        bundle.putString(NPPlayGameKeys.ICONIMAGEURL.toString(), task.getResult().getIconImageUri().toString());
                        SendListenerAfterActive("AldaTiaLogin", 10, "Google Play Sign in Success", bundle);
                        openID = task.getResult().getPlayerId();

                        GamesClient gamesClient = Games.getGamesClient(mAct, GoogleSignIn.getLastSignedInAccount(mAct));

                        // Play Games popups are anchored to this activity's decor view at the top
                        // centre of the screen.
                        gamesClient.setGravityForPopups(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                        gamesClient.setViewForPopups(mAct.getWindow().getDecorView());


                    }catch (Exception e){
                        Log.d("NPGameLog", "getCurrentPlayer Exception " + e.toString());

                        mAct.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mAct, NPUtil.getStringFromXml(mAct, "np_login_fail_toast"), Toast.LENGTH_LONG).show();
                            }
                        });
                        return;
                    }


                    // Switch flow: with no stored auth position the Google ID is only queried. If
                    // the same Google player is already stored, nothing is sent and the dialog
                    // closes with code -26. A different Google player or a guest gets
                    // SwitchOpenID. Any other stored position clears the flag and makes no server
                    // call.
                    if (isSwitchAccount == true) {
                        String msg = "";
                        if (LocalData.getAuthPosition(mAct, false).compareTo("") == 0 || LocalData.getAuthPosition(mAct, false).length() == 0) {
                            msg = "isSwitchAccount = true , " + AuthCommandType.QuerySwitchOpenID.toString();
                            aldaTiaApiConnection(AuthCommandType.QuerySwitchOpenID, openID, "Google", "", "");
                        } else if (LocalData.getAuthPosition(mAct, true).compareTo(NPPlayGameKeys.Google.toString()) == 0) {
                            if (openID.equalsIgnoreCase(LocalData.getOpenID(mAct,true))) {
                                // switchBindCustomDialog must already exist whenever
                                // isSwitchAccount is true, because this path dismisses it.
                                switchBindCustomDialog.dismiss();
                                isSwitchAccount = false;
                                SendListenerAfterActive("AldaTiaLogin", -26, "SwitchBindDialogClose", null);
                                return;
                            }
                            msg = "isSwitchAccount = true , " + AuthCommandType.SwitchOpenID.toString() + "from another google";
                            aldaTiaApiConnection(AuthCommandType.SwitchOpenID, openID, "Google", "", "");
                        } else if (LocalData.getAuthPosition(mAct, true).compareTo(NPPlayGameKeys.ALDATIA.toString()) == 0) {
                            msg = "isSwitchAccount = true , " + AuthCommandType.SwitchOpenID.toString() + "from another guest";
                            aldaTiaApiConnection(AuthCommandType.SwitchOpenID, openID, "Google", "", "");
                        } else {
                            isSwitchAccount = false;
                            Log.d("test", LocalData.getAuthPosition(mAct, true));
                            msg = "isSwitchAccount = true , " + "local have AuthPosition but not both Google and AldaTia";

                        }
                        AldaTiaGBillingInBackGroundV3.sendDebugLogToServer(mAct, "Auth", "onConnected", "UserAction", "Log", msg);
                    } else if (isBindAccount == true) {
                        String msg = "isBindAccount = true , " + AuthCommandType.QueryOpenID.toString();
                        // The bind target is kept in fields so it outlives this callback.
                        bindingOpenID = openID;
                        bindingOpenIDChannel = "Google";
                        aldaTiaApiConnection(AuthCommandType.QueryOpenID, bindingOpenID, bindingOpenIDChannel, "", "");
                        // The tool-list language is only reapplied on Android N and later.
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                            NPToolUtils.settingToolListLanguage(mAct);
                        AldaTiaGBillingInBackGroundV3.sendDebugLogToServer(mAct, "Auth", "onConnected", "UserAction", "Log", msg);
                    } else {
                        aldaTiaApiConnection(AuthCommandType.OpenIDLogin, openID, "Google", "", "");
                    }
                } else {
                    Log.d("NPGameLog", "getCurrentPlayer error");
                    if(task.getException() != null) {
                        NPDebugLogUtils.sendDebugLogToServer(mAct, "Google Auth", "onConnected", "", "Exception", task.getException().toString());
                        Log.d("NPGameLog", "getCurrentPlayer Error Exception "+ task.getException());
                    }
                    //signOut and check
                    isUnnormalLogin = true;
                    signOut();
                    signInSilently();


                }
            }
        });

    }

    //get Google play game Achievements UI
    public void showAchievements() {
        if (isInitPlayGameServices) {
            if (isSignedIn() == true) {
                // Nothing happens if the intent request fails, because only a success listener is
                // attached.
                Games.getAchievementsClient(mAct, GoogleSignIn.getLastSignedInAccount(mAct))
                        .getAchievementsIntent()
                        .addOnSuccessListener(new OnSuccessListener<Intent>() {
                            @Override
                            public void onSuccess(Intent intent) {
                                mAct.startActivityForResult(intent, 9003);
                            }
                        });
            }
        } else {
            Log.d("NPGameLog", "not init");
        }
    }

    //get Google play game Leaderboard UI
    public void showLeaderboards(String LeaderboardID) {
        if (isInitPlayGameServices) {
            if (isSignedIn() == true) {
                Games.getLeaderboardsClient(mAct, GoogleSignIn.getLastSignedInAccount(mAct))
                        .getLeaderboardIntent(LeaderboardID)
                        .addOnSuccessListener(new OnSuccessListener<Intent>() {
                            @Override
                            public void onSuccess(Intent intent) {
                                mAct.startActivityForResult(intent, 9004);
                            }
                        });
            }
        } else {
            Log.d("NPGameLog", "not init");
        }
    }

    //check google play signin state
    public boolean isSignedIn() {
        // This has a side effect: each time no account is cached, the listener gets code 2 "not
        // sign in". Every guarded Games call below can trigger it.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(mAct);
        if (account != null)
            return true;
        else
            SendListenerAfterActive("AldaTiaLogin", 2, "not sign in", null);
        return false;
    }

    public void unlockAccomplishments(String AccomplishmentsID) {
        if (isInitPlayGameServices) {
            if (isSignedIn() == true) {
                Games.getAchievementsClient(mAct, GoogleSignIn.getLastSignedInAccount(mAct))
                        .unlock(AccomplishmentsID);
            }
        } else {
            Log.d("NPGameLog", "not init");
        }
    }

    public void incrementAccomplishments(String AccomplishmentsID, int numAchievements) {
        if (isInitPlayGameServices) {
            if (isSignedIn() == true) {
                Games.getAchievementsClient(mAct, GoogleSignIn.getLastSignedInAccount(mAct))
                        .increment(AccomplishmentsID, numAchievements);
            }
        } else {
            Log.d("NPGameLog", "not init");
        }
    }

    // set score to leaderboard
    public void submitScoreToLeaderboards(String LeaderboardID, int score) {
        if (isInitPlayGameServices) {
            if (isSignedIn() == true) {
                Games.getLeaderboardsClient(mAct, GoogleSignIn.getLastSignedInAccount(mAct))
                        .submitScore(LeaderboardID, score);
            }
        } else {
            Log.d("NPGameLog", "not init");
        }
    }

    public void incrementEvents(String EventsID, int incrementAmount) {
        if (isInitPlayGameServices) {
            if (isSignedIn() == true) {
                Games.getEventsClient(mAct, GoogleSignIn.getLastSignedInAccount(mAct))
                        .increment(EventsID, incrementAmount);
            }
        } else {
            Log.d("NPGameLog", "not init");
        }
    }

    public void getFBfanpage() {
        aldaTiaApiConnection(AuthCommandType.FBFanPage, "", "", "", "");

    }

    public void getNaverpage() {
        aldaTiaApiConnection(AuthCommandType.NaverPage, "", "", "", "");

    }

    private static void intofbfansclub(Activity act, String FBpath, String SharedURL) {

        boolean isInstalled = isAppInstalled("com.facebook.katana");

        if (isInstalled) {

            //Trys to make intent with FB's URI
            String facebookUrl = "fb://page/" + FBpath;
            Intent facebookIntent = new Intent(Intent.ACTION_VIEW);
            facebookIntent.setData(Uri.parse(facebookUrl));
            act.startActivity(facebookIntent);
        } else {

            // Duration 0 is Toast.LENGTH_SHORT. The application context comes from the Facebook
            // SDK, which must already be initialised.
            Toast.makeText(FacebookSdk.getApplicationContext(), "facebook app not installing", 0).show();
            String facebookUrl = SharedURL;

            String content = NPToolUtils.getStringFromXml(act, "to_browser_dialog_content");
            String menu1 = NPToolUtils.getStringFromXml(act, "to_browser_btn_1");
            String menu2 = NPToolUtils.getStringFromXml(act, "to_browser_btn_2");

            final NPDialogFragment npDialogFragment = new NPDialogFragment();
            Bundle args = new Bundle();
            args.putString("content", content);
            args.putString("leftbtn", menu1);
            args.putString("rightbtn", menu2);
            npDialogFragment.setArguments(args);
            npDialogFragment.setCancelable(false);
            // Copied to a final local so the anonymous listener can capture it.
            final String url = facebookUrl;
            npDialogFragment.setNegativeButtonListener(new NPDialogFragment.onNegativeButtonListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    npDialogFragment.dismiss();
                }
            });
            npDialogFragment.setPositiveButtonListener(new NPDialogFragment.onPositiveButtonListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    act.startActivity(intent);
                }
            });
            npDialogFragment.show(act.getFragmentManager(), "TAG");
        }


    }

    private static void intoNaverCafe(Activity act, String URL) {
        String naverintent = "navercafe://cafe?cafeUrl=";
        boolean isInstalled = isAppInstalled("com.nhn.android.navercafe");
        if (isInstalled) {
            naverintent = "navercafe://cafe?cafeUrl=" + URL;
            Intent urlIntent = new Intent(Intent.ACTION_VIEW);
            urlIntent.setData(Uri.parse(naverintent));
            act.startActivity(urlIntent);
        } else {
            Toast.makeText(FacebookSdk.getApplicationContext(), "naver cafe app not installing", 0).show();
            String facebookUrl = "https://cafe.naver.com/" + URL;

            String content = NPToolUtils.getStringFromXml(act, "to_browser_dialog_content");
            String menu1 = NPToolUtils.getStringFromXml(act, "to_browser_btn_1");
            String menu2 = NPToolUtils.getStringFromXml(act, "to_browser_btn_2");


            final NPDialogFragment npDialogFragment = new NPDialogFragment();
            Bundle args = new Bundle();
            args.putString("content", content);
            args.putString("leftbtn", menu1);
            args.putString("rightbtn", menu2);
            npDialogFragment.setArguments(args);
            npDialogFragment.setCancelable(false);
            final String url = facebookUrl;
            npDialogFragment.setNegativeButtonListener(new NPDialogFragment.onNegativeButtonListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    npDialogFragment.dismiss();
                }
            });
            npDialogFragment.setPositiveButtonListener(new NPDialogFragment.onPositiveButtonListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    act.startActivity(intent);
                }
            });
            npDialogFragment.show(act.getFragmentManager(), "TAG");
        }
    }

    /**
     * Despite the name, the argument is a package name. Any NameNotFoundException counts as not
     * installed.
     */
    public static boolean isAppInstalled(String uri) {
        PackageManager pm = FacebookSdk.getApplicationContext().getPackageManager();
        boolean app_installed = false;
        try {
            // On Android 11 and later, packages hidden by package-visibility rules also throw here
            // and read as not installed.
            pm.getApplicationInfo(uri, 0);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }
}
