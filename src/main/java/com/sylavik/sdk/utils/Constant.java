/*
 * Central holder of storage paths, relative request paths, preference key names and intent keys
 * shared by the SDK's utilities. The storage paths are computed once, when the class is first
 * loaded, from the external storage directory. The base addresses and the key in the non-final
 * static fields stay null until initBasicURL fills them from string resources, so that method has
 * to run before any code that reads them. SharedPreferencesHelper takes its file name and most of
 * its keys from here.
 */
package com.sylavik.sdk.utils;

import android.content.Context;
import android.os.Environment;

public class Constant {
	
	/**
	 * Evaluated once at class initialization, and the two paths below are built from this value,
	 * so later changes to external storage are not seen.
	 */
	public static final String SDCARD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
	public static final String ROOT_PATH = SDCARD_PATH + "/Android/data/ujoy";
	public static final String USER_DATA_PATH = ROOT_PATH + "/UserData";
	public static String GAME_URL ;
	/**
	 * 30 * 1000 is computed in int arithmetic and widened to long, giving 30000.
	 */
	public static final long DELAY_TIME = 30 * 1000;
	public static final String LOGIN_URL = "login.do";
	public static final String ENTERSERVER_URL = "addLoginServer.do";
	public static final String GOODS_URL = "google_pay.do";
	public static final String ORDER_URL = "google_credit.do";
	public static final String REGISTER_URL = "register.do";
	public static final String RETRIEVE_URL = "findPwd.do";
	public static final String MODIFY_URL = "changePwd.do";
	/**
	 * Boolean preference key written by setAutoLoginFlag and read by getAutoLoginFlag in
	 * SharedPreferencesHelper.
	 */
	public static final String AUTOLOGINFLAG = "autologin";
	public static  String ACTIVITY_URL;      
	public static final String GETACTIVITY_URL = "getActivity.do";
	public static final String MODIFYACTIVITY_URL = "modifyActivity.do";
	public static final String UPGRADE_URL = "bind.do";
	public static final String REFERRER_URL = "installInfo.do";
	public static final String IS_FIRSTINSTALL = "first_install"; // 用于判断是否第一次安装
	/**
	 * A key separate from IS_FIRSTINSTALL, so setOriginFirst and setIsFirst keep two independent
	 * flags in the same settings file.
	 */
	public static final String ORIGIN_FIRSTINSTALL = "origin_first_install";
	public static final String CUSTOMER_URL = "toService.do";
    public static final String ADDTOKEN_URL = "addToken.do";
    public static final String BIND_URL = "bindEmail.do";
    /**
     * Holds the same string as ADDTOKEN_URL, so either name yields the identical path.
     */
    public static final String SERVER_URL = "addToken.do";
    public static final String OFFICIAL_URL = "getWebUrl.do";
    public static final String THIRDPART_URL = "thirdLogin.do";
    public static final String THIRDCHARHE_URL = "recharge.do";
    public static final String SHOW_THIRDCHARHE_URL = "show_pay_page.do";
	public static final String GETGETAWARDORDERID_URL = "fBGetAward/getGetAwardOrderId.do";
	/**
	 * Ends with a question mark, unlike the other paths, so text appended to it is read as a query
	 * string.
	 */
	public static final String GAINGETAWARDFINAL_URL = "fBGetAward/gainGetAwardFinal.do?";
	public static final String FETCHFBGETAWARDLIST_URL = "fBGetAward/fetchFBGetAwardList.do";
	public static final String FETCHFBGIFTLIST_URL = "fBGift/fetchFBGiftList.do";
	public static final String CREATEFBGIFTDONATE_URL = "fBGiftDonate/createFBGiftDonate.do";
	public static final String COUNTINVITENUM_URL = "fBInvite/countInviteNum.do";
	public static final String CREATEFBOPERATOR_URL = "fBOperator/createFBOperator.do";
	public static final String ADDFBINVITE_URL = "fBInvite/addFBInvite.do";
	public static final String DISPLAY_MESSAGE_ACTION = "com.google.android.gcm.demo.app.DISPLAY_MESSAGE";
	public static final String EXTRA_MESSAGE = "message";
	public static final String FRIEND_NAME_FILE = "friend_name.txt";
	public static final String INTENT_TYPE = "window_type";
	public static final String WEB_TYPE = "webview_type";
	/**
	 * SharedPreferences file name used by every SharedPreferencesHelper method except
	 * setCommonPreferences and getCommonPreferences, which take a file name from the caller.
	 */
	public static final String SETTINGS_FILE = "ujoy_setting_file";
	public static final String REMEMBER_ACCOUNT = "remember_account";
	public static final String USERNAME = "username";
	public static final String PASSWORD = "password";
	public static final String USERTYPE = "usertype";
    /**
     * Boolean keys for levels 1 through 5; setAwardLevel and getAwardLevel map each of those
     * numbers to one of these five keys.
     */
    public static final String AWARDLEVEL_ONE = "AwardlevelOne";  
    public static final String AWARDLEVEL_TWO = "AwardlevelTwo";  
    public static final String AWARDLEVEL_THREE = "AwardlevelThree";  
    public static final String AWARDLEVEL_FOUR = "AwardlevelFour";  
    public static final String AWARDLEVEL_FIVE = "AwardlevelFive";
	public static String PHP_SERVER_URL;
	public static final String PHP_DIRLOGIN_URL = "login/dirLogin";
	public static final String PHP_FINDPWD_URL = "index/forgetPwd";
	public static final String PHP_ACCOUNT_URL = "index/account";
	public static final String PHP_UPDATE_URL = "index/bind";
	public static final String PHP_LOGIN = "login";
	public static final String PHP_DIRECTLOGIN = "directLogin";
	public static final String PHP_REGISTER = "register";
	public static final String PHP_FORGETPWD = "forgetPwd";
	public static final String PHP_CHANGEPWD = "changePwd";
	public static final String PHP_BIND = "bind";
	public static final String PHP_GAMESITE = "gameSite";
	public static final String PHP_FACEBOOK = "facebook";
	public static final String PHP_BINDEMAIL = "bindEmail";
	public static final String PHP_INSTALLINFO = "installInfo";
	public static String PHP_STORE_URL;
	public static final String PHP_SUBMIT = "google_play/submit";
	public static final String PHP_CALLBACK = "google_play/callback";
	public static final String PHP_CHECK_BIND = "check_bind";
	public static String PHP_CS_URL;
	public static final String PHP_ADDSERVER = "addServer";
	/**
	 * Filled from the string resource named SecretKey, the only field here whose resource name
	 * differs from its own name.
	 */
	public static String PHP_SECRETKEY;
	/**
	 * Ends with a query parameter name and an equals sign, so the game identifier is appended
	 * directly after it.
	 */
	public static final String PHP_TIP_URL = "sdkApi/getGameNotice?gameID=";
	public static String PHP_PASSPORT_URL;
	public static String PHP_MOBILE_URL;
	public static final String PHP_ISMOBILEOPEN = "ismobileopen";
	public static final String PHP_MOBILE = "mobile";
	public static final String PHP_PRIVACY_URL = "privacy";
	public static final String PHP_TERMS_URL = "terms";



	/**
	 * Each assignment resolves a string resource id by name through Resource.getStringId and reads
	 * that string from the given context. Calling it again overwrites all eight fields, and the
	 * order of the assignments does not matter because none of them reads another.
	 */
	public static void initBasicURL(Context mContext){

		GAME_URL= mContext.getString(Resource.getStringId(mContext, "GAME_URL"));
		ACTIVITY_URL=     mContext.getString(Resource.getStringId(mContext, "ACTIVITY_URL"));
		//PHP接口
		PHP_SERVER_URL =mContext.getString(Resource.getStringId(mContext, "PHP_SERVER_URL"));
		PHP_STORE_URL = mContext.getString(Resource.getStringId(mContext, "PHP_STORE_URL"));
		PHP_CS_URL =mContext.getString(Resource.getStringId(mContext, "PHP_CS_URL"));
		PHP_SECRETKEY=mContext.getString(Resource.getStringId(mContext, "SecretKey"));
		PHP_PASSPORT_URL = mContext.getString(Resource.getStringId(mContext, "PHP_PASSPORT_URL"));
		PHP_MOBILE_URL = mContext.getString(Resource.getStringId(mContext, "PHP_MOBILE_URL"));
	}

}
