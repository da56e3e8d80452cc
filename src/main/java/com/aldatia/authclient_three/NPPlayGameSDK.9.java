package com.aldatia.authclient_three;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import androidx.core.app.ActivityCompat;
import com.aldatia.asniceplayfcmclient.NPFirebaseLocalData;
import com.aldatia.auth.util.NPGameLog;
import com.aldatia.auth.util.NPPermissionDialog;
import com.aldatia.auth.util.NPUtil;
import com.aldatia.toollist_three.tool.NPBDGiftDialog;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NPPlayGameSDK {

    private static NPPlayGameSDK instance = null;

    onSignInListener mSignInListener;
    onMainInListener mMainInListener;
    public static boolean isLoginTool = false;

    private String NPLoginAccount;
    private String NPLoginPassword;

    private String openID;
    private String currentName;
    private String currentEmail;
    private int liveStatus;
    public static String PrivacyURL = "";

    public static int PREMISSION_CODE = 9002;
    private boolean isPermissionEverReject;
    private NPPermissionDialog npPermissionDialog;

    public static int SDKLogState = 0;
    public static int ActionLogState;

    public static String MemberURL = "";
    public static String MemberUpdateURL = "";
    public static String MemberVersion = "";
    private Bundle maintainBundle;

    private int npOrientation;

    private Activity mAct;

    private void processHelmetJsonData(String helmetData, int requestCode) {
        try {
            NPGameLog.d("NPGameLog", "Helmet = " + helmetData);

            JSONObject liveStatusJsonDatas = new JSONObject(helmetData);
            JSONObject obj = liveStatusJsonDatas.getJSONObject("ResultObj").getJSONObject("Obj");
            JSONArray liveStatusJsonArray = obj.getJSONArray("MaintainStatus");
            JSONObject liveStatusJsonObject = liveStatusJsonArray.getJSONObject(0);
            String appid = liveStatusJsonObject.getString("Appid");
            int maintainType = liveStatusJsonObject.getInt("MaintainType");//維護類別
            int maintainStatus = liveStatusJsonObject.getInt("MaintainStatus");//維護狀態
            String maintainTitle = liveStatusJsonObject.getString("MaintainTitle");//標題
            String maintainAnnouncement = liveStatusJsonObject.getString("MaintainAnnouncement");//公告
            SDKLogState = Integer.valueOf(liveStatusJsonObject.getString("SDKLog"));
            try {
                if (liveStatusJsonObject.getString("SDKActionLog") != null && !liveStatusJsonObject.getString("SDKActionLog").equals("")) {
                    Log.d("NPGameLog", "SDKActionLog not null");
                    ActionLogState = Integer.valueOf(liveStatusJsonObject.getString("SDKActionLog"));
                } else {
                    Log.d("NPGameLog", "SDKActionLog null");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            int PrivacySwitch = liveStatusJsonObject.getInt("PrivacySwitch");
            PrivacyURL = liveStatusJsonObject.getString("PrivacyURL");

            MemberURL = liveStatusJsonObject.getString("MemberURL");
            MemberUpdateURL = liveStatusJsonObject.getString("MemberUpdateURL");
            MemberVersion = liveStatusJsonObject.getString("MemberVersion");

            maintainBundle = null;
            maintainBundle = new Bundle();
            maintainBundle.putInt("MaintainStatus", maintainStatus);
            maintainBundle.putString("MaintainTitle", maintainTitle);
            maintainBundle.putString("MaintainAnnouncement", maintainAnnouncement);
            liveStatus = liveStatusJsonObject.getInt("LiveStatus");


            if(isFirstInstall()){
                hasPermissions();
            }else{
                if(isVersionChange()){
                    showMemberShipAlertDialog(NPPlayGameSDK.MemberUpdateURL, maintainBundle, NPPlayGameSDK.MemberVersion);
                }else{
                    hasPermissions();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.i("AuthClient", e.toString());
        }
    }

    private boolean isVersionChange(){
        try {
            String local_member_version = LocalData.getMemberVersion(mAct, true);
            if (local_member_version.equals("")) {
                LocalData.saveNPMemberVersion(mAct, MemberVersion);
                return false;
            }
            int j = Integer.valueOf(MemberVersion);
            int i = Integer.valueOf(local_member_version);

            if (local_member_version.compareTo("") != 0 && local_member_version != null) {
                if (!local_member_version.equals(MemberVersion) && j > i) {
                    return true;
                } else {
                    return false;
                }
            }

            return true;
        } catch (Exception e) {
            Log.d("NPGameLog", "isVersionChange Exception : " + e.toString());
            return false;
        }
    }

    private String[] gamePermission;
    private String permissionDescription;

    public void setGamePermission(String[] permission,String permissionDescription){
        this.gamePermission = permission;
        this.permissionDescription = permissionDescription;
    }
    private List<String> noAgreePermissionList;
    private boolean isPermissionShowing;

    private void hasPermissions (){
        Log.d("NPGameLog","android.os.Build.VERSION.SDK_INT = "+android.os.Build.VERSION.SDK_INT);
        if(gamePermission != null && android.os.Build.VERSION.SDK_INT > 22){
            if(isPermissionShowing) return;

            if(noAgreePermissionList == null){
                noAgreePermissionList = new ArrayList<>();
            }
            for (String per : gamePermission) {
                if (ActivityCompat.checkSelfPermission(mAct, per) != PackageManager.PERMISSION_GRANTED) {
                    if (!noAgreePermissionList.contains(per)){
                        noAgreePermissionList.add(per);
                    }
                } else {//已經擁有權限
                    if (noAgreePermissionList.contains(per)){
                        noAgreePermissionList.remove(per);
                    }
                }
            }
        } else {
            showMaintainDialog(maintainBundle.getInt("MaintainStatus"),
                    maintainBundle.getString("MaintainTitle"),
                    maintainBundle.getString("MaintainAnnouncement"));
        }
        if (noAgreePermissionList != null) {
            if(noAgreePermissionList.size() > 0){
                showPermissionDialog(1, permissionDescription, NPUtil.getStringFromXml(mAct,"np_permission_next"),
                        "", new NPPermissionDialog.onPositiveButtonListener() {
                    private NPPermissionDialog.onPositiveButtonListener single;
                    public final Parcelable.Creator<NPPermissionDialog.onPositiveButtonListener> CREATOR = new Parcelable.Creator<NPPermissionDialog.onPositiveButtonListener>() {
                        @Override
                        public NPPermissionDialog.onPositiveButtonListener createFromParcel(Parcel parcel) {
                            return single;
                        }

                        @Override
                        public NPPermissionDialog.onPositiveButtonListener[] newArray(int size) {
                            return new NPPermissionDialog.onPositiveButtonListener[size];
                        }
                    };

                    @Override
                    public void onClick(View v) {
                        isPermissionShowing = true;
                        ActivityCompat.requestPermissions(
                                mAct,
                                noAgreePermissionList.toArray(new String[noAgreePermissionList.size()]),
                                PREMISSION_CODE);
                    }

                    @Override
                    public int describeContents() {
                        return 0;
                    }

                    @Override
                    public void writeToParcel(Parcel parcel, int flags) {}
                }, null, 160);
            }else{
                showMaintainDialog(maintainBundle.getInt("MaintainStatus"),
                        maintainBundle.getString("MaintainTitle"),
                        maintainBundle.getString("MaintainAnnouncement"));
            }
        }

    }
    private void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + NPUtil.getPackgetName(mAct)));
        mAct.startActivity(intent);
    }
    public void onRequestPermissionResult(int requestCode, String[] permissionList, int[] grantResults) {
        if(requestCode == PREMISSION_CODE){
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
                return;
            }
            isPermissionShowing = false;
            for(int i = 0; i < grantResults.length; i++){
                Log.d("NPGameLog","grant = "+grantResults[i]);
                if(grantResults[i] == 0){
                    noAgreePermissionList.remove(permissionList[i]);
                }
            }

            if (noAgreePermissionList.size() == 0) {//同意权限
                showMaintainDialog(maintainBundle.getInt("MaintainStatus"),
                        maintainBundle.getString("MaintainTitle"),
                        maintainBundle.getString("MaintainAnnouncement"));
                return;
            }
            isPermissionEverReject = true;
            for(int i = 0; i < noAgreePermissionList.size(); i++){
                if(ActivityCompat.shouldShowRequestPermissionRationale(mAct,
                        noAgreePermissionList.get(i))){
                    isPermissionEverReject = false;
                    Log.d("NPGameLog","isPermissionEverReject = false");
                }
            }
            if(isPermissionEverReject){//拒绝+勾选不再询問的時候
                showPermissionDialog(2, NPUtil.getStringFromXml(mAct,"permission_dialog2"), NPUtil.getStringFromXml(mAct,"permission_dialog2_button1"),
                        NPUtil.getStringFromXml(mAct,"permission_dialog2_button2"), new NPPermissionDialog.onPositiveButtonListener() {
                    private NPPermissionDialog.onPositiveButtonListener single;
                    public final Parcelable.Creator<NPPermissionDialog.onPositiveButtonListener> CREATOR = new Parcelable.Creator<NPPermissionDialog.onPositiveButtonListener>() {
                        @Override
                        public NPPermissionDialog.onPositiveButtonListener createFromParcel(Parcel parcel) {
                            return single;
                        }

                        @Override
                        public NPPermissionDialog.onPositiveButtonListener[] newArray(int size) {
                            return new NPPermissionDialog.onPositiveButtonListener[size];
                        }
                    };

                    @Override
                    public void onClick(View v) {
                        System.exit(0);
                    }

                    @Override
                    public int describeContents() {
                        return 0;
                    }

                    @Override
                    public void writeToParcel(Parcel parcel, int flags) {}
                }, new NPPermissionDialog.onNegativeButtonListener() {
                    private NPPermissionDialog.onNegativeButtonListener single;
                    public final Parcelable.Creator<NPPermissionDialog.onNegativeButtonListener> CREATOR = new Parcelable.Creator<NPPermissionDialog.onNegativeButtonListener>() {
                        @Override
                        public NPPermissionDialog.onNegativeButtonListener createFromParcel(Parcel parcel) {
                            return single;
                        }

                        @Override
                        public NPPermissionDialog.onNegativeButtonListener[] newArray(int size) {
                            return new NPPermissionDialog.onNegativeButtonListener[size];
                        }
                    };

                    @Override
                    public void onClick(View v) {
                        startAppSettings();
                    }

                    @Override
                    public int describeContents() {
                        return 0;
                    }

                    @Override
                    public void writeToParcel(Parcel parcel, int flags) {}
                }, 130);
            }else{//拒絕權限
                showPermissionDialog(1, NPUtil.getStringFromXml(mAct,"permission_dialog1"), NPUtil.getStringFromXml(mAct,"np_permission_next"),
                        "", new NPPermissionDialog.onPositiveButtonListener() {
                    private NPPermissionDialog.onPositiveButtonListener single;
                    public final Parcelable.Creator<NPPermissionDialog.onPositiveButtonListener> CREATOR = new Parcelable.Creator<NPPermissionDialog.onPositiveButtonListener>() {
                        @Override
                        public NPPermissionDialog.onPositiveButtonListener createFromParcel(Parcel parcel) {
                            return single;
                        }

                        @Override
                        public NPPermissionDialog.onPositiveButtonListener[] newArray(int size) {
                            return new NPPermissionDialog.onPositiveButtonListener[size];
                        }
                    };

                    @Override
                    public void onClick(View v) {
                        hasPermissions();
                    }

                    @Override
                    public int describeContents() {
                        return 0;
                    }

                    @Override
                    public void writeToParcel(Parcel parcel, int flags) {}
                }, null, 130);
            }
        }
    }

    private void showPermissionDialog(int buttonText, String msg, String strPosButton, String strNegButton, NPPermissionDialog.onPositiveButtonListener onPositiveButtonListener, NPPermissionDialog.onNegativeButtonListener onNegativeButtonListener, int pixels) {
        if(npPermissionDialog != null && npPermissionDialog.getDialog() != null && npPermissionDialog.getDialog().isShowing()){
            npPermissionDialog.getDialog().dismiss();
        }
        npPermissionDialog = null;
        npPermissionDialog = NPPermissionDialog.newInstance();
        npPermissionDialog.setDpHeight(pixels);
        npPermissionDialog.setButtonCount(buttonText);
        npPermissionDialog.setMessage(msg);
        npPermissionDialog.setPositiveButtonTxt(strPosButton);
        npPermissionDialog.setNegativeButtonTxt(strNegButton);

        if (onPositiveButtonListener != null) {
            npPermissionDialog.setPositiveButtonListener(onPositiveButtonListener);
        }
        if (onNegativeButtonListener != null) {
            npPermissionDialog.setNegativeButtonListener(onNegativeButtonListener);
        }
        npPermissionDialog.show(mAct.getFragmentManager(), "dialog");
    }

    private void showMaintainDialog(int maintainStatus, String maintainTitle, String maintainAnnouncement) {
        if (maintainStatus == 0) {
            loginProcess(mAct);
            mMainInListener.event(1, "success");
        } else if (maintainAnnouncement.compareTo("null") == 0) {//有維護，使用維護狀態資料夾參數返回的資料
            showMaintainCustomDialog(maintainTitle, "system error");
        } else {//有維護，後台參數本身有資料時
            showMaintainCustomDialog(maintainTitle, maintainAnnouncement);
        }
    }

    private boolean isRefreshToken;
    private boolean isFirstOpenidLogin;

    private void processAuthJsonData(String data, int authCommandType) {

        Log.d("NPGameLog", "processAuthJsonData");

        String account = "";
        String password = "";
        String gameUid = "";
        String npuid = "";
        String platformIdentity = "";

        try {
            JSONObject jsData = new JSONObject(data);
            account = jsData.getString("Account");
            if (authCommandType == AuthCommandType.GuestLogin.getIntValue()) {
                if (jsData.getString("Password") != null) {
                    password = jsData.getString("Password");
                }
            }
            String token = jsData.getString("Token");
            AuthHttpClient.TOKEN_ID = token;

            gameUid = jsData.getString("NPGameUID");
            Log.d("NPGameLog", "gameUID : " + gameUid);

            npuid = jsData.getString("NPUID");
            Log.d("NPGameLog", "NPUID : " + npuid);

            // 當 platformIdentity = "" 時 賦值 = Email
            if(jsData.getString("PlatformIdentity").equals("")){
                platformIdentity = currentEmail;
            }else{
                platformIdentity = jsData.getString("PlatformIdentity");
            }
            Log.d("NPGameLog", "platformIdentity : " + platformIdentity);

            String bindgOpenaArrary = "";
            boolean googleExist = false;
            boolean appleExist = false;
            boolean npExist=false;
            if (jsData.isNull("BindingOpenIDArray") == false) {
                bindgOpenaArrary = jsData.getString("BindingOpenIDArray");

                JSONArray bindingSecurityOpenIDArray = new JSONArray(bindgOpenaArrary);
                // 確認登入時綁定了哪些帳號
                for (int i = 0; i < bindingSecurityOpenIDArray.length(); i++) {

                    if (bindingSecurityOpenIDArray.getString(i).compareTo("Google") == 0) {
                        googleExist = true;
                    }
                    if (bindingSecurityOpenIDArray.getString(i).compareTo("Apple") == 0) {
                        appleExist = true;
                    }
                    if(bindingSecurityOpenIDArray.getString(i).compareTo("9S")==0){
                        npExist=true;
                    }

                }
            }

            //取得現在是否有FCM token
            String Initstatus = NPFirebaseLocalData.getTokenStatus(mAct);
            Log.i("NPGameLog", "LocalFirebaseStatus = " + Initstatus);
            if (Initstatus.equals("0")) {
                Log.i("NPGameLog", "Send Firebasetoken");
                Log.d("NPFirstLogin", "authCommandType 9");

                final String FirebaseToken = NPFirebaseLocalData.getFirebaseToken(mAct);
                NPGameLog.i("NPGameLog", "LocalFirebaseToken = " + FirebaseToken);
                final String NPGameUid=gameUid;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        register(mAct, FirebaseToken, NPGameUid);
                    }
                }).start();
                NPFirebaseLocalData.saveTokenStatus(mAct, "1");
            }

            if (authCommandType == 0) {
                Log.d("NPGameLog", "save OpenID");
                if (LocalData.getOpenID(mAct, false).compareTo("") == 0 || LocalData.getOpenID(mAct, false).length() == 0) {
                    Log.d("NPGameLog", "first OpenID");
                    isFirstOpenidLogin = true;
                } else {
                    //取得本地 openID
                    String localSecurityOpenID = LocalData.getOpenID(mAct, true);
                    if (openID.compareTo(localSecurityOpenID) != 0) {
                        //清除驗證通過時間與Token
                        LocalData.clearCurrentTimeAndToken(mAct);
                    }
                }
                if (!isRefreshToken) {
                    LocalData.clearAuthLocalData(mAct);
                } else {
                    isRefreshToken = false;
                }

                if (googleExist) {
                    Log.d("NPGameLog", "save google");
                    LocalData.saveNPAuthData(mAct, openID, NPPlayGameKeys.Google.toString(), npuid, gameUid, account, password, bindgOpenaArrary,currentName,currentEmail);
                    checkLocalLanguage(mAct);
                    checkToolListState();
                    checkToolListBookMark();

                }
                if (appleExist) {
                    Log.d("NPGameLog", "save apple");
                    LocalData.saveNPAuthData(mAct, openID, NPPlayGameKeys.Apple.toString(), npuid, gameUid, account, password, bindgOpenaArrary,currentName,currentEmail);
                    checkLocalLanguage(mAct);
                    checkToolListState();
                    checkToolListBookMark();

                }

                if(npExist){
                    Log.d("NPGameLog", "save np");
                    LocalData.saveNPPlayUserAccount(mAct,NPLoginAccount);
                    LocalData.saveNPPlayUserPassword(mAct,NPLoginPassword);
                    LocalData.saveNPAuthData(mAct, openID, NPPlayGameKeys.ALDATIA.toString(), npuid, gameUid, account, password, bindgOpenaArrary,"","");
                    checkLocalLanguage(mAct);
                    checkToolListState();
                    checkToolListBookMark();
                }
                if(isFirstOpenidLogin){
                    String checkFirstLoginResult = LocalData.getFirstLoginStatus(mAct,true);
                    if(checkFirstLoginResult.equals("") || checkFirstLoginResult.length() == 0 || Integer.parseInt(checkFirstLoginResult)==0){
                        NPActionLog.sendActionLogToServer(mAct,ActionLogType.Category_Auth.getLongValue(),ActionLogType.Event_FirstLogin.getLongValue(),ActionLogType.Label_BindOpenID.getLongValue(),"");
                        LocalData.saveFirstLoginStatus(mAct,1);
                        isFirstOpenidLogin = false;
                    }
                }
                Log.d("NPGameLog", "into bd dialog");
                if(LocalData.getOpenID(mAct,false).compareTo("")!=0 && LocalData.getOpenID(mAct,false).length()!=0){
                    Calendar cal = Calendar.getInstance();
                    int year = cal.get(Calendar.YEAR);
                    int month = cal.get(Calendar.MONTH) + 1;
                    String server_year=Integer.toString(year);
                    String server_month=Integer.toString(month);
                    Log.i("NPGameLog",year+" - "+month+" Local : "+server_year+" - "+server_month);
                    String LocalYear=LocalData.getBirthYear(mAct,true);
                    String LocalMonth=LocalData.getBirthMonth(mAct,true);
                    if(!(LocalYear.equals(server_year)&&LocalMonth.equals(server_month))){
                        if(npOrientation==1){
                            getInstance().showBDGiftDialog(mAct, NPBDGiftDialog.NP_PORTRAIT_ORIENTATION,  new NPBDGiftDialog.OnBDGiftListener(){
                                @Override
                                public void onEvent(int code,String message){
                                    Log.i("NPGameLog","show birth gift dialog");
                                }
                            });
                        }else  if(npOrientation==0){
                            getInstance().showBDGiftDialog(mAct, NPBDGiftDialog.NP_LANDSCAPE_ORIENTATION,  new NPBDGiftDialog.OnBDGiftListener(){
                                @Override
                                public void onEvent(int code,String message){
                                    Log.i("NPGameLog","show birth gift dialog");
                                }
                            });
                        }
                    }else{
                        Log.i("NPGameLog","Birth gift dialog not show ");
                    }
                }



                if (LocalData.isOpenIDLoginLocalDateExist(mAct) == false) {
                    Log.d("NPGameLog", "save local data fail");
                }
                Bundle loginBundle = new Bundle();
                loginBundle.putString(NPPlayGameKeys.NPGameUid.toString(), gameUid);
                loginBundle.putString(NPPlayGameKeys.TOKEN.toString(), token);
                loginBundle.putString(NPPlayGameKeys.PlatformIdentity.toString(), platformIdentity);

                if(LocalData.getPlayGameEmail(mAct,true)!=null){
                    currentEmail = LocalData.getPlayGameEmail(mAct,true);
                }
                if (googleExist) {
                    showLoginToast(mAct, currentEmail);
                }else if(appleExist){
                    showLoginToast(mAct,currentEmail);
                }else{
                    showLoginToast(mAct, LocalData.getNPUserAccount(mAct, true));
                }
                isLoginTool =true;
                eventGameLogin("GAME_LOGIN", gameUid);
                mSignInListener.event(1, "SUCCESS sdk", loginBundle);
            }
        } catch (Exception e) {

            Log.d("NPGameLog", "Exception");
            Log.i("NPGameLog",e.toString());
            AldaTiaGBillingInBackGroundV3.sendDebugLogToServer(mAct,"OpenIDLogin","aldaTiaApiConnection","Local AuthPosition = "+LocalData.getAuthPosition(mAct, true),"Log",e.toString());
        }
    }

}
