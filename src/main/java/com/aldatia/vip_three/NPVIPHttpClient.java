package com.aldatia.vip_three;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.aldatia.auth.util.NPGameLog;
import com.aldatia.auth.util.NPHttpPost;
import com.aldatia.auth.util.NPUtil;
import com.aldatia.authclient_three.AuthHttpClient;
import com.aldatia.authclient_three.LocalData;
import com.aldatia.authclient_three.NPPlayGameSDK;

import java.util.HashMap;
import java.util.Map;

/**
 * Client of the game service's VIP and binding API: VIP qualification and dialog data, phone area
 * codes, the birthday gift, and the phone/e-mail verify-and-bind steps. Every command is one POST
 * to its own URL; the request runs on its own thread and the reply reaches the one listener on the
 * UI thread as onEvent(code, message, reply body, command code). code is the reply's "code" (or
 * "Code"/"Status"), message its "msg" (or "Msg"/"message"); transport failures give -1001 (HTTP
 * status not 200) or -1000 (exception), an unreadable reply -1002. While NPPlayGameSDK.sslStatus
 * is off the URLs are used over plain http.
 */
public class NPVIPHttpClient {

    public interface OnVIPHttpListener { void onEvent(int code, String msg, String data, int commandType); }

    private static final String TAG = "VIPClient";
    private static final String OSTYPE = "1";
    private static final String PhoneMemberApiUrl = "https://api.gameservice.example/API/PhoneMemberBind/";
    private static final String BindApiUrl = "https://api5.gameservice.example/api/MemberV5/v1/";

    private final Activity act;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnVIPHttpListener vipHttpListener;

    public NPVIPHttpClient(Activity act) {
        this.act = act;
    }

    public void setVIPHttpListener(OnVIPHttpListener listener) {
        this.vipHttpListener = listener;
    }

    /** Whether the player qualifies for VVIP (1), does not (-101), is bound (-102) or bound without the survey (2). */
    public void queryVIPState(String appId, String uid) {
        vipHttpConnection(act, NPVIPCommandType.VIPMemberQualifications, uid, appId, "", "", "", "");
    }

    /** The gold VIP dialog's texts: Data[{BigTitle, ButtonText1, CheckText, EventBNUrl, WebURL}]. */
    public void queryGoldVIPStateAndData(String appId, String uid) {
        vipHttpConnection(act, NPVIPCommandType.GoldVIPQualifications, uid, appId, "", "", "", "");
    }

    /** The VVIP dialog's pages (Page1..Page7) with its AreaCode and AgeRange lists. */
    public void queryVIPDialogData(String appId) {
        vipHttpConnection(act, NPVIPCommandType.GameToolsGameBindVIP, LocalData.getNPUid(act, true), appId, "", "", "", "");
    }

    /** The phone area codes: Data[{Area, AreaCode, Description}]. */
    public void PhoneAreaCodeGet(String appId) {
        vipHttpConnection(act, NPVIPCommandType.PhoneAreaCodeGet, LocalData.getNPUid(act, true), appId, "", "", "", "");
    }

    /** This month's birthday gift texts: ResultObj.Obj{BirthdayText1..9}. */
    public void CheckBirthdaySerial(String appId, String uid) {
        vipHttpConnection(act, NPVIPCommandType.CheckBirthdaySerial, uid, appId, "", "", "", "");
    }

    /** Whether the signed-in player has a phone bound (1) or not (-452). */
    public void PhoneBindCheckGet(Activity activity) {
        vipHttpConnection(activity, NPVIPCommandType.PhoneBindCheck, LocalData.getNPUid(activity, true), AuthHttpClient.AppID, "", "", "", "");
    }

    /** Whether the signed-in player has an e-mail bound (1) or not (-453). */
    public void EmailBindCheckGet(Activity activity) {
        vipHttpConnection(activity, NPVIPCommandType.EmailBindCheck, LocalData.getNPUid(activity, true), AuthHttpClient.AppID, "", "", "", "");
    }

    public void vipHttpConnection(Activity actIn, NPVIPCommandType commandType, String uid, String appId,
                                  String phone, String verifyCode, String bindType, String areaCode) {
        vipHttpConnection(actIn, commandType, uid, appId, phone, verifyCode, bindType, areaCode, "");
    }

    /**
     * Sends one command. As in AuthHttpClient, each argument goes into the request only when it
     * is not empty: UID, AppID, PhoneNumber, VerifyCode, BindType, AreaCode and Email.
     */
    public void vipHttpConnection(Activity actIn, final NPVIPCommandType commandType, String uid, String appId,
                                  String phone, String verifyCode, String bindType, String areaCode, String email) {
        Activity a = actIn != null ? actIn : act;
        final Map<String, String> params = new HashMap<String, String>();
        putIfSet(params, "UID", uid);
        putIfSet(params, "AppID", appId);
        putIfSet(params, "PhoneNumber", phone);
        putIfSet(params, "VerifyCode", verifyCode);
        putIfSet(params, "BindType", bindType);
        putIfSet(params, "AreaCode", areaCode);
        putIfSet(params, "Email", email);
        params.put("GameUID", LocalData.getNPGameUid(a, true));
        params.put("OSType", OSTYPE);
        params.put("Languages", String.valueOf(NPUtil.getCurrentLocale(a)));
        String packageName = NPUtil.getPackgetName(a);
        params.put("PackageName", packageName);
        String timeStamp = String.valueOf(System.currentTimeMillis());
        params.put("TimeStamp", timeStamp);

        final String url = urlOf(commandType);
        String appKey = AuthHttpClient.AppKey;
        if (url.startsWith(BindApiUrl)) {
            params.put("sign", NPUtil.MD5(uid + appKey + packageName + appId + appKey));
        } else {
            params.put("Sign", NPUtil.MD5(appId + appKey + uid + timeStamp + appKey));
        }
        for (String key : params.keySet()) {
            NPGameLog.i(TAG, commandType + " KEY = " + key + " , Value = " + params.get(key));
        }
        new Thread(new Runnable() {
            public void run() {
                NPHttpPost.post(TAG, commandType, url, params, new NPHttpPost.Answer() {
                    public void onAnswer(int code, String msg, String body) {
                        deliver(commandType, code, msg, body);
                    }
                });
            }
        }).start();
    }

    private static void putIfSet(Map<String, String> params, String key, String value) {
        if (value != null && value.length() != 0) {
            params.put(key, value);
        }
    }

    private static String urlOf(NPVIPCommandType commandType) {
        switch (commandType) {
            case VerifySend:
            case PhoneBind:
            case ChangeCheck:
            case EmailVerify:
            case EmailBind:
            case EmailChangeCheck:
                return BindApiUrl + commandType.name();
            default:
                return PhoneMemberApiUrl + commandType.name();
        }
    }

    private void deliver(final NPVIPCommandType commandType, final int code, final String msg, final String data) {
        mainHandler.post(new Runnable() {
            public void run() {
                if (vipHttpListener != null) {
                    vipHttpListener.onEvent(code, msg, data, commandType.getIntValue());
                } else {
                    Log.i(TAG, commandType + " reply (" + code + ") has no listener");
                }
            }
        });
    }
}
