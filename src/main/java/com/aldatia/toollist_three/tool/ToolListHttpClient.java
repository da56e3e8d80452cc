/*
 * Requests run in four steps: a setter registers the listener for a command family, a get method
 * or toolListHttpConnection checks the app keys and resolves the URL with urlOf, buildParams
 * assembles the fields on the caller's thread, and NPHttpPost runs on a fresh thread whose answer
 * deliver posts to the main looper, where dispatch picks the listener. The shared state is the
 * listener slots plus the statics of AuthHttpClient, NPPlayGameSDK, LocalData and the calling
 * screens, which are read when the request is built. A screen must therefore fill its statics
 * before it calls. Several commands share one listener, and the last onEvent argument tells them
 * apart.
 */
package com.aldatia.toollist_three.tool;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.aldatia.auth.util.NPDeleteDialogFragment;
import com.aldatia.auth.util.NPGameLog;
import com.aldatia.auth.util.NPHttpPost;
import com.aldatia.auth.util.NPTransBindDialogFragment;
import com.aldatia.auth.util.NPUtil;
import com.aldatia.authclient_three.AuthHttpClient;
import com.aldatia.authclient_three.LocalData;
import com.aldatia.authclient_three.NPDeleteVerifyDialogFragment;
import com.aldatia.authclient_three.NPPlayGameSDK;
import com.aldatia.authclient_three.NPSignUpDialogFragment;
import com.aldatia.toollist_three.fragment.NPMemberFragmentV4;
import com.aldatia.toollist_three.fragment.NPMemberinfoFragmentV4;
import com.aldatia.toollist_three.fragment.NPSuggestFragmentV2;

import java.util.HashMap;
import java.util.Map;

/**
 * Client of the game service's tool-list API. Each ToolListCommandType is one POST request to its
 * own URL; the request is built from the stored login (uid, game uid, token), AuthHttpClient's
 * AppID/AppKey and, per command, the values the calling screen left in its public statics. The
 * request runs on its own thread; the reply reaches the listener registered for that command on
 * the UI thread as onEvent(code, message, reply body, command code), where code is the reply's
 * "code" (or "Code"/"Status") and message its "msg" (or "Msg"/"message"). Transport failures give
 * -1001 (HTTP status not 200) or -1000 (exception), an unreadable reply -1002, and a missing
 * AppID/AppKey -501. While NPPlayGameSDK.sslStatus is off the URLs are used over plain http.
 */
public class ToolListHttpClient {

    /**
     * Every listener type has the same onEvent(code, msg, data, commandType) shape. Separate types
     * give one slot per command family, and commandType carries ToolListCommandType.getIntValue(),
     * so a listener shared by two commands can tell which reply it got.
     */
    public interface OnBannerHttpListener { void onEvent(int code, String msg, String data, int commandType); }
    public interface OnBoardHttpListener { void onEvent(int code, String msg, String data, int commandType); }
    public interface OnMailIsCheckListener { void onEvent(int code, String msg, String data, int commandType); }
    public interface OnMemberHttpListener { void onEvent(int code, String msg, String data, int commandType); }
    public interface OnPreLoginListener { void onEvent(int code, String msg, String data, int commandType); }
    public interface OnOpenIDPlatformIdentityHttpListener { void onEvent(int code, String msg, String data, int commandType); }
    public interface OnOpenIDUserInfoHttpListener { void onEvent(int code, String msg, String data, int commandType); }
    public interface OnOpenIDUserInfoAddHttpListener { void onEvent(int code, String msg, String data, int commandType); }
    public interface OnMemberDetailInfoListener { void onEvent(int code, String msg, String data, int commandType); }
    public interface OnEmailVerifyCodeListener { void onEvent(int code, String msg, String data, int commandType); }
    public interface OnMemberInfoEditListener { void onEvent(int code, String msg, String data, int commandType); }
    public interface OnGetMailListener { void onEvent(int code, String msg, String data, int commandType); }
    public interface OnMailBoxListener { void onEvent(int code, String msg, String data, int commandType); }
    public interface OnMailDeleteListener { void onEvent(int code, String msg, String data, int commandType); }
    public interface OnSurveyBannerHttpListener { void onEvent(int code, String msg, String data, int commandType); }
    public interface OnToolVIPListener { void onEvent(int code, String msg, String data, int commandType); }
    public interface OnVIPPopUpRuleHttpListener { void onEvent(int code, String msg, String data, int commandType); }
    public interface OnAccountLinkCheckHttpListener { void onEvent(int code, String msg, String data, int commandType); }
    public interface OnAccountLinkVerifySendHttpListener { void onEvent(int code, String msg, String data, int commandType); }
    public interface OnAccountLinkHttpListener { void onEvent(int code, String msg, String data, int commandType); }
    public interface OnDeleteCheckHttpListener { void onEvent(int code, String msg, String data, int commandType); }
    public interface OnCancelPhoneVerifySendHttpListener { void onEvent(int code, String msg, String data, int commandType); }
    public interface OnOpenIDCancelHttpListener { void onEvent(int code, String msg, String data, int commandType); }
    public interface OnCancelRecoveryHttpListener { void onEvent(int code, String msg, String data, int commandType); }
    public interface OnOpenIDResetHttpListener { void onEvent(int code, String msg, String data, int commandType); }
    public interface OnForgetAccountHttpListener { void onEvent(int code, String msg, String data, int commandType); }
    public interface OnForgetPasswordVerifyHttpListener { void onEvent(int code, String msg, String data, int commandType); }
    public interface OnPasswordModifyHttpListener { void onEvent(int code, String msg, String data, int commandType); }
    public interface OnCustomerServiceHttpListener { void onEvent(int code, String msg, String data, int commandType); }

    /**
     * Used as the log tag and also handed to NPHttpPost with each request.
     */
    private static final String TAG = "ToolClient";
    /**
     * Sent as the OSType field of every request and also concatenated into the sign of requests to
     * AccountApiUrl.
     */
    private static final String OSTYPE = "1";

    /**
     * Base URLs. urlOf appends either the command's enum name or a fixed endpoint name to one of
     * these. buildParams then uses startsWith against OpenIDApiUrl and AccountApiUrl to choose the
     * signing scheme, so a command's signing depends on which base it is routed to.
     */
    private static final String ToolListApiUrl = "https://api-sdk.gameservice.example/api/ToolList/";
    private static final String CustomerApiUrl = "https://api-sdk.gameservice.example/api/CustomerV2/";
    private static final String PhoneMemberApiUrl = "https://api.gameservice.example/API/PhoneMemberBind/";
    private static final String OpenIDApiUrl = "https://api5.gameservice.example/api/MemberV5/v1/";
    private static final String AccountApiUrl = "https://api5.gameservice.example/api/AldaTiaLogin/";

    private final Activity act;
    /**
     * Bound to the main looper, so everything posted through deliver runs on the UI thread,
     * whichever thread produced the reply.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * One slot per listener type, and its setter replaces the previous value. dispatch reads the
     * slot on the main thread when the reply arrives. A listener set after the request but before
     * the reply therefore still receives it, while a null slot means the reply is only logged.
     */
    private OnBannerHttpListener bannerHttpListener;
    private OnBoardHttpListener boardHttpListener;
    private OnMailIsCheckListener mailIsCheckListener;
    private OnMemberHttpListener memberHttpListener;
    private OnPreLoginListener preLoginListener;
    private OnOpenIDPlatformIdentityHttpListener platformInfoListener;
    private OnOpenIDUserInfoHttpListener openIDUserInfoListener;
    private OnOpenIDUserInfoAddHttpListener openIDUserInfoAddListener;
    private OnMemberDetailInfoListener memberDetailInfoListener;
    private OnEmailVerifyCodeListener emailVerifyCodeListener;
    private OnMemberInfoEditListener memberInfoEditListener;
    private OnGetMailListener getMailListener;
    private OnMailBoxListener mailBoxListener;
    private OnMailDeleteListener mailDeleteListener;
    private OnSurveyBannerHttpListener surveyBannerListener;
    private OnToolVIPListener toolVIPListener;
    private OnVIPPopUpRuleHttpListener vipPopUpRuleListener;
    private OnAccountLinkCheckHttpListener accountLinkCheckListener;
    private OnAccountLinkVerifySendHttpListener accountLinkVerifySendListener;
    private OnAccountLinkHttpListener accountLinkListener;
    private OnDeleteCheckHttpListener deleteCheckListener;
    private OnCancelPhoneVerifySendHttpListener cancelPhoneVerifySendListener;
    private OnOpenIDCancelHttpListener openIDCancelListener;
    private OnCancelRecoveryHttpListener cancelRecoveryListener;
    private OnOpenIDResetHttpListener openIDResetListener;
    private OnForgetAccountHttpListener forgetAccountListener;
    private OnForgetPasswordVerifyHttpListener forgetPasswordVerifyListener;
    private OnPasswordModifyHttpListener passwordModifyListener;
    private OnCustomerServiceHttpListener customerServiceListener;

    /**
     * act is the Activity used by the get methods and by toolListHttpConnection when it is given
     * null. It feeds the LocalData and NPUtil lookups in buildParams.
     */
    public ToolListHttpClient(Activity act) {
        this.act = act;
    }

    public void setBannerHttpListener(OnBannerHttpListener listener) { bannerHttpListener = listener; }
    public void setBoardHttpListener(OnBoardHttpListener listener) { boardHttpListener = listener; }
    public void setMailIsCheckHttpListener(OnMailIsCheckListener listener) { mailIsCheckListener = listener; }
    public void setMemberHttpListener(OnMemberHttpListener listener) { memberHttpListener = listener; }
    public void setPreLoginListener(OnPreLoginListener listener) { preLoginListener = listener; }
    public void setPlatformInfoListener(OnOpenIDPlatformIdentityHttpListener listener) { platformInfoListener = listener; }
    public void setOpenIDUserInfoListener(OnOpenIDUserInfoHttpListener listener) { openIDUserInfoListener = listener; }
    public void setOpenIDUserInfoAddListener(OnOpenIDUserInfoAddHttpListener listener) { openIDUserInfoAddListener = listener; }
    public void setMemberDetailInfoListener(OnMemberDetailInfoListener listener) { memberDetailInfoListener = listener; }
    public void setEmailVerifyCodeListener(OnEmailVerifyCodeListener listener) { emailVerifyCodeListener = listener; }
    public void setMemberInfoEditListener(OnMemberInfoEditListener listener) { memberInfoEditListener = listener; }
    public void setGetMailHttpListener(OnGetMailListener listener) { getMailListener = listener; }
    public void setMailBoxHttpListener(OnMailBoxListener listener) { mailBoxListener = listener; }
    public void setMailDeleteHttpListener(OnMailDeleteListener listener) { mailDeleteListener = listener; }
    public void setSurveyBannerListener(OnSurveyBannerHttpListener listener) { surveyBannerListener = listener; }
    public void setToolVIPHttpListener(OnToolVIPListener listener) { toolVIPListener = listener; }
    public void setVIPPopUpRuleListener(OnVIPPopUpRuleHttpListener listener) { vipPopUpRuleListener = listener; }
    public void setAccountLinkCheckListener(OnAccountLinkCheckHttpListener listener) { accountLinkCheckListener = listener; }
    public void setAccountLinkVerifySendListener(OnAccountLinkVerifySendHttpListener listener) { accountLinkVerifySendListener = listener; }
    public void setAccountLinkListener(OnAccountLinkHttpListener listener) { accountLinkListener = listener; }
    public void setDeleteCheckListener(OnDeleteCheckHttpListener listener) { deleteCheckListener = listener; }
    public void setCancelPhoneVerifySendListener(OnCancelPhoneVerifySendHttpListener listener) { cancelPhoneVerifySendListener = listener; }
    public void setOpenIDCancelListener(OnOpenIDCancelHttpListener listener) { openIDCancelListener = listener; }
    public void setCancelRecoveryListener(OnCancelRecoveryHttpListener listener) { cancelRecoveryListener = listener; }
    public void setOpenIDResetListener(OnOpenIDResetHttpListener listener) { openIDResetListener = listener; }
    public void setForgetAccountListener(OnForgetAccountHttpListener listener) { forgetAccountListener = listener; }
    public void setForgetPasswordVerifyListener(OnForgetPasswordVerifyHttpListener listener) { forgetPasswordVerifyListener = listener; }
    public void setPasswordModifyListener(OnPasswordModifyHttpListener listener) { passwordModifyListener = listener; }
    public void setCustomerServiceHttpListener(OnCustomerServiceHttpListener listener) { customerServiceListener = listener; }

    /**
     * The commands sent by these four get methods read neither index nor value in buildParams, so
     * -1 and an empty string are only placeholders.
     */
    public void getMailIsCheckData() {
        toolListHttpConnection(act, ToolListCommandType.MailIsCheck, -1, "");
    }

    public void getOpenIDPlatformIdentityData() {
        toolListHttpConnection(act, ToolListCommandType.OpenIDPlatformIdentity, -1, "");
    }

    public void getOpenIDUserInfoData() {
        toolListHttpConnection(act, ToolListCommandType.OpenIDUserInfo, -1, "");
    }

    public void getGameToolsVVIPNewDiscountInfo() {
        toolListHttpConnection(act, ToolListCommandType.GameToolsVVIPNewDiscountInfo, -1, "");
    }

    /**
     * Asks whether the player is pre-registered for the app preAppId (reply code 1: yes, -103:
     * not yet); the reply body is the page data the pre-registration page shows.
     */
    public void queryPREDialogData(String preAppId) {
        toolListHttpConnection(act, ToolListCommandType.PreLoginModal, -1, preAppId);
    }

    /**
     * Sends one command. index is the announcement index for GetAnnouncementListSecondPage;
     * value is the pre-registration app id for PreLoginModal and the mail id for MailBox and
     * MailDelete. Commands without a URL here are reported with -1003.
     */
    public void toolListHttpConnection(Activity actIn, final ToolListCommandType commandType, int index, String value) {
        // A null actIn falls back to the constructor's Activity, so callers without their own
        // Activity can pass null.
        final Activity a = actIn != null ? actIn : act;
        // Both null and empty keys are rejected before anything is built, because every sign
        // scheme in buildParams concatenates AppID and AppKey.
        if (AuthHttpClient.AppID == null || AuthHttpClient.AppKey == null
                || AuthHttpClient.AppID.length() == 0 || AuthHttpClient.AppKey.length() == 0) {
            // Even this immediate failure goes through deliver, so the listener hears it on a
            // later main-thread turn, after this method has returned, just as it would hear a
            // network reply.
            deliver(commandType, -501, "Appid or Appkey error", "");
            return;
        }
        // urlOf returns null only for commands it does not route. Returning here also guarantees
        // buildParams gets a non-null URL for its startsWith checks.
        final String url = urlOf(commandType);
        if (url == null) {
            deliver(commandType, -1003, "Unsupported command " + commandType, "");
            return;
        }
        // Parameters are built here on the calling thread, before the worker starts. Statics
        // changed after this call cannot alter a request already queued. A null value becomes "",
        // so PreAppID or MailBoxId are sent empty rather than as null.
        final Map<String, String> params = buildParams(a, commandType, index, value == null ? "" : value);
        for (String key : params.keySet()) {
            // Keys containing "Password" (for example NewPassword) are logged as "***", and keys
            // starting with "Picture" (Picture1, Picture2, ...) are logged as "(picture)" instead
            // of their contents. All other values are logged as sent.
            String shown = key.contains("Password") ? "***" : key.startsWith("Picture") ? "(picture)" : params.get(key);
            NPGameLog.i(TAG, commandType + " KEY = " + key + " , Value = " + shown);
        }
        // Each request gets its own unpooled thread, so concurrent requests run in parallel and
        // their replies can reach the listeners in any order.
        new Thread(new Runnable() {
            public void run() {
                NPHttpPost.post(TAG, commandType, url, params, new NPHttpPost.Answer() {
                    public void onAnswer(int code, String msg, String body) {
                        // The answer arrives on the worker thread. deliver hops it onto the main
                        // thread before any listener code runs.
                        deliver(commandType, code, msg, body);
                    }
                });
            }
        }).start();
    }

    /**
     * Returns the endpoint for a command or null when the command has no route. Routed commands
     * use either the enum name as the path (for example GetToollistBanner under ToolListApiUrl) or
     * a fixed MailBox_ endpoint under CustomerApiUrl.
     */
    private static String urlOf(ToolListCommandType commandType) {
        switch (commandType) {
            case GetToollistBanner:
            case GetAnnouncementListMainPage:
            case GetAnnouncementListSecondPage:
            case FastLogin:
            case FastLoginPay:
            case PreLoginModal:
            case CheckSurvey:
            case SurveyBanner:
            case GameToolsVVIPNewDiscountInfo:
            case VIPPopUpRule:
            case CSQuestionType:
            case CSUploadPicture:
                // Renaming one of these enum constants changes the request path, because name() is
                // appended directly.
                return ToolListApiUrl + commandType.name();
            case MailIsCheck:
                // The mail commands map to endpoint names that differ from their enum names, so
                // they are spelled out here.
                return CustomerApiUrl + "MailBox_IsCheck";
            case GetMail:
                return CustomerApiUrl + "MailBox_List";
            case MailBox:
                return CustomerApiUrl + "MailBox_Get";
            case MailDelete:
                return CustomerApiUrl + "MailBox_Delete";
            case PhoneMemberDetailInfo:
            case EmailVerifyCode:
            case MemberInfo:
                return PhoneMemberApiUrl + commandType.name();
            case OpenIDPlatformIdentity:
            case OpenIDUserInfo:
            case OpenIDUserInfoAdd:
            case AccountLinkCheck:
            case AccountLinkVerifySend:
            case AccountLink:
            case DeleteCancelCheck:
            case CancelPhoneVerifySend:
            case OpenIDCancel:
            case CancelRecovery:
            case ResetOpenIDData:
                return OpenIDApiUrl + commandType.name();
            case AccountForget:
            case PasswordForgetVerify:
            case ForgetVerifyCheck:
            case PasswordModify:
                return AccountApiUrl + commandType.name();
            // Any command not listed above ends in the -1003 reply of toolListHttpConnection.
            default:
                return null;
        }
    }

    private Map<String, String> buildParams(Activity a, ToolListCommandType commandType, int index, String value) {
        String appID = AuthHttpClient.AppID;
        String appKey = AuthHttpClient.AppKey;
        // The stored uid is read fresh for every request. It is both sent as UID and used in two
        // of the three sign schemes.
        String uid = LocalData.getNPUid(a, true);
        String packageName = NPUtil.getPackgetName(a);
        // Milliseconds since the epoch, sent as TimeStamp. It is part of the sign in the default
        // and AccountApiUrl schemes, so each of those signs differs per call.
        String timeStamp = String.valueOf(System.currentTimeMillis());

        Map<String, String> params = new HashMap<String, String>();
        params.put("AppID", appID);
        params.put("UID", uid);
        params.put("GameUID", LocalData.getNPGameUid(a, true));
        params.put("OSType", OSTYPE);
        params.put("Languages", String.valueOf(NPUtil.getCurrentLocale(a)));
        params.put("PackageName", packageName);
        params.put("TimeStamp", timeStamp);

        String url = urlOf(commandType);
        // The sign scheme is picked by the request's base URL. Only the last branch uses the
        // capitalised key "Sign"; the other two send "sign".
        if (url.startsWith(OpenIDApiUrl)) {
            // The OpenID member API signs the player the same way AuthHttpClient does.
            params.put("sign", NPUtil.MD5(uid + appKey + packageName + appID + appKey));
        } else if (url.startsWith(AccountApiUrl)) {
            // Requests made before sign-in carry no uid; they sign like FastRegister.
            params.put("sign", NPUtil.MD5(appKey + appID + OSTYPE + timeStamp + appKey));
        } else {
            // Default scheme for the ToolList, CustomerV2 and PhoneMemberBind URLs. With AppID
            // "A", AppKey "K", uid "U" and timestamp "T", it hashes "AKUTK".
            params.put("Sign", NPUtil.MD5(appID + appKey + uid + timeStamp + appKey));
        }

        // Command-specific fields are added on top of the common ones. Each value is read from a
        // static at this moment, so the owning screen must have filled it beforehand.
        switch (commandType) {
            case GetToollistBanner:
            case GetAnnouncementListMainPage:
            case MailIsCheck:
            case GetMail:
                // The server and role come from NPPlayGameSDK statics, and the token comes from
                // LocalData. These four listing commands send the same trio.
                params.put("ServerID", NPPlayGameSDK.toollistServerID);
                params.put("RoleID", NPPlayGameSDK.toollistRoleID);
                params.put("ToollistToken", LocalData.get9StoollistToken(a, true));
                break;
            case GetAnnouncementListSecondPage:
                params.put("ServerID", NPPlayGameSDK.toollistServerID);
                params.put("RoleID", NPPlayGameSDK.toollistRoleID);
                params.put("ToollistToken", LocalData.get9StoollistToken(a, true));
                // The only command that uses index. For example, index 2 is sent as "2".
                params.put("Index", String.valueOf(index));
                break;
            case FastLogin:
            case FastLoginPay:
                // Both quick-login commands send the current auth token.
                params.put("Token", AuthHttpClient.TOKEN_ID);
                break;
            case PreLoginModal:
                // value here is the preAppId given to queryPREDialogData.
                params.put("PreAppID", value);
                break;
            case MailBox:
            case MailDelete:
                // value here is the mail id, the same field for reading and deleting.
                params.put("MailBoxId", value);
                break;
            case EmailVerifyCode:
                // The address is read from NPMemberinfoFragmentV4.EMail, which MemberInfo below
                // also sends together with the code, its encrypted form and the edited profile
                // fields.
                params.put("EMail", NPMemberinfoFragmentV4.EMail);
                break;
            case MemberInfo:
                params.put("EMail", NPMemberinfoFragmentV4.EMail);
                params.put("EmailVerifyCode", NPMemberinfoFragmentV4.emailCode);
                params.put("EncryptEmailVerifyCode", NPMemberinfoFragmentV4.EncryptEmailVerifyCode);
                params.put("Name", NPMemberinfoFragmentV4.infoEditName);
                params.put("Birthday", NPMemberinfoFragmentV4.infoBirthday);
                params.put("Gender", NPMemberinfoFragmentV4.infoGenderkey);
                break;
            case OpenIDUserInfoAdd:
                params.put("Name", NPMemberFragmentV4.clearUserName);
                params.put("Gender", NPMemberFragmentV4.clearUserGender);
                params.put("Birthday", NPMemberFragmentV4.clearUserBirth);
                break;
            case AccountLinkCheck:
                // The transfer account fields come from NPTransBindDialogFragment. The check sends
                // account and password, the send step sends account and verify type, and the link
                // step sends all four.
                params.put("Account", NPTransBindDialogFragment.transferID);
                params.put("Password", NPTransBindDialogFragment.transferPwd);
                break;
            case AccountLinkVerifySend:
                params.put("Account", NPTransBindDialogFragment.transferID);
                params.put("VerifyType", NPTransBindDialogFragment.infoVerifykey);
                break;
            case AccountLink:
                params.put("Account", NPTransBindDialogFragment.transferID);
                params.put("Password", NPTransBindDialogFragment.transferPwd);
                params.put("VerifyType", NPTransBindDialogFragment.infoVerifykey);
                params.put("VerifyCode", NPTransBindDialogFragment.VerifyCode);
                break;
            case CancelPhoneVerifySend:
                // The code goes to the e-mail while one is shown, otherwise to the phone.
                params.put("Email", NPDeleteDialogFragment.deleteEmail);
                params.put("PhoneNumber", NPDeleteDialogFragment.deletePhoneNumber);
                break;
            case OpenIDCancel:
                // A non-empty deleteEmail selects the e-mail verify code, otherwise the phone one,
                // following the same choice as CancelPhoneVerifySend.
                if (NPDeleteDialogFragment.deleteEmail.length() != 0) {
                    params.put("VerifyCode", NPDeleteVerifyDialogFragment.emailVerify);
                } else {
                    params.put("VerifyCode", NPDeleteVerifyDialogFragment.phoneVerify);
                }
                break;
            case CancelRecovery:
                // Recovery identifies the account by the OpenID and channel kept in LocalData
                // rather than by screen statics.
                params.put("OpenID", LocalData.getDeleteOpenID(a, true));
                params.put("OpenIDChannel", LocalData.getDeleteOpenIDChannel(a, true));
                break;
            case AccountForget:
                params.put("Email", NPSignUpDialogFragment.ForgetAccountemailCheck);
                break;
            case PasswordForgetVerify:
                // PasswordForgetVerify and ForgetVerifyCheck send the same account and send type.
                // Only the check adds the entered code.
                params.put("Account", NPSignUpDialogFragment.ForgetPasswordWhichAccount);
                params.put("VerifySendType", NPSignUpDialogFragment.VerifySendType);
                break;
            case ForgetVerifyCheck:
                params.put("Account", NPSignUpDialogFragment.ForgetPasswordWhichAccount);
                params.put("VerifySendType", NPSignUpDialogFragment.VerifySendType);
                params.put("VerifyCode", NPSignUpDialogFragment.ForgetPasswordVerify);
                break;
            case CSUploadPicture:
                params.put("QuestionType", NPSuggestFragmentV2.questionType);
                params.put("Email", NPSuggestFragmentV2.questionEmail);
                params.put("Content", NPSuggestFragmentV2.questionContent);
                // Pictures are numbered from 1. Three entries in questionPictures become Picture1,
                // Picture2 and Picture3. An empty list adds no picture keys.
                for (int i = 0; i < NPSuggestFragmentV2.questionPictures.size(); i++) {
                    params.put("Picture" + (i + 1), NPSuggestFragmentV2.questionPictures.get(i));
                }
                break;
            case PasswordModify:
                // PasswordModify sends the account together with
                // NPSignUpDialogFragment.VerifyToken and the new password.
                params.put("Account", NPSignUpDialogFragment.ForgetPasswordWhichAccount);
                params.put("Token", NPSignUpDialogFragment.VerifyToken);
                params.put("NewPassword", NPSignUpDialogFragment.NewPasswordFinish);
                break;
            // Commands such as OpenIDPlatformIdentity, OpenIDUserInfo, CheckSurvey, SurveyBanner,
            // VIPPopUpRule, CSQuestionType, PhoneMemberDetailInfo, DeleteCancelCheck,
            // ResetOpenIDData and GameToolsVVIPNewDiscountInfo send only the common fields and the
            // sign.
            default:
                break;
        }
        return params;
    }

    /**
     * Every outcome, whether an early error or a network reply, passes through here. Listeners are
     * therefore always invoked on the main thread, one posted message per request.
     */
    private void deliver(final ToolListCommandType commandType, final int code, final String msg, final String data) {
        mainHandler.post(new Runnable() {
            public void run() {
                dispatch(commandType, code, msg, data, commandType.getIntValue());
            }
        });
    }

    /**
     * Maps each command to its listener slot. type is the command's int value, so shared listeners
     * can branch on it. A matched non-null listener returns early; a null slot or an unmatched
     * command falls through to the log line.
     */
    private void dispatch(ToolListCommandType commandType, int code, String msg, String data, int type) {
        switch (commandType) {
            case GetToollistBanner:
                if (bannerHttpListener != null) { bannerHttpListener.onEvent(code, msg, data, type); return; }
                break;
            case GetAnnouncementListMainPage:
            // Both announcement pages share the board listener and are told apart by type.
            case GetAnnouncementListSecondPage:
                if (boardHttpListener != null) { boardHttpListener.onEvent(code, msg, data, type); return; }
                break;
            case MailIsCheck:
                if (mailIsCheckListener != null) { mailIsCheckListener.onEvent(code, msg, data, type); return; }
                break;
            case FastLogin:
            // The two quick-login commands and CheckSurvey all reach the member listener.
            case FastLoginPay:
            case CheckSurvey:
                if (memberHttpListener != null) { memberHttpListener.onEvent(code, msg, data, type); return; }
                break;
            case PreLoginModal:
                if (preLoginListener != null) { preLoginListener.onEvent(code, msg, data, type); return; }
                break;
            case OpenIDPlatformIdentity:
                if (platformInfoListener != null) { platformInfoListener.onEvent(code, msg, data, type); return; }
                break;
            case OpenIDUserInfo:
                if (openIDUserInfoListener != null) { openIDUserInfoListener.onEvent(code, msg, data, type); return; }
                break;
            case OpenIDUserInfoAdd:
                if (openIDUserInfoAddListener != null) { openIDUserInfoAddListener.onEvent(code, msg, data, type); return; }
                break;
            case PhoneMemberDetailInfo:
                if (memberDetailInfoListener != null) { memberDetailInfoListener.onEvent(code, msg, data, type); return; }
                break;
            case EmailVerifyCode:
                if (emailVerifyCodeListener != null) { emailVerifyCodeListener.onEvent(code, msg, data, type); return; }
                break;
            case MemberInfo:
                if (memberInfoEditListener != null) { memberInfoEditListener.onEvent(code, msg, data, type); return; }
                break;
            case GetMail:
                if (getMailListener != null) { getMailListener.onEvent(code, msg, data, type); return; }
                break;
            case MailBox:
                if (mailBoxListener != null) { mailBoxListener.onEvent(code, msg, data, type); return; }
                break;
            case MailDelete:
                if (mailDeleteListener != null) { mailDeleteListener.onEvent(code, msg, data, type); return; }
                break;
            case SurveyBanner:
                if (surveyBannerListener != null) { surveyBannerListener.onEvent(code, msg, data, type); return; }
                break;
            case GameToolsVVIPNewDiscountInfo:
                if (toolVIPListener != null) { toolVIPListener.onEvent(code, msg, data, type); return; }
                break;
            case VIPPopUpRule:
                if (vipPopUpRuleListener != null) { vipPopUpRuleListener.onEvent(code, msg, data, type); return; }
                break;
            case AccountLinkCheck:
                if (accountLinkCheckListener != null) { accountLinkCheckListener.onEvent(code, msg, data, type); return; }
                break;
            case AccountLinkVerifySend:
                if (accountLinkVerifySendListener != null) { accountLinkVerifySendListener.onEvent(code, msg, data, type); return; }
                break;
            case AccountLink:
                if (accountLinkListener != null) { accountLinkListener.onEvent(code, msg, data, type); return; }
                break;
            case DeleteCancelCheck:
                if (deleteCheckListener != null) { deleteCheckListener.onEvent(code, msg, data, type); return; }
                break;
            case CancelPhoneVerifySend:
                if (cancelPhoneVerifySendListener != null) { cancelPhoneVerifySendListener.onEvent(code, msg, data, type); return; }
                break;
            case OpenIDCancel:
                if (openIDCancelListener != null) { openIDCancelListener.onEvent(code, msg, data, type); return; }
                break;
            case CancelRecovery:
                if (cancelRecoveryListener != null) { cancelRecoveryListener.onEvent(code, msg, data, type); return; }
                break;
            case ResetOpenIDData:
                if (openIDResetListener != null) { openIDResetListener.onEvent(code, msg, data, type); return; }
                break;
            case AccountForget:
                if (forgetAccountListener != null) { forgetAccountListener.onEvent(code, msg, data, type); return; }
                break;
            case PasswordForgetVerify:
            case ForgetVerifyCheck:
                if (forgetPasswordVerifyListener != null) { forgetPasswordVerifyListener.onEvent(code, msg, data, type); return; }
                break;
            case PasswordModify:
                if (passwordModifyListener != null) { passwordModifyListener.onEvent(code, msg, data, type); return; }
                break;
            case CSQuestionType:
            case CSUploadPicture:
                if (customerServiceListener != null) { customerServiceListener.onEvent(code, msg, data, type); return; }
                break;
            default:
                break;
        }
        // Replies without a listener are dropped after this log line. Nothing retries or stores
        // them.
        Log.i(TAG, commandType + " reply (" + code + ") has no listener");
    }
}
