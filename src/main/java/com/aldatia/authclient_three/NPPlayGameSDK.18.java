package com.aldatia.authclient_three;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.aldatia.auth.util.NPGameLog;
import com.aldatia.auth.util.NPUtil;
import com.aldatia.toollist_three.tool.NPToolUtils;
import com.aldatia.util.HttpPostJSONAsyncTask;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import org.json.JSONObject;

public class NPPlayGameSDK {
    private static NPPlayGameSDK instance = null;
    private Activity mAct;
    onSignInListener mSignInListener;
    onAccountSwitchListener accountSwitchListener;

    private long lastClickTime;

    private static final Random random = new Random();

    private CustomDialogV4 bindCustomDialog;

    private GoogleSignInClient mGoogleSignInClient;

    private String operatorName;
    private String telecom;

    /**
     * public interfaces*
     **/
    public interface onSignInListener {
        void event(int result, String channel, Bundle userInfo);
    }

    public interface onAccountSwitchListener {
        void event(int result, String message);
    }

    public interface onClickCustomDialogCenterButton {
        public void onClick(View v);
    }

    public interface onClickCustomDialogRightButton {
        public void onClick(View v);
    }

    public interface onClickCustomDialogLeftButton {
        public void onClick(View v);
    }

    public interface onSwitchBindResultListener {
        void event(int result);
    }

    public interface onNPServiceListener {
        void event(String service, int result, String message, Bundle data);
    }

    public interface onMainInListener {
        void event(int result, String message);
    }

    public interface onResetOpenIDDataListener {
        void event(int result, String message);
    }

    public interface onDeleteAccountListener {
        void event(int result, String message);
    }

    public interface onPhoneAreaCodeGetListener {
        void event(int result, String message, String areaCode);
    }

    public interface onBindPhoneAccountListener {
        void event(int result, String message);
    }

    public interface onVerifyCodeCheckListener {
        void event(int result, String message);
    }

    public interface onEmailBindCheckListener {
        void event(int result, String message);
    }

    public interface onPhoneBindCheckListener {
        void event(int result, String message);
    }

    public interface onBindCheckListener {
        void event(int result, String message);
    }

    public interface onWebAccountLoginListener {
        void event(int result, String channel, Bundle userInfo);
    }

    private void getDeviceInfo() {
        Log.d("NPGameLog", "into getDeviceInfo");
        String tempTime = String.valueOf(System.currentTimeMillis());
        String Board = Build.BOARD;
        String Brand = Build.BRAND;
        String Product = Build.PRODUCT;
        String Model = Build.MODEL;
        String Display = Build.DISPLAY;
        String SystemVersion = Build.VERSION.RELEASE;

        TelephonyManager telephonyManager = (TelephonyManager) mAct.getSystemService(mAct.TELEPHONY_SERVICE);

        operatorName = telephonyManager.getNetworkOperatorName();
        if (operatorName.equals("")) {
            Log.i("NPGameLog", "operatorName = oo");
            telecom = "";
        }
        else {
            Log.i("NPGameLog", "operatorName = " + operatorName);
            try {
                telecom = java.net.URLEncoder.encode(operatorName, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        Map map = new HashMap();
        map.put("AppID", AuthHttpClient.AppID);
        map.put("UID", LocalData.getNPGameUid(mAct, true).replaceAll("_1000", ""));
        map.put("Language", NPUtil.getCurrentLocale(mAct).toString());
        map.put("OSType", "1");
        map.put("Timestamp", tempTime);
        map.put("PackageName", NPUtil.getPackgetName(mAct));
        map.put("Board", Board);
        map.put("Brand", Brand);
        map.put("Product", Product);
        map.put("Model", Model);
        map.put("Display", Display);
        map.put("SystemVersion", SystemVersion);
        map.put("telecom", telecom);

        String sign = NPUtil.MD5(AuthHttpClient.AppID + AuthHttpClient.AppKey + tempTime + "vendor" + AuthHttpClient.AppKey);

        map.put("Sign", sign);

        Set set = map.keySet();
        for (Object obj : set) {
            NPGameLog.d("NPGameLog", "參數: KEY = " + (String) obj + " , Value = " + (String) map.get(obj));
        }

        Log.d("NPGameLog","map :" + map.toString());

        HttpPostJSONAsyncTask task = new HttpPostJSONAsyncTask(map, null);
        task.setOnPostFinishListener(new HttpPostJSONAsyncTask.OnPostFinishListener() {
            @Override
            public void onFinish(String result) {
                try {
                    if (result != null) {
                        NPGameLog.d("DeviceInfo Result : " + result);
                        JSONObject jsonResult = new JSONObject(result);
                        int resultCode = jsonResult.getInt("code");
                        jsonResult.getString("msg");

                        switch (resultCode) {
                            case 1:
                            {
                                Log.d("NPGameLog", "Send Device Info Success");
                                break;
                            }
                            case -1:
                            {
                                Log.d("NPGameLog", "Send Device Info Fail");
                                break;
                            }
                        }
                    } else {
                        NPGameLog.d("Get Device Info Result null");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    NPGameLog.d("Get Device Info Exception : " + e.toString());
                }
            }
        });
        task.execute("https://api-sdk.vendor.example/api/ToolList/UserDeviceInfoAdd");
    }

    private void checkPermissionAgree() {
    }

    public void select() {
    }

    public void save() {
    }

    private boolean checkFCM() {
        boolean fcmPass = false;
        return fcmPass;
    }

    public void npOnResumed(Activity activity) {
    }

    private InterstitialAd mInterstitialAd;
    private RewardedAd mRewardedAd;

    private void loadInterstitial(AdRequest adRequest){
        InterstitialAd.load(mAct, "ca-app-pub-3940256099942544/1033173712", adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                        Log.i("NPGameLog", "onAdLoaded");
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdClicked() {
                                // Called when a click is recorded for an ad.
                                Log.d("NPGameLog", "Ad was clicked.");
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when ad is dismissed.
                                // Set the ad reference to null so you don't show the ad a second time.
                                Log.d("NPGameLog", "Ad dismissed fullscreen content.");
                                mInterstitialAd = null;
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when ad fails to show.
                                Log.e("NPGameLog", "Ad failed to show fullscreen content.");
                                mInterstitialAd = null;
                            }

                            @Override
                            public void onAdImpression() {
                                // Called when an impression is recorded for an ad.
                                Log.d("NPGameLog", "Ad recorded an impression.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when ad is shown.
                                Log.d("NPGameLog", "Ad showed fullscreen content.");
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.d("NPGameLog", loadAdError.toString());
                        mInterstitialAd = null;
                    }
                });
    }

    private void loadRewarded(AdRequest adRequest) {
        RewardedAd.load(mAct, "ca-app-pub-3940256099942544/5224354917",
                adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.d("NPGameLog", loadAdError.toString());
                        mRewardedAd = null;
                    }

                    @Override
                    public void onAdLoaded(RewardedAd rewardedAd) {
                        mRewardedAd = rewardedAd;
                        Log.d("NPGameLog", "Ad was loaded.");
                        mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdClicked() {
                                // Called when a click is recorded for an ad.
                                Log.d("NPGameLog", "Ad was clicked.");
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when ad is dismissed.
                                // Set the ad reference to null so you don't show the ad a second time.
                                Log.d("NPGameLog", "Ad dismissed fullscreen content.");
                                mRewardedAd = null;
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when ad fails to show.
                                Log.e("NPGameLog", "Ad failed to show fullscreen content.");
                                mRewardedAd = null;
                            }

                            @Override
                            public void onAdImpression() {
                                // Called when an impression is recorded for an ad.
                                Log.d("NPGameLog", "Ad recorded an impression.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when ad is shown.
                                Log.d("NPGameLog", "Ad showed fullscreen content.");
                            }
                        });
                    }
                });
    }

    private void loadRewardedInterstitial(){
    }

    private boolean isFastDoubleClick() {
        long nowTime = System.currentTimeMillis();
        long intervalTime = nowTime - lastClickTime;
        if (0L < intervalTime && intervalTime < 1000L) {
            return true;
        }
        lastClickTime = nowTime;
        return false;
    }

    public static void register(final Context context, final String registrationId, final String uid) {
        Log.i("NPGameLog", "register here");

        String appid = context.getPackageName();
        final String SECRET_KEY = new String("1");
        String ts = String.valueOf(System.currentTimeMillis());
        String sign = encryptMD5(appid + registrationId + ts + SECRET_KEY);

        Map params = new HashMap();
        params.put("appid", appid);
        params.put("regid", registrationId);

        String clientver = "";
        try {
            clientver = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        params.put("clientver", clientver);

        params.put("ostype", "1");
        params.put("sign", sign);
        params.put("ts", ts);
        params.put("uid", uid);

        Set set = params.keySet();
        for (Object obj : set) {
            NPGameLog.i("NPGameLog", " 參數: KEY = " + (String) obj + " , Value = " + (String) params.get(obj));
        }

        long backoff = random.nextInt(1000) + 500;
        // The server might be down, so the registration is retried once
        // with a randomized backoff.
        for (int i = 1; i <= 2; i++) {
            Log.d("NPGameLog", "Attempt #" + i + " to register");
            try {

                post("https://api2.vendor.example/api/PushRegister", params);
                return;
            } catch (Exception e) {
                // Any error is retried.
                Log.e("NPGameLog", "Failed to register on attempt " + i + ":" + e);
                if (i == 2) {
                    break;
                }
                try {
                    Log.d("NPGameLog", "Sleeping for " + backoff + " ms before retry");
                    Thread.sleep(backoff);
                } catch (InterruptedException e1) {
                    Log.d("NPGameLog", "Thread interrupted: abort remaining retries!");
                    Thread.currentThread().interrupt();
                    return;
                }
                // increase backoff exponentially
                backoff *= 2;
            }
        }
    }

    public static String string2Unicode(String string) {
        StringBuffer unicode = new StringBuffer();
        for (int i = 0; i < string.length(); i++) {
            char c = string.charAt(i);
            unicode.append("\\u" + Integer.toHexString(c));
        }
        return unicode.toString();
    }

    private static String encryptMD5(String pwd) {
        String digest = "";
        try {
            MessageDigest myMessageDigest = MessageDigest.getInstance("MD5");
            myMessageDigest.update(pwd.getBytes());
            byte[] digestByte = myMessageDigest.digest();
            digest = toHexString(digestByte);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return digest;
    }

    private static String toHexString(byte b[]) {
        StringBuilder plainText = new StringBuilder();
        for (int i = 0; i < b.length; i++) {
            String hex = Integer.toHexString(0xFF & b[i]);
            if (hex.length() == 1) {
                plainText.append('0');
            }
            plainText.append(hex);
        }
        return plainText.toString();
    }

    private static void post(String endpoint, Map<String, String> params) throws IOException {

        URL url;
        try {
            url = new URL(endpoint);
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException("invalid url: " + endpoint);
        }
        StringBuilder bodyBuilder = new StringBuilder();
        Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
        // constructs the POST body using the parameters
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            String value = entry.getValue();
            bodyBuilder.append(entry.getKey()).append('=')
                    .append(value == null ? null : URLEncoder.encode(value, "UTF-8"));
            if (iterator.hasNext()) {
                bodyBuilder.append('&');
            }
        }
        String body = bodyBuilder.toString();
        Log.v("NPGameLog", "Posting '" + body + "' to " + url);

        byte[] bytes = body.getBytes();
        HttpURLConnection conn = null;
        try {

            conn = (HttpURLConnection) url.openConnection();
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setFixedLengthStreamingMode(bytes.length);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            conn.setReadTimeout(5000);
            conn.setConnectTimeout(5000);
            // post the request
            OutputStream out = conn.getOutputStream();
            out.write(bytes);
            out.close();

            InputStream inputStream = conn.getInputStream();
            BufferedReader in = new BufferedReader(
                    new InputStreamReader(inputStream));
            String inputLine;
            StringBuffer _out = new StringBuffer();
            while ((inputLine = in.readLine()) != null)
                _out.append(inputLine);
            int status = conn.getResponseCode();
            if (status != 204 && status != 200) {
                throw new IOException("Post failed with error code " + status);
            }
            Log.i("NPGameLog", "ResponseCode =  " + String.valueOf(status));
            Log.i("NPGameLog", "response message =  " + conn.getResponseMessage());
            String content = _out.toString();
            Log.i("NPGameLog", "inputstream =  " + content);
        } finally {

            if (conn != null) {
                conn.disconnect();
            }

        }

    }

    private void showLoginToast(Activity activity, String nickname) {
        LocalData.saveLoginNowStatus(activity, 1);
        View customView;
        TextView toasttext;
        ImageView userlogoimg;
        Button toastlink;
        customView = View.inflate(activity, R.layout.np_custom_crouton, null);
        toasttext = (TextView) customView.findViewById(R.id.toasttext);
        userlogoimg = (ImageView) customView.findViewById(R.id.userlogoimg);
        toastlink = (Button) customView.findViewById(R.id.toastlink);

        toasttext.setText(nickname + NPUtil.getStringFromXml(activity, "np_signup_success_content"));

        if (LocalData.getBindingChannel(activity, true).contains("Google")) {
            userlogoimg.setBackgroundResource(NPToolUtils.getIDFromDrawable(activity, "login_btn_google_9p"));
        } else if (LocalData.getBindingChannel(activity, true).contains("Apple")) {
            userlogoimg.setBackgroundResource(NPToolUtils.getIDFromDrawable(activity, "login_btn_apple_9p"));
        } else {
            userlogoimg.setBackgroundResource(NPToolUtils.getIDFromDrawable(activity, "login_btn_np_9p"));
            userlogoimg.setVisibility(View.INVISIBLE);
        }

        toastlink.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {

                showSwitchDialog(mAct, new onAccountSwitchListener() {
                    @Override
                    public void event(int result, String message) {
                        if (result == 1) {
                            Log.d("NPGameLog", message);
                            Toast.makeText(mAct, message, Toast.LENGTH_SHORT).show();
                            showSignUpDialog(mAct, AuthHttpClient.AppID, AuthHttpClient.AppKey,
                                    new onSignInListener() {
                                        @Override
                                        public void event(int result, String Channel, Bundle userInfo) {
                                            mSignInListener.event(2,"switch resign",userInfo);
                                        }
                                    });
                        }
                    }
                });

            }
        });
        Crouton.make(activity, customView, R.id.crouton).show();
    }

    private FirebaseAuth mAuth;

    private void cleanFirebaseAuthStatus(String bindingChannel) {
        Log.i("NPGameLog", "logging 22");
        LocalData.clearAuthLocalData(mAct);

        LocalData.clearCurrentTimeAndToken(mAct);
        LocalData.clearFacebookInfo(mAct);
        LocalData.clearVIPDate(mAct);
        mAuth.signOut();

        if (bindingChannel.contains("Google")) {
            if (mGoogleSignInClient != null) {
                mGoogleSignInClient.signOut()
                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> task) {
                                Log.d("NPGameLog", "sign out complete");
                                mGoogleSignInClient.revokeAccess();
                                LocalData.clearLoginNow(mAct);
                                accountSwitchListener.event(1,"switch success");
                                bindCustomDialog.dismiss();
                            }
                        });
            }
        }

        openLogInDialog(mAct);

    }

}
