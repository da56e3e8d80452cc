/*
 * Wraps UjoyGameApi for MainActivity. Init creates the API object, forwards the activity's
 * creation intent, logs in automatically when the SDK allows it, registers the login callback and
 * logs a Base64 SHA digest of each package signature. Login results reach Unity as JSON through
 * the Main object's SetLoginfoFromService method. Init must be called before any other method,
 * since they all use uaDemo. The lifecycle methods forward to it, while onRestart, onBackPressed
 * and onNewIntent do nothing.
 */
package com.elrotec.kzqy;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.sylavik.sdk.api.UjoyCallback;
import com.sylavik.sdk.api.UjoyCallbackInstance;
import com.sylavik.sdk.api.UjoyCallbackType;
import com.sylavik.sdk.api.UjoyGameApi;
import com.unity3d.player.UnityPlayer;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import org.json.JSONObject;

public class SDKUjoy {

    Activity CurrentActivity;

    public SDKUjoy(Activity activity) {
        CurrentActivity = activity;
    }
    
    UjoyGameApi uaDemo;
    
    public void Init() {
    	
    	uaDemo = new UjoyGameApi(CurrentActivity);
    	
        // 在这里调用SDK的onCreate
        uaDemo.onCreate(CurrentActivity.getIntent());
        // 是否可以自动登录 并且自动登陆
        if(uaDemo.sqwSDKWhetherCanAutoLogin(CurrentActivity)){
            uaDemo.sqwSDKAutoLogin(CurrentActivity);
        }
        sdkCallback();
        try {
            // Lookup or digest failures are ignored, so Init still finishes.
            PackageInfo info = CurrentActivity.getPackageManager().getPackageInfo("", 
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {
        } catch (NoSuchAlgorithmException e) {
        }
    }

    public void sdkCallback() {
        UjoyCallback mloginCallback = new UjoyCallback() {
            @Override
            public void callback(Map<String, String> params) {
            	SendLoginMsgToUnity(params);
            }
        };
        // Only the login type gets a callback here.
        UjoyCallbackInstance.getInstance().setUjoyCallback(UjoyCallbackType.LOGIN_TYPE, mloginCallback);
    }
    
    void SendLoginMsgToUnity(Map<String, String> params){
        try {
            JSONObject jsObject = new JSONObject(params);
            // The login params are copied into JSON with an extra agentName field before the
            // message is sent.
            jsObject.put("agentName", "");
            UnityPlayer.UnitySendMessage("Main", "SetLoginfoFromService", jsObject.toString() );
        } catch (Exception e) {
            // On failure Unity gets no login message and a toast is shown instead.
            Toast.makeText(CurrentActivity, "", Toast.LENGTH_LONG).show();
        }
    }
    
    public void Login() {
        uaDemo.sqwSDKPresentLoginView();
    }
    
    public void ExitGame() {
        // Exit is handled entirely on the Unity side, and the SDK is not told.
        UnityPlayer.UnitySendMessage("Main", "SDKExitGame", "0");
    }
    
    public void onStart() {
    	uaDemo.onStart();
    }
    public void onRestart() {
    }
    public void onResume() {
    	uaDemo.onResume();
    }
    public void onPause() {
    	uaDemo.onPause();
    }
    public void onStop() {
    	uaDemo.onStop();
    }
    public void onDestroy() {
        uaDemo.onDestroy();
    }
    public void onBackPressed() {
    }
    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	uaDemo.onActivityResult(requestCode, resultCode, data);
    }
    
}
