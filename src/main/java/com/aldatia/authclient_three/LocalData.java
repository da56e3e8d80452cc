/*
 * Persists the auth client's login and account state in the app's private SharedPreferences file
 * named by DATA. Each value is encrypted with AES/CBC and Base64 before it is written. Every
 * public save method goes through saveAndEncryptNPAuthData, and every public getter that takes
 * isDecrypt goes through getData; both use OPENID_KEY, so a stored value comes back readable only
 * when the getter is asked to decrypt. The clear methods remove keys directly without any cipher
 * work, and clearAllData empties the whole file. One extra value, the game uid, lives in the
 * default SharedPreferences instead: saveNPAuthData writes it and clearAuthLocalData removes it.
 */
package com.aldatia.authclient_three;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;

import com.aldatia.auth.util.NPGameLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Holds no instance state. Every member is static, and each call looks up the preferences file
 * again from the Activity passed in, so any Activity of the app reaches the same DATA store.
 */
public class LocalData {
    private static final String TAG = "NPDataLog";
    /**
     * Name of the private preferences file that holds every encrypted entry below. Changing it
     * leaves values already written on a device under the old name, where none of these methods
     * look.
     */
    private static final String DATA = "DATA";
    private static final String STATUS = "STATUS";
    private static final String OPENID = "OPENID";
    private static final String AUTH_POSITION = "AUTH_POSITION";
    private static final String NPPRIVACY_STATUS = "NPPRIVACYSTATUS";
    private static final String NPTOKEN_STATUS = "NPTOKENSTATUS";
    private static final String NPMEMBER_VERSION = "NPMEMBERVERSION";
    private static final String NPMONKEY_POPUP = "NPMONKEY_POPUP";
    private static final String NPUID = "NPUID";
    private static final String NPGAMEUID = "NPGAMEUID";
    private static final String NPACCOUNT = "NPACCOUNT";
    private static final String NPPASSWORD = "NPPASSWORD";
    private static final String NPENCRYPTACCOUNT = "NPENCRYPTACCOUNT";
    private static final String NPPLAYGAMENAME = "NPPLAYGAMENAME";
    private static final String NPPLAYGAMEEMAIL = "NPPLAYGAMEEMAIL";
    private static final String NPREGISTERACCOUNT = "NPREGISTERACCOUNT";
    private static final String NPREGISTERPASSWORD = "NPREGISTERPASSWORD";
    private static final String NPPLAYUSERACCOUNT = "NPPLAYUSERACCOUNT";
    private static final String NPPLAYUSERPASSWORD = "NPPLAYUSERPASSWORD";
    private static final String NPDELETEOPENID = "NPDELETEOPENID";
    private static final String NPDELETEOPENIDCHANNEL = "NPDELETEOPENIDCHANNEL";
    private static final String NPFB_OPENID = "NPFBOPENID";
    private static final String NPFB_NAME = "NPFBNAME";
    private static final String NPFB_CONNECTED = "NPFBCONNECTED";
    private static final String NPTIME = "NPTIME";
    private static final String NPTOKEN = "NPTOKEN";
    private static final String NPLOGIN_PASSWORD = "NPLOGINPASSWORD";
    private static final String NPLOGIN_PASSWORD_TIME = "NPLOGINPASSWORDTIME";
    private static final String REGISTERTIME = "REGISTERTIME";
    private static final String TESTJSON = "TESTJSON";
    private static final String MAILBOXID = "MAILBOXID";
    private static final String EMAILTIME = "EMAILTIME";
    private static final String PHONETIME = "PHONETIME";
    private static final String NPBIRTH_GIFT_YEAR = "NPBIRTHGIFTYEAR";
    private static final String NPBIRTH_GIFT_MONTH = "NPBIRTHGIFTMONTH";
    private static final String NPLANGUAGE = "NPLANGUAGE";
    private static final String AF_INFO = "NPAFINFO";
    private static final String ADJUSTID = "ADJUSTID";
    private static final String DELETETIME = "DELETETIME";
    private static final String DELETEFROMEMAIL = "DELETEFROMEMAIL";
    private static final String DELETEFROMPHONE = "DELETEFROMPHONE";
    private static final String FORGETPASSWORDVERIFYTIME = "FORGETPASSWORDVERIFYTIME";
    private static final String NP_9SGROUP_LOGDATE = "NP9SGROUPLOGDATE";
    private static final String NP_9SVIP_LOGDATE = "NP9SVIPLOGDATE";
    private static final String NP_9STOOLLIST_TOKEN = "NP9STOOLLISTTOKEN";
    private static final String NPTOOLLISTLOGDATE = "NPTOOLLISTLOGDATE";
    private static final String NPNEWSDATE = "NPNEWSDATA";
    private static final String NPVIPDATE = "NPVIPDATE";
    private static final String NPGUESTBINDPROMPTDATE = "NPGUESTBINDPROMPTDATE";
    private static final String NPMEMBERLOGDATE = "NP9SMEMBERLOGDATE";
    private static final String NPGUESTLOGIN_STATUS = "NPGUESTLOGINSTATUS";
    private static final String NPPLATFORM_ID = "NPPLATFORMID";
    private static final String NPPLATFORM_PHONENUM = "NPPLATFORMPHONENUM";
    private static final String NPPLATFORM_MAIL = "NPPLATFORMMAIL";
    private static final String NPPLATFORM_PASSWORD = "NPPLATFORMPASSWORD";
    private static final String NPFIRSTLOGIN_STATUS = "NPFIRSTLOGINSTATUS";
    private static final String NPLOGINNOW_STATUS = "NPLOGINNOWSTATUS";
    /**
     * This key text is mixed case, unlike its neighbours. Save, get and clear stay in step because
     * all three go through this constant.
     */
    private static final String NPBINDINGCHANNEL = "npBindingChannel";
    private static final String NPBINDTYPE = "NPBINDTYPE";
    /**
     * Used only as a preferences key, by saveQRPermissions and getQRCheck.
     */
    private static final String QRPermissionCheck = "NOTCHECK";
    /**
     * Encoding for plaintext and key text on both the encrypt and decrypt paths; the two sides
     * must agree on it for a round trip to succeed.
     */
    private final static String characterEncoding = "UTF-8";
    /**
     * CBC with PKCS5 padding rounds the plaintext up to the next multiple of 16 bytes before
     * Base64. For example, 5 bytes become 16 and exactly 16 bytes become 32, because a full
     * padding block is always added.
     */
    private final static String cipherTransformation = "AES/CBC/PKCS5Padding";
    private final static String aesEncryptionAlgorithm = "AES";
    /**
     * Key of the one entry kept in the default SharedPreferences rather than in DATA.
     */
    private static final String successUid = "UserUid";
    /**
     * Key text passed to encrypt and decrypt for every DATA entry; getKeyBytes turns it into the
     * 16-byte AES key and IV.
     */
    private static final String OPENID_KEY = "YOUR_OPENID_KEY";

    /**
     * Writes each login field under its own key with one commit per field, so the set is not
     * stored atomically. An empty argument is skipped and leaves whatever that key held before.
     * Arguments must be non-null, since a null throws inside saveAndEncryptNPAuthData and stops
     * the remaining writes.
     */
    public static void saveNPAuthData(Activity activity, String openID, String auth_position, String uid, String gameuid, String account, String password, String bindingChannel, String playGameName, String playGameEmail) {
        saveAndEncryptNPAuthData(activity, OPENID, openID, OPENID_KEY);
        saveAndEncryptNPAuthData(activity, AUTH_POSITION, auth_position, OPENID_KEY);
        saveAndEncryptNPAuthData(activity, NPUID, uid, OPENID_KEY);
        saveAndEncryptNPAuthData(activity, NPGAMEUID, gameuid, OPENID_KEY);
        saveAndEncryptNPAuthData(activity, NPACCOUNT, account, OPENID_KEY);
        saveAndEncryptNPAuthData(activity, NPPASSWORD, password, OPENID_KEY);
        saveAndEncryptNPAuthData(activity, NPBINDINGCHANNEL, bindingChannel, OPENID_KEY);
        saveAndEncryptNPAuthData(activity, NPPLAYGAMENAME, playGameName, OPENID_KEY);
        saveAndEncryptNPAuthData(activity, NPPLAYGAMEEMAIL, playGameEmail, OPENID_KEY);
        // The gameuid argument, not uid, is what goes to the default-preferences entry under
        // successUid. A gameuid of "" or "0" is not written there.
        saveUserUid(gameuid, activity);

    }

    public static void saveNPRegisterAccount(Activity activity, String registerAccount) {
        saveAndEncryptNPAuthData(activity, NPREGISTERACCOUNT, registerAccount, OPENID_KEY);
    }

    public static void saveNPRegisterPassword(Activity activity, String registerPassword) {
        saveAndEncryptNPAuthData(activity, NPREGISTERPASSWORD, registerPassword, OPENID_KEY);
    }

    public static void saveNPPlayUserAccount(Activity activity, String account) {
        saveAndEncryptNPAuthData(activity, NPPLAYUSERACCOUNT, account, OPENID_KEY);
    }

    public static void saveNPPlayUserPassword(Activity activity, String password) {
        saveAndEncryptNPAuthData(activity, NPPLAYUSERPASSWORD, password, OPENID_KEY);
    }

    /**
     * Writes the same key that saveNPAuthData fills from playGameName, so whichever call runs last
     * decides the stored name.
     */
    public static void saveNPPlayUserName(Activity activity, String playname) {
        saveAndEncryptNPAuthData(activity, NPPLAYGAMENAME, playname, OPENID_KEY);
    }

    /**
     * Shares its key with the playGameEmail field of saveNPAuthData; the later write wins.
     */
    public static void saveNPPlayUserEmail(Activity activity, String email) {
        saveAndEncryptNPAuthData(activity, NPPLAYGAMEEMAIL, email, OPENID_KEY);
    }

    /**
     * Read back by getDeleteOpenID. Removed by clearDeleteOpenID, but not by clearAuthLocalData.
     */
    public static void saveNPDeleteOpenID(Activity activity, String deleteOpenID) {
        saveAndEncryptNPAuthData(activity, NPDELETEOPENID, deleteOpenID, OPENID_KEY);
    }

    public static void saveNPDeleteOpenIDChannel(Activity activity, String deleteOpenIDChannel) {
        saveAndEncryptNPAuthData(activity, NPDELETEOPENIDCHANNEL, deleteOpenIDChannel, OPENID_KEY);
    }

    /**
     * The int is stored as its decimal string, so for example 2 becomes "2" before encryption.
     * getPrivacyStatus returns that string, not an int.
     */
    public static void savePrivacyStatus(Activity activity, int status) {
        saveAndEncryptNPAuthData(activity, NPPRIVACY_STATUS, Integer.toString(status), OPENID_KEY);
    }

    public static void saveTokenStatus(Activity activity, String status) {
        saveAndEncryptNPAuthData(activity, NPTOKEN_STATUS, status, OPENID_KEY);
    }

    public static void saveNPMemberVersion(Activity activity, String version) {
        saveAndEncryptNPAuthData(activity, NPMEMBER_VERSION, version, OPENID_KEY);
    }

    /**
     * Stored as a decimal string like the other int-valued settings, so callers of getMonkeyPopup
     * must parse it back.
     */
    public static void saveMonkeyPopup(Activity activity, int popup) {
        saveAndEncryptNPAuthData(activity, NPMONKEY_POPUP, Integer.toString(popup), OPENID_KEY);
    }

    /**
     * Time and token go in two separate commits, so an empty time still lets the token be written,
     * and vice versa.
     */
    public static void saveCurrentTimeAndToken(Activity activity, String time, String token) {
        saveAndEncryptNPAuthData(activity, NPTIME, time, OPENID_KEY);
        saveAndEncryptNPAuthData(activity, NPTOKEN, token, OPENID_KEY);

    }

    /**
     * Shares NPUID, NPGAMEUID, NPACCOUNT and NPBINDINGCHANNEL with saveNPAuthData, so whichever
     * ran last decides those values. Unlike saveNPAuthData, it does not update the
     * default-preferences uid entry.
     */
    public static void saveFacebookInfo(Activity activity, String fbOpenID, String fbname, String uid, String gameuid, String account, String fbConnected, String bindingChannel) {
        saveAndEncryptNPAuthData(activity, NPFB_OPENID, fbOpenID, OPENID_KEY);
        saveAndEncryptNPAuthData(activity, NPFB_NAME, fbname, OPENID_KEY);
        saveAndEncryptNPAuthData(activity, NPUID, uid, OPENID_KEY);
        saveAndEncryptNPAuthData(activity, NPGAMEUID, gameuid, OPENID_KEY);
        saveAndEncryptNPAuthData(activity, NPACCOUNT, account, OPENID_KEY);
        saveAndEncryptNPAuthData(activity, NPFB_CONNECTED, fbConnected, OPENID_KEY);
        saveAndEncryptNPAuthData(activity, NPBINDINGCHANNEL, bindingChannel, OPENID_KEY);
    }

    public static void saveLoginPassword(Activity activity, String password) {
        saveAndEncryptNPAuthData(activity, NPLOGIN_PASSWORD, password, OPENID_KEY);
    }

    public static void saveLoginPasswordTime(Activity activity, String time) {
        saveAndEncryptNPAuthData(activity, NPLOGIN_PASSWORD_TIME, time, OPENID_KEY);
    }

    public static void saveToollistLogdate(Activity activity, String logdate) {
        saveAndEncryptNPAuthData(activity, NPTOOLLISTLOGDATE, logdate, OPENID_KEY);
    }

    public static void save9SGroupLogdate(Activity activity, String logdate) {
        saveAndEncryptNPAuthData(activity, NP_9SGROUP_LOGDATE, logdate, OPENID_KEY);
    }

    public static void save9SVIPLogdate(Activity activity, String logdate) {
        saveAndEncryptNPAuthData(activity, NP_9SVIP_LOGDATE, logdate, OPENID_KEY);
    }

    public static void save9StoollistToken(Activity activity, String token) {
        saveAndEncryptNPAuthData(activity, NP_9STOOLLIST_TOKEN, token, OPENID_KEY);
    }

    public static void saveNewsDate(Activity activity, String newsdate) {
        saveAndEncryptNPAuthData(activity, NPNEWSDATE, newsdate, OPENID_KEY);
    }

    public static void saveVIPDate(Activity activity, String vipdate) {
        saveAndEncryptNPAuthData(activity, NPVIPDATE, vipdate, OPENID_KEY);
    }

    public static void saveGuestBindPromptDate(Activity activity, String bindPromptData) {
        saveAndEncryptNPAuthData(activity, NPGUESTBINDPROMPTDATE, bindPromptData, OPENID_KEY);
    }

    public static void saveBirthGiftYear(Activity activity, String year) {
        saveAndEncryptNPAuthData(activity, NPBIRTH_GIFT_YEAR, year, OPENID_KEY);
    }

    public static void saveBirthGiftMonth(Activity activity, String month) {
        saveAndEncryptNPAuthData(activity, NPBIRTH_GIFT_MONTH, month, OPENID_KEY);
    }

    /**
     * Logs the raw number to logcat, then stores it as a decimal string that getNPLanuage returns
     * unparsed.
     */
    public static void saveLanguage(Activity activity, int language) {
        Log.i(TAG, "saveLanguage" + Integer.toString(language));
        saveAndEncryptNPAuthData(activity, NPLANGUAGE, Integer.toString(language), OPENID_KEY);
    }

    /**
     * Stored under the QRPermissionCheck key text.
     */
    public static void saveQRPermissions(Activity activity, String qrCheck) {
        saveAndEncryptNPAuthData(activity, QRPermissionCheck, qrCheck, OPENID_KEY);
    }

    public static void saveAdjID(Activity activity, String Adjustid) {
        saveAndEncryptNPAuthData(activity, ADJUSTID, Adjustid, OPENID_KEY);
    }

    public static void savetestjson(Activity activity, String json) {
        saveAndEncryptNPAuthData(activity, TESTJSON, json, OPENID_KEY);
    }

    public static void savemailBoxId(Activity activity, String mailBoxId) {
        saveAndEncryptNPAuthData(activity, MAILBOXID, mailBoxId, OPENID_KEY);
    }

    public static void saveRegistertime(Activity activity, String registerTime) {
        saveAndEncryptNPAuthData(activity, REGISTERTIME, registerTime, OPENID_KEY);
    }

    public static void saveEmailVerifyCodetime(Activity activity, String emailTime) {
        saveAndEncryptNPAuthData(activity, EMAILTIME, emailTime, OPENID_KEY);
    }

    public static void savePhoneVerifyCodetime(Activity activity, String phoneTime) {
        saveAndEncryptNPAuthData(activity, PHONETIME, phoneTime, OPENID_KEY);
    }

    public static void saveDeleteVerifyCodetime(Activity activity, String deleteTime) {
        saveAndEncryptNPAuthData(activity, DELETETIME, deleteTime, OPENID_KEY);
    }

    public static void saveDeleteEmailStatus(Activity activity, String status) {
        saveAndEncryptNPAuthData(activity, DELETEFROMEMAIL, status, OPENID_KEY);
    }

    public static void saveDeletePhoneStatus(Activity activity, String status) {
        saveAndEncryptNPAuthData(activity, DELETEFROMPHONE, status, OPENID_KEY);
    }

    public static void saveForgetPasswordVerifytime(Activity activity, String time) {
        saveAndEncryptNPAuthData(activity, FORGETPASSWORDVERIFYTIME, time, OPENID_KEY);
    }

    /**
     * The int status becomes a decimal string, e.g. 0 is stored as "0". That is a non-empty
     * string, so it is written rather than skipped.
     */
    public static void saveGuestLoginStatus(Activity activity, int status) {
        saveAndEncryptNPAuthData(activity, NPGUESTLOGIN_STATUS, Integer.toString(status), OPENID_KEY);
    }

    public static void savePlatformID(Activity activity, String platformID) {
        saveAndEncryptNPAuthData(activity, NPPLATFORM_ID, platformID, OPENID_KEY);
    }

    public static void savePlatformPhoneNum(Activity activity, String phoneNum) {
        saveAndEncryptNPAuthData(activity, NPPLATFORM_PHONENUM, phoneNum, OPENID_KEY);
    }

    public static void savePlatformMail(Activity activity, String mail) {
        saveAndEncryptNPAuthData(activity, NPPLATFORM_MAIL, mail, OPENID_KEY);
    }

    public static void savePlatformPassword(Activity activity, String password) {
        saveAndEncryptNPAuthData(activity, NPPLATFORM_PASSWORD, password, OPENID_KEY);
    }

    public static void saveFirstLoginStatus(Activity activity, int status) {
        saveAndEncryptNPAuthData(activity, NPFIRSTLOGIN_STATUS, Integer.toString(status), OPENID_KEY);
    }

    public static void saveLoginNowStatus(Activity activity, int status) {
        saveAndEncryptNPAuthData(activity, NPLOGINNOW_STATUS, Integer.toString(status), OPENID_KEY);
    }

    /**
     * The int bind type becomes a decimal string. cleanBindType removes it again and getBindType
     * reads it back as a string.
     */
    public static void saveBindType(Activity activity, int bindtype) {
        saveAndEncryptNPAuthData(activity, NPBINDTYPE, Integer.toString(bindtype), OPENID_KEY);
    }

    /**
     * Removing a key needs no decryption, so this and every clear method work on the key name
     * alone. Removing an absent key does nothing, and the commit still runs.
     */
    public static void cleanBindType(Activity activity) {
        SharedPreferences preferences = activity.getSharedPreferences(DATA, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(NPBINDTYPE);
        editor.commit();
    }


    /**
     * Removes only NPLOGINNOW_STATUS. After this, getLoginNowStatus returns "" until
     * saveLoginNowStatus runs again.
     */
    public static void clearLoginNow(Activity activity) {
        SharedPreferences preferences = activity.getSharedPreferences(DATA, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(NPLOGINNOW_STATUS);
        editor.commit();
    }

    public static void clearDeleteOpenID(Activity activity) {
        SharedPreferences preferences = activity.getSharedPreferences(DATA, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(NPDELETEOPENID);
        editor.commit();
    }

    public static void clearDeleteOpenIDChannel(Activity activity) {
        SharedPreferences preferences = activity.getSharedPreferences(DATA, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(NPDELETEOPENIDCHANNEL);
        editor.commit();
    }

    /**
     * Both keys are removed through one editor and one commit, so they disappear together, unlike
     * the two separate commits in saveCurrentTimeAndToken.
     */
    public static void clearCurrentTimeAndToken(Activity activity) {
        SharedPreferences preferences = activity.getSharedPreferences(DATA, Activity.MODE_PRIVATE);
        preferences.edit().remove(NPTIME)
                .remove(NPTOKEN)
                .commit();
    }

    /**
     * Removes only the three Facebook keys. The NPUID, NPGAMEUID, NPACCOUNT and NPBINDINGCHANNEL
     * values written by saveFacebookInfo stay in place.
     */
    public static void clearFacebookInfo(Activity activity) {
        SharedPreferences preferences = activity.getSharedPreferences(DATA,Activity.MODE_PRIVATE);
        preferences.edit().remove(NPFB_OPENID)
                .remove(NPFB_CONNECTED)
                .remove(NPFB_NAME)
                .commit();
    }

    public static void clearLoginPassword(Activity activity) {
        SharedPreferences preferences = activity.getSharedPreferences(DATA, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(NPLOGIN_PASSWORD);
        editor.commit();
    }

    public static void clearLoginPasswordTime(Activity activity) {
        SharedPreferences preferences = activity.getSharedPreferences(DATA, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(NPLOGIN_PASSWORD_TIME);
        editor.commit();
    }

    public static void clearRegisterTime(Activity activity) {
        SharedPreferences preferences = activity.getSharedPreferences(DATA, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(REGISTERTIME);
        editor.commit();
    }

    public static void clearEmailVerifyCodetime(Activity activity) {
        SharedPreferences preferences = activity.getSharedPreferences(DATA, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(EMAILTIME);
        editor.commit();
    }

    public static void clearPhoneVerifyCodetime(Activity activity) {
        SharedPreferences preferences = activity.getSharedPreferences(DATA, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(PHONETIME);
        editor.commit();
    }

    public static void clearDeleteVerifyCodetime(Activity activity) {
        SharedPreferences preferences = activity.getSharedPreferences(DATA, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(DELETETIME);
        editor.commit();
    }

    public static void clearDeleteEmailStatus(Activity activity) {
        SharedPreferences preferences = activity.getSharedPreferences(DATA, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(DELETEFROMEMAIL);
        editor.commit();
    }

    public static void clearDeletePhoneStatus(Activity activity) {
        SharedPreferences preferences = activity.getSharedPreferences(DATA, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(DELETEFROMPHONE);
        editor.commit();
    }

    public static void clearForgetPasswordVerifyTime(Activity activity) {
        SharedPreferences preferences = activity.getSharedPreferences(DATA, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(FORGETPASSWORDVERIFYTIME);
        editor.commit();
    }

    public static void clearToollistLogdate(Activity activity) {
        SharedPreferences preferences = activity.getSharedPreferences(DATA, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(NPTOOLLISTLOGDATE);
        editor.commit();
    }

    public static void clear9SGroupLogdate(Activity activity) {
        SharedPreferences preferences = activity.getSharedPreferences(DATA, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(NP_9SGROUP_LOGDATE);
        editor.commit();
    }

    public static void clear9SVIPLogdate(Activity activity) {
        SharedPreferences preferences = activity.getSharedPreferences(DATA, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(NP_9SVIP_LOGDATE);
        editor.commit();
    }

    public static void clear9StoollistToken(Activity activity) {
        SharedPreferences preferences = activity.getSharedPreferences(DATA, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(NP_9STOOLLIST_TOKEN);
        editor.commit();
    }

    public static void clearNewsDate(Activity activity) {
        SharedPreferences preferences = activity.getSharedPreferences(DATA, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(NPNEWSDATE);
        editor.commit();
    }

    public static void clearVIPDate(Activity activity) {
        SharedPreferences preferences = activity.getSharedPreferences(DATA, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(NPVIPDATE);
        editor.commit();
    }

    public static void clearGuestBindPromptDate(Activity activity) {
        SharedPreferences preferences = activity.getSharedPreferences(DATA, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(NPGUESTBINDPROMPTDATE);
        editor.commit();
    }

    public static void clearBirthYear(Activity activity) {
        SharedPreferences preferences = activity.getSharedPreferences(DATA, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(NPBIRTH_GIFT_YEAR);
        editor.commit();
    }

    /**
     * Removes the same key as clearPlatformPhoneNum.
     */
    public static void clearPlatformInfoPhoneNum(Activity activity) {
        SharedPreferences preferences = activity.getSharedPreferences(DATA, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(NPPLATFORM_PHONENUM);
        editor.commit();
    }

    /**
     * Removes the same key as clearPlatformMain.
     */
    public static void clearPlatformInfoMail(Activity activity) {
        SharedPreferences preferences = activity.getSharedPreferences(DATA, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(NPPLATFORM_MAIL);
        editor.commit();
    }

    public static void clearBirthMonth(Activity activity) {
        SharedPreferences preferences = activity.getSharedPreferences(DATA, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(NPBIRTH_GIFT_MONTH);
        editor.commit();
    }

    /**
     * Drops the account, password, registration, play-user and Facebook keys in a single commit.
     * Token, time, status, date, delete and platform entries are left in place.
     */
    public static void clearAuthLocalData(Activity activity) {
        SharedPreferences preferences = activity.getSharedPreferences(DATA, Activity.MODE_PRIVATE);
        preferences.edit().remove(OPENID)
                .remove(AUTH_POSITION)
                .remove(NPUID)
                .remove(NPGAMEUID)
                .remove(NPACCOUNT)
                .remove(NPPASSWORD)
                .remove(NPBINDINGCHANNEL)
                .remove(NPREGISTERACCOUNT)
                .remove(NPREGISTERPASSWORD)
                .remove(NPPLAYUSERACCOUNT)
                .remove(NPPLAYUSERPASSWORD)
                .remove(NPPLAYGAMENAME)
                .remove(NPPLAYGAMEEMAIL)
                .remove(NPFB_OPENID)
                .remove(NPFB_NAME)
                .remove(NPFB_CONNECTED)
                .commit();

        // The uid copy lives in the default preferences, which the DATA editor above cannot reach,
        // so it needs its own removal.
        clearUserUid(activity);
    }

    /**
     * Keeps NPUID, NPGAMEUID, NPACCOUNT and the register keys. It then rewrites two entries so the
     * stored state reads as an ALDATIA login whose password entry holds the given uid.
     */
    public static void clearOpenidInfoData(Activity activity,String uid) {
        SharedPreferences preferences = activity.getSharedPreferences(DATA, Activity.MODE_PRIVATE);
        preferences.edit()
                .remove(OPENID)
                .remove(NPBINDINGCHANNEL)
                .remove(NPPLAYUSERACCOUNT)
                .remove(NPPLAYUSERPASSWORD)
                .remove(NPPLAYGAMENAME)
                .remove(NPPLAYGAMEEMAIL)
                .remove(NPFB_OPENID)
                .remove(NPFB_NAME)
                .remove(NPFB_CONNECTED)
                .commit();

        // NPPASSWORD is not in the removal list above. If uid is empty this save is skipped and
        // the previous password value survives.
        saveAndEncryptNPAuthData(activity, NPPASSWORD, uid, OPENID_KEY);
        // The enum's string form is encrypted like any other value, so getAuthPosition(activity,
        // true) returns exactly that string.
        saveAndEncryptNPAuthData(activity, AUTH_POSITION, NPPlayGameKeys.ALDATIA.toString(), OPENID_KEY);

    }

    public static void clearAFInfo(Activity activity) {
        SharedPreferences preferences = activity.getSharedPreferences(DATA, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(AF_INFO);
        editor.commit();
    }

    public static void clearGuestLoginStatus(Activity activity) {
        SharedPreferences preferences = activity.getSharedPreferences(DATA, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(NPGUESTLOGIN_STATUS);
        editor.commit();
    }

    public static void clearPlatformID(Activity activity) {
        SharedPreferences preferences = activity.getSharedPreferences(DATA, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(NPPLATFORM_ID);
        editor.commit();
    }

    public static void clearPlatformPassword(Activity activity) {
        SharedPreferences preferences = activity.getSharedPreferences(DATA, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(NPPLATFORM_PASSWORD);
        editor.commit();
    }

    public static void clearPlatformPhoneNum(Activity activity) {
        SharedPreferences preferences = activity.getSharedPreferences(DATA, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(NPPLATFORM_PHONENUM);
        editor.commit();
    }

    public static void clearPlatformMain(Activity activity) {
        SharedPreferences preferences = activity.getSharedPreferences(DATA, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(NPPLATFORM_MAIL);
        editor.commit();
    }

    /**
     * Tests only that the AUTH_POSITION key exists; the value is neither decrypted nor checked. An
     * entry holding "", which is written when encryption fails, still counts as present.
     */
    public static boolean isOpenIDLoginLocalDateExist(Activity activity) {
        SharedPreferences preferences = activity.getSharedPreferences(DATA, Activity.MODE_PRIVATE);

        if (preferences.contains(AUTH_POSITION)) {
            return true;
        }

        return false;
    }

    /**
     * Returns true only when AUTH_POSITION, NPACCOUNT and NPPASSWORD are all present. As in
     * isOpenIDLoginLocalDateExist, no value is decrypted or checked for content.
     */
    public static boolean isGuestLoginLocalDateExist(Activity activity) {
        SharedPreferences preferences = activity.getSharedPreferences(DATA, Activity.MODE_PRIVATE);

        if (preferences.contains(AUTH_POSITION)) {
            if (preferences.contains(NPACCOUNT) && preferences.contains(NPPASSWORD)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Logs the whole DATA map, whose values are the stored Base64 ciphertexts, and then the
     * decrypted binding channel.
     */
    public static void getSharedPreferencesAllData(Activity activity) {
        SharedPreferences sp = activity.getSharedPreferences(DATA, Activity.MODE_PRIVATE);
        NPGameLog.i(TAG, sp.getAll() + "---AllData");
        // The first call reads the raw stored string only to test it for emptiness. The second
        // call decrypts it, and runs only when the entry is non-empty.
        NPGameLog.i(TAG, "BindingChannel = " + (getBindingChannel(activity, false).length() != 0 ? getBindingChannel(activity, true)  : ""));

    }

    /**
     * Every public save method ends here, with paymentkey as the key text for encrypt. datavalue
     * must be non-null.
     */
    private static void saveAndEncryptNPAuthData(Activity activity, String key, String datavalue, String paymentkey) {
        SharedPreferences preferences = activity.getSharedPreferences(DATA, Activity.MODE_PRIVATE);
        String encrypturl = "";
        // Both tests are true exactly for the empty string. An empty value is therefore logged and
        // skipped rather than written, which leaves any older entry under the key untouched.
        if (datavalue.compareTo("") == 0 && datavalue.length() == 0) {
            Log.d("GPGameLog", key + " not set " + datavalue);
        } else {
            // If encrypt throws, encrypturl keeps its initial "" and that empty string is still
            // committed under the key. A later decrypting read then returns "" for it.
            try {
                encrypturl = encrypt(datavalue, paymentkey);
            } catch (Exception e) {
                Log.d("GPGameLog", e.toString());
            }

            // commit writes synchronously on the calling thread, and its boolean result is
            // ignored.
            preferences.edit().putString(key, encrypturl).commit();
        }
    }

    /**
     * Stores the uid in the default SharedPreferences, encrypted with its own key text and then
     * URL-encoded. A reader must URL-decode, then Base64-decode and decrypt. A uid of "" or "0"
     * returns without writing, leaving any previous entry.
     */
    private static void saveUserUid(String uid, Activity activity) {
        if (uid.equalsIgnoreCase("") || uid.equalsIgnoreCase("0") || uid == null) {
            return;
        }
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
        try {
            // URL encoding turns the Base64 characters '+', '/' and '=' and the line break that
            // Base64.DEFAULT appends into percent escapes. A failure in either step is printed and
            // nothing is committed.
            editor.putString(successUid, URLEncoder.encode(encrypt(uid, "YOUR_UID_KEY"), "utf-8"));
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes only the successUid entry and leaves the rest of the default preferences alone.
     */
    private static void clearUserUid(Activity activity) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
        editor.remove(successUid);
        editor.commit();
    }

    public static String getFirstLoginStatus(Activity activity, boolean isDecrypt) {
        // With isDecrypt true this returns the decimal string written by saveFirstLoginStatus,
        // e.g. "1"; with false it returns the stored ciphertext.
        return getData(activity, NPFIRSTLOGIN_STATUS, isDecrypt);
    }

    public static String getLoginNowStatus(Activity activity, boolean isDecrypt) {
        return getData(activity, NPLOGINNOW_STATUS, isDecrypt);
    }

    public static String getGuestLoginStatus(Activity activity, boolean isDecrypt) {
        return getData(activity, NPGUESTLOGIN_STATUS, isDecrypt);
    }

    public static String getPlatformID(Activity activity, boolean isDecrypt) {
        return getData(activity, NPPLATFORM_ID, isDecrypt);
    }

    public static String getPlatformPassword(Activity activity, boolean isDecrypt) {
        return getData(activity, NPPLATFORM_PASSWORD, isDecrypt);
    }

    public static String getPlatformPhoneNum(Activity activity, boolean isDecrypt) {
        return getData(activity, NPPLATFORM_PHONENUM, isDecrypt);
    }

    public static String getPlatformMail(Activity activity, boolean isDecrypt) {
        return getData(activity, NPPLATFORM_MAIL, isDecrypt);
    }

    /**
     * Reads the entry under the QRPermissionCheck key text.
     */
    public static String getQRCheck(Activity activity, boolean isDecrypt) {
        return getData(activity, QRPermissionCheck, isDecrypt);
    }

    public static String getAdjustid(Activity activity, boolean isDecrypt) {
        return getData(activity, ADJUSTID, isDecrypt);
    }

    public static String getAFInfo(Activity activity, boolean isDecrypt) {
        return getData(activity, AF_INFO, isDecrypt);
    }

    public static String getLocalTime(Activity activity, boolean isDecrypt) {
        return getData(activity, NPTIME, isDecrypt);
    }

    public static String getPrivacyStatus(Activity activity, boolean isDecrypt) {
        return getData(activity, NPPRIVACY_STATUS, isDecrypt);
    }

    public static String getTokenStatus(Activity activity, boolean isDecrypt) {
        return getData(activity, NPTOKEN_STATUS, isDecrypt);
    }

    public static String getMemberVersion(Activity activity, boolean isDecrypt) {
        return getData(activity, NPMEMBER_VERSION, isDecrypt);
    }

    public static String getMonkeyPopup(Activity activity, boolean isDecrypt) {
        return getData(activity, NPMONKEY_POPUP, isDecrypt);
    }

    public static String getLoginPasswordTime(Activity activity, boolean isDecrypt) {
        return getData(activity, NPLOGIN_PASSWORD_TIME, isDecrypt);
    }

    public static String getRegisterTime(Activity activity, boolean isDecrypt) {
        return getData(activity, REGISTERTIME, isDecrypt);
    }

    public static String getEmailVerifyCodetime(Activity activity, boolean isDecrypt) {
        return getData(activity, EMAILTIME, isDecrypt);
    }

    public static String getPhoneVerifyCodetime(Activity activity, boolean isDecrypt) {
        return getData(activity, PHONETIME, isDecrypt);
    }

    public static String getDeleteVerifyCodetime(Activity activity, boolean isDecrypt) {
        return getData(activity, DELETETIME, isDecrypt);
    }

    public static String getBindType(Activity activity, boolean isDecrypt) {
        return getData(activity, NPBINDTYPE, isDecrypt);
    }

    public static String getDeleteEmailStatus(Activity activity, boolean isDecrypt) {
        return getData(activity, DELETEFROMEMAIL, isDecrypt);
    }

    public static String getDeletePhoneStatus(Activity activity, boolean isDecrypt) {
        return getData(activity, DELETEFROMPHONE, isDecrypt);
    }

    public static String getForgetPasswordVerifyTime(Activity activity, boolean isDecrypt) {
        return getData(activity, FORGETPASSWORDVERIFYTIME, isDecrypt);
    }

    /**
     * getSharedPreferencesAllData calls this with isDecrypt false to test for emptiness before
     * asking for the decrypted value.
     */
    public static String getBindingChannel(Activity activity, boolean isDecrypt) {
        return getData(activity, NPBINDINGCHANNEL, isDecrypt);
    }

    public static String getFBOpenID(Activity activity, boolean isDecrypt) {
        return getData(activity, NPFB_OPENID, isDecrypt);
    }

    public static String getLoginPassword(Activity activity, boolean isDecrypt) {
        return getData(activity, NPLOGIN_PASSWORD, isDecrypt);
    }

    public static String get9SGroupLogdate(Activity activity, boolean isDecrypt) {
        return getData(activity, NP_9SGROUP_LOGDATE, isDecrypt);
    }

    public static String getToollistLogdate(Activity activity, boolean isDecrypt) {
        return getData(activity, NPTOOLLISTLOGDATE, isDecrypt);
    }

    public static String get9StoollistToken(Activity activity, boolean isDecrypt) {
        return getData(activity, NP_9STOOLLIST_TOKEN, isDecrypt);
    }

    public static String getLocalToken(Activity activity, boolean isDecrypt) {
        return getData(activity, NPTOKEN, isDecrypt);
    }

    public static String getBirthYear(Activity activity, boolean isDecrypt) {
        return getData(activity, NPBIRTH_GIFT_YEAR, isDecrypt);
    }

    public static String getBirthMonth(Activity activity, boolean isDecrypt) {
        return getData(activity, NPBIRTH_GIFT_MONTH, isDecrypt);
    }

    /**
     * Returns either the auth_position given to saveNPAuthData or the NPPlayGameKeys string
     * written by clearOpenidInfoData, whichever ran last.
     */
    public static String getAuthPosition(Activity activity, boolean isDecrypt) {
        return getData(activity, AUTH_POSITION, isDecrypt);
    }

    public static String getNewsDate(Activity activity, boolean isDecrypt) {
        return getData(activity, NPNEWSDATE, isDecrypt);
    }

    public static String getVIPDate(Activity activity, boolean isDecrypt) {
        return getData(activity, NPVIPDATE, isDecrypt);
    }

    public static String getTestjson(Activity activity, boolean isDecrypt) {
        return getData(activity, TESTJSON, isDecrypt);
    }

    public static String getMailBoxId(Activity activity, boolean isDecrypt) {
        return getData(activity, MAILBOXID, isDecrypt);
    }

    public static String getGuestBindPromptDate(Activity activity, boolean isDecrypt) {
        return getData(activity, NPGUESTBINDPROMPTDATE, isDecrypt);
    }

    public static String getNPLanuage(Activity activity, boolean isDecrypt) {
        return getData(activity, NPLANGUAGE, isDecrypt);
    }

    public static String getAccount(Activity activity, boolean isDecrypt) {
        return getData(activity, NPACCOUNT, isDecrypt);
    }

    public static String getNPRegisterAccount(Activity activity, boolean isDecrypt) {
        return getData(activity, NPREGISTERACCOUNT, isDecrypt);
    }

    public static String getNPRegisterPassword(Activity activity, boolean isDecrypt) {
        return getData(activity, NPREGISTERPASSWORD, isDecrypt);
    }

    public static String getNPUserAccount(Activity activity, boolean isDecrypt) {
        return getData(activity, NPPLAYUSERACCOUNT, isDecrypt);
    }

    public static String getNPUserPassword(Activity activity, boolean isDecrypt) {
        return getData(activity, NPPLAYUSERPASSWORD, isDecrypt);
    }

    public static String getPlayGameName(Activity activity, boolean isDecrypt) {
        return getData(activity, NPPLAYGAMENAME, isDecrypt);
    }

    public static String getPlayGameEmail(Activity activity, boolean isDecrypt) {
        return getData(activity, NPPLAYGAMEEMAIL, isDecrypt);
    }

    public static String getDeleteOpenID(Activity activity, boolean isDecrypt) {
        return getData(activity, NPDELETEOPENID, isDecrypt);
    }

    public static String getDeleteOpenIDChannel(Activity activity, boolean isDecrypt) {
        return getData(activity, NPDELETEOPENIDCHANNEL, isDecrypt);
    }


    public static String getFBName(Activity activity, boolean isDecrypt) {
        return getData(activity, NPFB_NAME, isDecrypt);
    }

    public static String getEncryptAccount(Activity activity, boolean isDecrypt) {
        return getData(activity, NPENCRYPTACCOUNT, isDecrypt);
    }

    /**
     * After clearOpenidInfoData, this entry holds the uid that method was given.
     */
    public static String getPassword(Activity activity, boolean isDecrypt) {
        return getData(activity, NPPASSWORD, isDecrypt);
    }

    public static String getNPUid(Activity activity, boolean isDecrypt) {
        return getData(activity, NPUID, isDecrypt);
    }

    public static String getNPGameUid(Activity activity, boolean isDecrypt) {
        return getData(activity, NPGAMEUID, isDecrypt);
    }

    /**
     * With isDecrypt false, the result equals encryptOpenID applied to the stored plaintext,
     * because key and IV are fixed and encryption is therefore deterministic.
     */
    public static String getOpenID(Activity activity, boolean isDecrypt) {
        return getData(activity, OPENID, isDecrypt);
    }

    /**
     * Shared reader behind every public getter. A missing key yields "" on both paths. With
     * isDecrypt true, any decrypt failure is logged and also yields "", so callers cannot tell a
     * missing value from one that fails to decrypt.
     */
    private static String getData(Activity activity, String key, boolean isDecrypt) {
        SharedPreferences preferences = activity.getSharedPreferences(DATA, Activity.MODE_PRIVATE);
        String data = "";
        String decrypturl = "";
        // Logs the requested key name on every read.
        Log.d("GPGameLog", "key = " + key);
        if (isDecrypt) {
            try {
                decrypturl = preferences.getString(key, "");

                // An absent or empty entry is returned as "" without calling decrypt.
                if (!decrypturl.equals("")) {
                    // Always decrypts with OPENID_KEY, the same key text every public save method
                    // passes, so there is no way to read an entry written under another key.
                    decrypturl = decrypt(decrypturl, OPENID_KEY);
                }

                data = decrypturl;
            } catch (Exception e) {
                Log.d("GPGameLog", e.toString());
            }
        } else {
            // Without decryption, the Base64 ciphertext is returned as stored, including the
            // trailing line break that Base64.DEFAULT adds.
            data = preferences.getString(key, "");
        }

        return data;

    }

    /**
     * Because key and IV both come from OPENID_KEY, the same plaintext always yields the same
     * ciphertext. The result can therefore be compared directly with a value read by getData with
     * isDecrypt false. Returns "" if encryption throws.
     */
    public static String encryptOpenID(String stringText) {
        String encrypturl = "";
        try {
            encrypturl = encrypt(stringText, OPENID_KEY);
        } catch (Exception e) {
            Log.d("GPGameLog", e.toString());
        }
        return encrypturl;

    }

    /**
     * Encodes text as UTF-8 and derives a 16-byte key with getKeyBytes; those same 16 bytes serve
     * as the CBC IV, which lets decrypt rebuild the IV from the key text alone. Example: a 5-byte
     * plaintext pads to one 16-byte block, which Base64 turns into 24 characters plus the line
     * break Base64.DEFAULT appends.
     */
    public static String encrypt(String text, String key) throws Exception {
        byte[] plainTextbytes = text.getBytes("UTF-8");
        byte[] keyBytes = getKeyBytes(key);
        Cipher cipher = Cipher.getInstance(cipherTransformation);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, aesEncryptionAlgorithm), new IvParameterSpec(keyBytes));
        return Base64.encodeToString(cipher.doFinal(plainTextbytes), Base64.DEFAULT);
    }

    /**
     * Follows the same steps as encrypt, since characterEncoding is also UTF-8, so for equal
     * inputs both return the same string.
     */
    public static String encryptTest(String text, String key) throws Exception {
        byte[] plainTextbytes = text.getBytes(characterEncoding);
        byte[] keyBytes = getKeyBytes(key);
        Cipher cipher = Cipher.getInstance(cipherTransformation);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, aesEncryptionAlgorithm), new IvParameterSpec(keyBytes));
        return Base64.encodeToString(cipher.doFinal(plainTextbytes), Base64.DEFAULT);
    }

    /**
     * Differs from encrypt only in the IV, which comes from targetKey.getBytes() in the platform
     * default charset. That array must be exactly 16 bytes, or cipher.init throws
     * InvalidAlgorithmParameterException. decrypt in this class always uses the key bytes as IV,
     * so it cannot reverse this output unless targetKey yields those same bytes.
     */
    public static String encryptLogin(String text, String key, String targetKey) throws Exception {
        byte[] plainTextbytes = text.getBytes(characterEncoding);
        byte[] keyBytes = getKeyBytes(key);
        Cipher cipher = Cipher.getInstance(cipherTransformation);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, aesEncryptionAlgorithm), new IvParameterSpec(targetKey.getBytes()));
        return Base64.encodeToString(cipher.doFinal(plainTextbytes), Base64.DEFAULT);
    }

    /**
     * Returns the 64-character lowercase hex form of the 32-byte SHA-256 digest of str's UTF-8
     * bytes, or "" if either checked exception is caught.
     */
    public static String getSHA256StrJava(String str) {
        MessageDigest messageDigest;
        String encodeStr = "";
        try {
            messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.update(str.getBytes("UTF-8"));
            encodeStr = byte2Hex(messageDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encodeStr;
    }

    /**
     * Builds two hex digits per byte, so a 32-byte digest gives 64 characters.
     */
    private static String byte2Hex(byte[] bytes) {
        StringBuffer stringBuffer = new StringBuffer();
        String temp = null;
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF maps a negative byte into 0..255. For example, byte -1 gives 255
            // and "ff" rather than "ffffffff".
            temp = Integer.toHexString(bytes[i] & 0xFF);
            // For example, byte 10 gives "a", which becomes "0a", so every byte takes exactly two
            // characters.
            if (temp.length() == 1) {
                // pad single hex digits with a leading 0
                stringBuffer.append("0");
            }
            stringBuffer.append(temp);
        }
        return stringBuffer.toString();
    }


    /**
     * Fixes the key at 16 bytes, which makes the cipher AES-128. Shorter key text is padded with
     * zero bytes and longer text is cut. Example: a 20-byte key text keeps its first 16 bytes,
     * while a 10-byte one keeps all 10 followed by 6 zero bytes.
     */
    private static byte[] getKeyBytes(String key) throws UnsupportedEncodingException {
        byte[] keyBytes = new byte[16];
        byte[] parameterKeyBytes = key.getBytes(characterEncoding);
        // Math.min keeps arraycopy within bounds for both long and short key text.
        System.arraycopy(parameterKeyBytes, 0, keyBytes, 0, Math.min(parameterKeyBytes.length, keyBytes.length));
        return keyBytes;
    }


    /**
     * The parameter named key carries the Base64 ciphertext and the one named value carries the
     * key text; getData calls it in that order. Wrong key text or damaged data makes doFinal
     * throw, and the exception propagates to the caller.
     */
    public static String decrypt(String key, String value) throws Exception {
        // Android's Base64 decoder skips the line breaks that encrypt's Base64.DEFAULT output
        // contains.
        byte[] decodeStringBase64Encode = Base64.decode(key, Base64.DEFAULT);
        byte[] keyBytes = getKeyBytes(value);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // Key and IV are both the derived key bytes, mirroring encrypt, so this reverses output
        // from encrypt or encryptTest made with the same key text.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes));
        byte[] plainText = cipher.doFinal(decodeStringBase64Encode);
        return new String(plainText, "UTF-8");

    }

    /**
     * Checks only the DATA file, so the successUid entry in the default preferences is never found
     * here. A present key says nothing about whether its value decrypts.
     */
    public static boolean isContainsKeyFromLocal(Activity activity, String key) {
        return activity.getSharedPreferences(DATA, Activity.MODE_PRIVATE).contains(key);
    }

    /**
     * Empties every key in DATA in one commit, including keys that no clear method names. The
     * successUid entry in the default preferences is left in place.
     */
    public static void clearAllData(Activity activity) {
        SharedPreferences preferences = activity.getSharedPreferences(DATA, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.commit();
    }
}
