/*
 * Sends the SDK's account, login, binding, account-transfer, Facebook and page requests as signed
 * form POSTs, and the maintenance and tool-list queries as GETs, then hands each JSON reply to the
 * listener registered for that kind of request. A POST starts in authHttpConnection, which builds
 * and signs the parameter map and looks up the advertising id on an AsyncTask. The map and command
 * type are then relayed through getHttpPostHandler to authHttpConnectionAfterADID, which posts on
 * a new thread. httpPOST and httpGET report back by Message to a Handler, so processAuthBackData
 * and the network-result callbacks run on the Looper of the thread that built the client. Static
 * fields hold the app credentials, test URL overrides, the advertising id and the busy and timeout
 * flags shared by every instance, and helpers read the device's network type, IP address and DNS
 * servers for logging.
 */
package com.aldatia.authclient_three;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.aldatia.auth.util.NPGameLog;
import com.aldatia.auth.util.NPHttpPost;
import com.aldatia.auth.util.NPUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.SSLException;

import org.apache.http.conn.util.InetAddressUtils;
import org.json.JSONObject;

public class AuthHttpClient{ 

	/**
	 * Each listener receives the parsed status code, a status text, the raw response body (empty
	 * on failure) and the AuthCommandType int value of the request; OnBindCheckListener takes only
	 * a code and a response.
	 */
	public interface OnAuthHttpListener { void onEvent(int code, String status, String response, int commandType);}
 	public interface OnSwitchBindingHttpListener { void onEvent(int code, String status, String response, int commandType);}	
 	public interface OnTransferHttpListener { void onEvent(int code, String status, String response, int commandType);}
 	public interface OnMaintainHttpListener { void onEvent(int code, String status, String response, int commandType);}
 	public interface OnToolListHttpListener { void onEvent(int code, String status, String response, int commandType);}	
 	public interface OnFacebookHttpListener { void onEvent(int code, String status, String response, int commandType);}
	public interface OnVIPHttpListener { void onEvent(int code, String status, String response, int commandType);}
	public interface OnBindCheckListener { void onEvent(int code, String response);}
	public interface OnWebAccountListener { void onEvent(int code, String status, String response, int commandType);}
	public interface OnFBfanPageListener { void onEvent(int code, String status, String response, int commandType);}
	public interface OnNaverPageListener { void onEvent(int code, String status, String response, int commandType);}
	
	/**
	 * Set true when a request thread starts and false in the finally blocks of httpPOST and
	 * httpGET; because it is static, with overlapping requests the first one to finish clears it
	 * while others still run.
	 */
	public static boolean isNetWorking ;

	final String TAG = "NPhttpLog";

	/**
	 * Besides auth results, this listener receives the -501, -1000, -1001, -1002 and -100099 error
	 * codes for every POST command and every parse failure, so it has to be set before any request
	 * is made.
	 */
	private OnAuthHttpListener onAuthHttpListener;
  	private OnSwitchBindingHttpListener onSwitchBindingHttpListener;	
  	private OnTransferHttpListener onTransferHttpListener;
  	private OnMaintainHttpListener onMaintainHttpListener;
  	private OnToolListHttpListener onToolListHttpListener;	
  	private OnFacebookHttpListener onFacebookHttpListener;
	private OnVIPHttpListener onVIPHttpListener;
	private OnBindCheckListener onBindCheckListener;
	private OnWebAccountListener onWebAccountListener;
	private OnFBfanPageListener onFBfanPageListener;
	private OnNaverPageListener onNaverPageListener;

	/**
	 * Outcome tags carried as the "Code" int of a result Bundle: httpPOST sends 1 to 3 to
	 * httpPostHandler and httpGET sends 4 to 6 to httpGetHandler.
	 */
	enum NetWorkState {
		PostSuccess(1), PostError(2), PostException(3), GetSuccess(4), GetError(5), GetException(6);

		private int intValue;

		private NetWorkState(int value) { intValue = value;	}

		public int value() { return intValue; }

		/**
		 * Maps a Bundle int back to its constant; for example the 2 put by PostError.value()
		 * returns PostError, and any value outside 1 to 6 yields null.
		 */
		public static NetWorkState valueOf(int value) {
			switch (value) {
				case 1:
					return PostSuccess;
				case 2:
					return PostError;
				case 3:
					return PostException;
				case 4:
					return GetSuccess;
				case 5:
					return GetError;
				case 6:
					return GetException;
				default:
					return null;
			}
		}
	}
	
	/**
	 * The GET bases end in "?" so the query builders can append their first parameter directly;
	 * the POST endpoints are picked per command in authHttpConnectionAfterADID.
	 */
	private static final String GetToolListBookmarkUrl = "https://api-sdk.gameservice.example/api/ToolList/GetToolListBookmark?"; 
	private static final String GetToolListStateUrl = "https://api-sdk.gameservice.example/api/ToolList/GetToolListState?"; 
 	private static final String LoginApiUrl = "https://api.gameservice.example/api/MemberV3/MakeLogin"; 
 	private static final String MemberAutoCreateApiUrl = "https://api5.gameservice.example/api/AldaTiaLogin/MemberAutoCreate"; 
 	private static final String MemberCreateApiUrl = "https://api5.gameservice.example/api/AldaTiaLogin/MemberCreate"; 
 	private static final String MemberLoginApiUrl = "https://api5.gameservice.example/api/AldaTiaLogin/MemberLogin"; 
 	private static final String OpenIDApiUrl = "https://api5.gameservice.example/api/MemberV5/v1/OpenID"; 
 	private static final String QueryOpenIDApiUrl = "https://api.gameservice.example/api/MemberV3/OpenIDQuery"; 
 	private static final String QueryAccountMigrateUrl = "https://api.gameservice.example/api/MemberV3/QueryAccountMigrate"; 
 	private static final String DeactiveAccountUrl = "https://api.gameservice.example/api/MemberV3/Cancel"; 
 	private static final String GetAccountMigrateUrl = "https://api.gameservice.example/api/MemberV3/GetAccountMigrate"; 
 	private static final String UseAccountMigrateUrl = "https://api.gameservice.example/api/MemberV3/UseAccountMigrate"; 
 	private static final String FBConnectionUrl = "https://api.gameservice.example/api/MemberV3/FBConnection";
 	private static final String QueryFBConnectionUrl = "https://api.gameservice.example/api/MemberV3/QueryFBConnection";
 	private static final String GetWebAccountLoginUrl = "https://api.gameservice.example/api/MemberV3/GetWebAccountLogin"; 
 	private static final String GetFBFanPage = "https://api-sdk.gameservice.example/API/ToolList/GetFBFanPage";
 	private static final String GetNaverPage = "https://api-sdk.gameservice.example/API/ToolList/GetNaverID";
	/**
	 * Public and mutable, so callers can point QueryVIP posts at another endpoint.
	 */
	public      static String QueryVIPUrl = "https://api.gameservice.example/API/PhoneMemberBind/VIPMemberQualifications";

 	
  	/**
  	 * Sent as OSType on every POST and also hashed into the FastRegister sign.
  	 */
  	private static final String OSTYPE = "1";
  	/**
  	 * When non-empty, TestLoginApiUrl replaces LoginApiUrl for GuestLogin (QALogin keeps
  	 * LoginApiUrl), TestOpenIDApiUrl replaces OpenIDApiUrl for OpenIDLogin, and TestServerStateAPI
  	 * replaces ServerStateAPI in queryMaintainServerState.
  	 */
  	public 	static String TestLoginApiUrl = "";
  	public 	static String TestOpenIDApiUrl = "";
  	public 	static String TestServerStateAPI = "";
  	private static final String ServerStateAPI = "https://api-sdk.gameservice.example/api/Open/GetMaintainStatusV4?";
 	/**
 	 * Target of every sendDebugLog post; public and mutable.
 	 */
 	public 	static String DebugLogUrl = "https://api-sdk.gameservice.example/api/Log/SetLog";
	public 	static final String DeviceInfoURL = "https://api-sdk.gameservice.example/api/ToolList/UserDeviceInfoAdd";
	/**
	 * Starts true so posts use a 10000 ms timeout; the first TimeoutException or
	 * SocketTimeoutException caught in httpPOST sets it false for the rest of the process, after
	 * which posts pass -1 to NPHttpPost. httpGET does not read it.
	 */
	public static boolean switchTimeOut = true;
	
 	private static final int ToolListVersion = 2;
 	/**
 	 * mAct is replaced by each authHttpConnection call and serves LocalData, network type and DNS
 	 * lookups, while act keeps the constructor's activity and serves package name, locale and app
 	 * version.
 	 */
 	private Activity mAct;
 	/**
 	 * Holds the map for the latest authHttpConnection call; getHttpPostHandler overwrites it with
 	 * the map carried in its message before DeviceID is added.
 	 */
 	private Map<String, String> params = null;
	private Map<String, String> debugParams = null;
	private AuthCommandType commandType;
	/**
	 * Set on the main thread to the last advertising id lookup result, which may be one of the
	 * placeholder strings.
	 */
	public static String ADVERT_ID  = "";
	private Activity act;
	/**
	 * Reset by each authHttpConnection call and set to NPUID when one is given; httpPOST sends it
	 * as uid in its error logs.
	 */
	private String UserID = "";
	
	/**
	 * Both must be non-empty before authHttpConnection sends anything; they also feed every sign
	 * hash and every GET query.
	 */
	public static String AppID = "";
	public static String AppKey = "";

	public static String TOKEN_ID = "";

	/**
	 * Each setter stores one listener; processAuthBackData and the two Handlers call them without
	 * null checks, so the listener for a request's kind has to be set before that request is made.
	 */
	public void setWebAccountHttpListener(OnWebAccountListener Listener){
		this.onWebAccountListener = Listener;
	}

	public void setFBfanPageHttpListener(OnFBfanPageListener Listener){
		this.onFBfanPageListener = Listener;
	}

	public void setNaverPageHttpListener(OnNaverPageListener Listener){
		this.onNaverPageListener = Listener;
	}

	public void setBindCheckHttpListener(OnBindCheckListener Listener){
		this.onBindCheckListener = Listener;
	}
 
	public void setAuthHttpListener(OnAuthHttpListener Listener){
		
		this.onAuthHttpListener = Listener;
	}
 	
  	public void setSwitchBindingHttpListener(OnSwitchBindingHttpListener  Listener)
  	{
		
		this.onSwitchBindingHttpListener = Listener;
		
	} 	
  	
  	public void setTransferHttpListener(OnTransferHttpListener  Listener)
  	{
		
		this.onTransferHttpListener = Listener;
		
	}
  	
  	public void setMaintainHttpListener(OnMaintainHttpListener  Listener)
  	{
		
		this.onMaintainHttpListener = Listener;
		
	}
  	
  	public void setToolListHttpListener(OnToolListHttpListener  Listener)
  	{
		
		this.onToolListHttpListener = Listener;
		
	}
  	
  	public void setFackbookHttpListener(OnFacebookHttpListener  Listener)
  	{
		
		this.onFacebookHttpListener = Listener;
		
	}
    
  	public void setVIPHttpListener(OnVIPHttpListener   Listener)
  	 {
  			
  			this.onVIPHttpListener = Listener;
  			
  	 }
  	
  	
  	/**
  	 * Both activity fields start as act_in; nothing is sent here, since the advertising id lookup
  	 * happens per authHttpConnection call.
  	 */
  	public AuthHttpClient(Activity act_in) { 
  		
  
  		act = mAct = act_in;
  		

    	Log.i(TAG ,"deviceIdTask.execute()");
 

	}

    /**
     * True when the Wi-Fi network info, or a non-null mobile one, is connected or connecting; any
     * exception during the lookup falls through to the final return of true.
     */
    public boolean isInternetAvailable()
    {
		
        try
        {

        	ConnectivityManager conManager = (ConnectivityManager)act.getSystemService(Context.CONNECTIVITY_SERVICE);
        	
        	if (conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting())
        	{
        		
        		return true;
        	}
        	else if (conManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && conManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting())
        	{
        		
        		return true;
        	} 
        	else
        	{
        		
        		return false;
        	}

        }
        catch (Exception e)
        {
        	Log.d(TAG,"Exception e : " + e);
        }
        
        return true;

    }
    
    /**
     * Rejects a null or zero-length AppID or AppKey; for example AppID "123" with AppKey ""
     * returns false.
     */
    private boolean isApiInfoExists() {
		boolean result = true;
		if (AppID == null || AppKey == null
				|| (AppID.length() == 0) || (AppKey.length() == 0)) {
			result = false;
		}
		return result;
	}



	/**
	 * Probes by reflection so a build without the Play Services ads library yields false here
	 * instead of a NoClassDefFoundError when AdvertisingIdClient is first used.
	 */
	private	boolean CheckAdvertisingClassExist() {
		boolean result = true;
		try {
			Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
			Log.i(TAG ,"Advertising class exist!");
		} catch (ClassNotFoundException e) {
			Log.i(TAG ,"Advertising class not exist!");
			result = false;
		}
		
		return result;
	}
  
 	/**
 	 * Every String argument must be non-null, because each is tested with compareTo; an empty
 	 * string leaves that parameter out of the request. The common fields are added, the switch
 	 * then adds the command's own fields and its MD5 sign, and the advertising id task continues
 	 * the request once the id is known.
 	 */
 	public void authHttpConnection(final Activity actIn, final AuthCommandType commandTypeIn,final String openID  ,final  String openIDChannel, final String Account ,final String Password , final  String NPUID,
		 final  String GameUID, final String AccountTransferToken , final String GameRoleInfo , final String FBAppId, final String FBUserId )
	{
  	Log.d(TAG, "authHttpConnection");
	// LocalData reads and the network type and DNS lookups use mAct, so it follows the activity of
	// the latest call.
	mAct = actIn;		
  	this.commandType = commandTypeIn;
  	// Cleared so an NPUID from an earlier call is not reused in error logs of a call made without
  	// one.
  	UserID = "";
  	

  	// Fails synchronously on the caller's thread with code -501 and the command's int value;
  	// nothing is posted.
  	if(!isApiInfoExists())
 	{
 		onAuthHttpListener.onEvent(-501,"Appid or Appkey error", "", commandType.getIntValue());
 		return;
 	}
  	

 
  	
  	// A fresh map per call, so a request in flight never shares its map with a later call.
  	params = new HashMap<String, String>(); 
 
 	if (openID.compareTo("") != 0)
  	{
  	params.put("OpenID", openID);
 		
 	}
 
 	if (openIDChannel.compareTo("") != 0)
  	{
    params.put("OpenIDChannel", openIDChannel);
 	}
 
 	if (Account.compareTo("") != 0)
  	{
  	params.put("Account", Account);
 		
 	}
 
 	if (Password.compareTo("") != 0)
  	{
  	params.put("Password", Password);
 		
 	}
 	
 	if (NPUID.compareTo("") != 0)
  	{
  	params.put("NPUID", NPUID);
  	this.UserID = NPUID; 
 		
 	}
 	
 	if (GameUID.compareTo("") != 0)
  	{
  	params.put("GameUID", GameUID);
 		
 	}

 	
 	if (AccountTransferToken.compareTo("") != 0)
  	{
  	params.put("AccountTransferToken", AccountTransferToken);
 		
 	}
 	
 	if (GameRoleInfo.compareTo("") != 0)
  	{
  	params.put("GameRoleInfo", GameRoleInfo);
 		
 	}
 	
 	if(FBAppId.compareTo("") != 0)
 	{
 		params.put("FBAppID", FBAppId);
 	} 	
 	
 	if(FBUserId.compareTo("") != 0)
 	{
 		params.put("FBUserID", FBUserId);
 	}
  	
	  
  	// These fields go out with every command; DeactiveAccount later overwrites Languages.
  	params.put("AppID", AppID); 
	params.put("OSType", OSTYPE);
	params.put("OSVersion", "Android API level " + NPUtil.getOSVersion());
 	params.put("Languages",NPUtil.getCurrentLocale(act).toString());
	params.put("PackageName",  NPUtil.getPackgetName(act));  
 
	// Taken once for all commands; FastRegister takes a fresh reading just before using it.
	String timeStamp = String.valueOf(System.currentTimeMillis());
 
  	switch (this.commandType) {
  	
		case OpenIDLogin:
	 		
			Log.i(TAG ,"OpenIDLogin");
		 
			// Nickname and email come from LocalData and are sent only when non-empty.
			if(LocalData.getPlayGameName(mAct, true).compareTo("") != 0)
			{
				params.put("OpenIDNickName", LocalData.getPlayGameName(mAct, true));
				
			}
			
			if(LocalData.getPlayGameEmail(mAct, true).compareTo("") != 0)
			{
				params.put("PlatformIdentity",  LocalData.getPlayGameEmail(mAct, true));
				
			} 
			
			// ClientIP is the first non-loopback IPv4 address found by getIPAddress, or "Unknow"
			// when there is none.
			params.put("ClientIP", getIPAddress(true));
			
			// Hashes AppKey, channel, OpenID, AppID and AppKey concatenated in that order;
			// QueryOpenID, BindingOpenID, SwitchOpenID, AccountMigrateLogin and QuerySwitchOpenID
			// use the same formula.
			params.put("sign",NPUtil.MD5(AppKey + openIDChannel + openID + AppID + AppKey));
 	  
			break; 
		case FastRegister:
	 		
 	 	 
				// The hash covers AppKey, AppID, OSTYPE, this TimeStamp and AppKey, so the
				// TimeStamp parameter and the value inside the sign are the same reading.
				timeStamp = String.valueOf(System.currentTimeMillis());
				params.put("TimeStamp", timeStamp);

				String  hashData = AppKey +AppID + OSTYPE +  timeStamp + AppKey;
                params.put("sign",  NPUtil.MD5(hashData));
               
                Log.d(TAG,"AppID = " + AppID);
  			 
				

			break;
		case NPMemberRegister:
 	    
	 		// Register and login share one sign: account, then password, then a fixed salt string,
	 		// hashed once; for example account "a" and password "b" hash "ab" followed by the
	 		// salt.
	 		String  Account_PWD  = Account + Password;
	 		Account_PWD += "MEMBER_SIGN_SALT";
	 		params.put("sign",NPUtil.MD5(Account_PWD));
  			break;
		case NPMemberLogin:
			

	 		Account_PWD  = Account + Password;
	 		Account_PWD += "MEMBER_SIGN_SALT";
	 		params.put("sign",NPUtil.MD5(Account_PWD));
			
			break;
		case GuestLogin:
	 		
			Log.i(TAG ,"GuestLogin");
			// GuestLogin and QALogin hash AppKey, package name, Account, AppID and Password, so
			// both passed values are bound into the sign as well as sent.
			params.put("sign",NPUtil.MD5(AppKey + NPUtil.getPackgetName(act) + Account + AppID + Password));
 			
			
			break;
		case QALogin:
	 		
			Log.i(TAG ,"QALogin");
			params.put("sign",NPUtil.MD5(AppKey + NPUtil.getPackgetName(act) + Account + AppID + Password));
 			
			
			break;
		case QueryOpenID:
	 		
			Log.i(TAG ,"QueryOpenID");
			
			params.put("sign", NPUtil.MD5(AppKey + openIDChannel + openID + AppID + AppKey));
					
			break;
		case BindingOpenID:
 
			Log.i(TAG ,"BindingOpenID");
			if (LocalData.getPlayGameName(mAct, true).compareTo("") != 0) {
				params.put("OpenIDNickName", LocalData.getPlayGameName(mAct, true));
			}
				
			params.put("sign", NPUtil.MD5(AppKey + openIDChannel + openID + AppID + AppKey));
			
			break;
		case SwitchOpenID:

			Log.i(TAG ,"SwitchOpenID");

			if (LocalData.getPlayGameName(mAct, true).compareTo("") != 0) {
				params.put("OpenIDNickName",  LocalData.getPlayGameName(mAct, true));
			}
				
			params.put("sign", NPUtil.MD5(AppKey + openIDChannel + openID + AppID + AppKey));
					
	
			break;
		
		case GetAccTransferToken:
			Log.i(TAG ,"GetAccTransferToken");
			// Hashes NPUID, AppKey, package name, AppID and AppKey; WebAccountLogin uses the same
			// formula.
			params.put("sign", NPUtil.MD5(NPUID + AppKey + NPUtil.getPackgetName(act) + AppID + AppKey));
			
 		break; 
		case TransferTokenQuery:
			Log.i(TAG ,"TransferTokenQuery");
			// The literal "1" sits between the channel and AppID in this hash, and
			// AccountTransferToken follows AppID.
			params.put("sign", NPUtil.MD5(openIDChannel + "1" + AppID + AccountTransferToken +AppKey));
 		break; 
		case UseAccountMigrate:
			Log.i(TAG ,"UseAccountMigrate");
			// UseAccountMigrate and DeactiveAccount share this formula over GameUID and
			// AccountTransferToken.
			params.put("sign", NPUtil.MD5(AppKey + GameUID + AppID + AccountTransferToken +  AppKey));
 		break; 
		case DeactiveAccount:
			Log.i(TAG ,"DeleteAccount");
			// CancelDelete goes out empty, and Languages is forced to "KR", replacing the locale
			// value put above since a map keeps one value per key.
			params.put("CancelDelete", "");
			params.put("Languages", "KR");
			params.put("sign", NPUtil.MD5(AppKey + GameUID + AppID + AccountTransferToken +  AppKey));
 		break; 
		
	 
		case AccountMigrateLogin:
	 		
			Log.i(TAG ,"AccountMigrateLogin");
			
			if(LocalData.getPlayGameName(mAct, true).compareTo("") != 0)
			{
				params.put("OpenIDNickName", LocalData.getPlayGameName(mAct, true));
				
			}
			
			
			params.put("sign",NPUtil.MD5(AppKey + openIDChannel + openID + AppID + AppKey));
 	  
		
			
			break;
			
	 	case QueryFBConnection:
	 		
			Log.i(TAG ,"QueryFBConnection");
			// Facebook commands use the key "Sign" with a capital S, unlike "sign" elsewhere, and
			// hash AppID, Facebook app id, a literal "1", Facebook user id and AppKey.
			params.put("Sign", NPUtil.MD5(AppID + FBAppId + "1" + FBUserId + AppKey));
			
			break;
			
	 	case FBBinding:
	 		
			Log.i(TAG ,"FBBinding");

			
			params.put("Sign", NPUtil.MD5(AppID + FBAppId + "1" + FBUserId + AppKey));

		// FBSwitch, FBLogin and QueryFBConnection share the same Sign formula.
		case FBSwitch:
	 		
			Log.i(TAG ,"FBSwitch");
			
			params.put("Sign", NPUtil.MD5(AppID + FBAppId + "1" + FBUserId + AppKey));
			
			break;
			
		case FBLogin:
	 		
			Log.i(TAG ,"FBLogin");
			

			
			params.put("Sign", NPUtil.MD5(AppID + FBAppId + "1" + FBUserId + AppKey));
			
			break;
			
		case QuerySwitchOpenID:
	 		
			Log.i(TAG ,"QuerySwitchOpenID");
			
			params.put("sign", NPUtil.MD5(AppKey + openIDChannel + openID + AppID + AppKey));
					
			break;
			
	 	case WebAccountLogin:
	 		
			Log.i(TAG ,"WebAccountLogin");
			
			// Account and Password are replaced with the values stored in LocalData, overwriting
			// any passed in.
			params.put("Account", LocalData.getAccount(mAct, true));
			params.put("Password", LocalData.getPassword(mAct, true));
			
			
			params.put("sign", NPUtil.MD5(NPUID + AppKey + NPUtil.getPackgetName(act) + AppID + AppKey));
			
			break;


	 	case FBFanPage:
	 		
			Log.i(TAG ,"FBFanPage");
			Log.i(TAG ,"timestamp = " + String.valueOf(System.currentTimeMillis()) );
			// GameUID comes from LocalData and replaces any passed in; both page commands hash
			// AppID, AppKey, a fixed salt string and AppKey, with no per-request value in the
			// hash.
			params.put("GameUID", LocalData.getNPGameUid(mAct, true));
			params.put("Sign", NPUtil.MD5(AppID + AppKey + "PAGE_SIGN_SALT" + AppKey));
			
			break;
			
	 	case NaverPage:
	 		
			Log.i(TAG ,"NaverPage");
			params.put("GameUID", LocalData.getNPGameUid(mAct, true));
			params.put("Sign", NPUtil.MD5(AppID + AppKey + "PAGE_SIGN_SALT" + AppKey));
			
			break;

			
		// Commands without a case here, such as QueryVIP, carry only the common fields and no
		// sign.
		default:
			break;
    } 
	

	// Identifiers and the account name are logged, but the password is masked.
	NPGameLog.i(TAG, "openID = " + openID+"　"+ 
			"," + " openIDChannel = " + openIDChannel +
			" , account = " + Account + " , password = ***");
  	
  	// Snapshots of this call's map and command, carried in the message so that a second call made
  	// before this lookup finishes cannot swap its own map or command into this request.
  	final Map<String, String> reqParams = params;
  	final AuthCommandType reqType = this.commandType;

  	// Looks up the advertising id off the main thread, then continues in getHttpPostHandler
  	AsyncTask<Void, Void, String>deviceIdTask = new AsyncTask<Void, Void, String>() 
   		{

  			
			// Default result; each catch below resets it, so any failed lookup reports this
			// placeholder.
			String advertisingId = "None_advertising";
   		    protected String doInBackground(Void... params) 
   		    {
   		    	
   		       
				 // A build without the Play Services ads library sends a separate placeholder, so
				 // the two failure cases stay distinguishable in DeviceID.
				 if(!CheckAdvertisingClassExist())
		 	        {
		 	        	return "None_googleclass";
		 	        }




			 
	   		        try 
	   		        {
	   		            Log.i(TAG, "getAdvertisingIdInfo");
	   		            // getAdvertisingIdInfo blocks on Play Services and throws
	   		            // IllegalStateException on the main thread, which is why the lookup runs
	   		            // in doInBackground.
	   		            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(actIn);
	   		            
	   		            
	   		            if (adInfo == null)
	   		            {
	   		               advertisingId = "None_advertising";
		   		            Log.i(TAG ,"advertisingId = None_advertising");
	   		            }
	   		            else
	   		            {
	   		            	advertisingId = adInfo.getId();
	   		            }
	   		            
	   		        }  
	   		        
	   			   catch( IOException e) 
	   		        {
	   		        	advertisingId = "None_advertising";
	   		        	
	   		    		Log.i(TAG,e.toString());
	   		    		Log.i(TAG, "signaling connection to Google Play Services failed." );

	   		        } 
	   			   catch( GooglePlayServicesNotAvailableException e) 
	   		        {
	   			   
	   		        	advertisingId = "None_advertising";
	   		        
	   		    		Log.i(TAG,e.toString());
	   		    		Log.i(TAG ,"indicating that Google Play is not installed on this device.");
	   		        } 
	   			   catch( GooglePlayServicesRepairableException e) 
	   		        {
	   			   
	   		        	advertisingId = "None_advertising";
	   		        
	   		    		Log.i(TAG,e.toString());
	   		    		Log.i(TAG ,"	indicating that there was a recoverable error connecting to Google Play Services.");
	   		        }
	   			   catch( IllegalStateException e) 
	   		        {
	   			   
	   		        	advertisingId = "None_advertising";
	   		        
	 	    			Log.i(TAG,e.toString());
	 	    			Log.i(TAG, "indicating this method was called on the main thread.");
	   		        }
	   			   catch( Exception e) 
	   		        {
	   			   
	   		        	advertisingId = "None_advertising";
	   		        	
	 	    			Log.i(TAG,e.toString());  
	   		        } 

   		        return advertisingId; 
   		    } 
    
   		  @Override
   		  protected void onPostExecute(String result) {
   		      super.onPostExecute(result);

    		// onPostExecute runs on the main thread, so the static id is stored and the handler
    		// message sent from there.
    		ADVERT_ID  = result;
    
    		Log.i(TAG,"AuthHttpClient.deviceID = advertId");

			Message msg = new Message();
     		Bundle data = new Bundle();
     		data.putString("advertId",result);
			msg.setData(data);
			msg.obj = new Object[] { reqParams, reqType };
			// The message carries the id in its Bundle under "advertId" and the two snapshots in
			// obj, in the order map, command.
			getHttpPostHandler.sendMessage(msg);
   		  }
 
   		};
   		deviceIdTask.execute();
   		

	}
 	
 	/**
 	 * Restores params and commandType from the message's snapshots before continuing, so
 	 * authHttpConnectionAfterADID sees the map and command of the request that started this
 	 * lookup; the Handler is bound to the Looper of the thread that built this client.
 	 */
 	private  Handler getHttpPostHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String id = msg.getData().getString("advertId");
			Object[] req = (Object[]) msg.obj;
			params = (Map<String, String>) req[0];
			commandType = (AuthCommandType) req[1];
			authHttpConnectionAfterADID(id);
		}
 	};


		/**
		 * Adds DeviceID, logs every parameter with Password masked as "***", then posts on a new
		 * thread to the URL picked by the command type; commands with no case here send nothing.
		 */
		private void authHttpConnectionAfterADID(String adID){

		Log.d(TAG, "authHttpConnectionAfterADID");
			final Map<String, String> reqParams = params;
			final AuthCommandType reqType = commandType;


			// DeviceID carries the advertising id or one of the two placeholders.
			params.put("DeviceID",adID);


			for (String key : params.keySet()) {
				String value = "Password".equals(key) ? "***" : params.get(key);
				NPGameLog.i(TAG, " 參數: KEY = " + key + " , Value = " + value);
			}

			new Thread(new Runnable() {

				public void run() {
						Map<String, String> params = reqParams;
						AuthCommandType commandType = reqType;
						isNetWorking = true;
						switch (commandType) {

							case OpenIDLogin:

								Log.i(TAG, "UrlType = OpenIDLogin");
								// A non-empty TestOpenIDApiUrl redirects OpenIDLogin; on the
								// default URL the network type, IPv4 address and DNS servers are
								// logged after the post returns, which runs getprop on this worker
								// thread.
								if (TestOpenIDApiUrl.compareTo("") != 0) {
									httpPOST(commandType, TestOpenIDApiUrl, params);
								} else {
									httpPOST(commandType, OpenIDApiUrl, params);
									Log.d(TAG, "NetworkType = " + getEventNetworkType()+ ", IPAddress = " + getIPAddress(true) + ", DNS = " + getDnsFromIp());
								}

								break;
							case FastRegister:

								Log.i(TAG, "UrlType = FastRegister");
								httpPOST(commandType, MemberAutoCreateApiUrl, params);
								break;
							case NPMemberRegister:

								Log.i(TAG, "UrlType = NPMemberRegister");
								httpPOST(commandType, MemberCreateApiUrl, params);
								break;
							case NPMemberLogin:

								Log.i(TAG, "UrlType = NPMemberLogin");
								httpPOST(commandType, MemberLoginApiUrl, params);
								break;
							case GuestLogin:

								Log.i(TAG, "UrlType = GuestLogin");


								if (TestLoginApiUrl.compareTo("") != 0) {
									httpPOST(commandType, TestLoginApiUrl, params);
								} else {
									httpPOST(commandType, LoginApiUrl, params);
								}
								break;
							// QALogin always uses LoginApiUrl, whatever TestLoginApiUrl holds.
							case QALogin:

								Log.i(TAG, "UrlType = GuestLogin");
								httpPOST(commandType, LoginApiUrl, params);
								break;
							case QueryOpenID:

								Log.i(TAG, "UrlType = QueryOpenID");
								httpPOST(commandType, QueryOpenIDApiUrl, params);
								break;
							// BindingOpenID, SwitchOpenID and AccountMigrateLogin share the
							// OpenIDLogin endpoint and differ in their parameters and command
							// type.
							case BindingOpenID:

								Log.i(TAG, "UrlType = OpenIDLogin");
								httpPOST(commandType, OpenIDApiUrl, params);
								break;
							case SwitchOpenID:

								Log.i(TAG, "UrlType = OpenIDLogin");
								httpPOST(commandType, OpenIDApiUrl, params);
								break;

							case GetAccTransferToken:

								Log.i(TAG, "UrlType = GetAccTransferToken");
								httpPOST(commandType, GetAccountMigrateUrl, params);
								break;
							case TransferTokenQuery:

								Log.i(TAG, "UrlType = TransferTokenQuery");
								httpPOST(commandType, QueryAccountMigrateUrl, params);
								break;

							case UseAccountMigrate:
								Log.i(TAG, "UrlType = UseAccountMigrate");
								httpPOST(commandType, UseAccountMigrateUrl, params);
								break;

							case DeactiveAccount:
								Log.i(TAG, "UrlType = DeactiveAccount");
								httpPOST(commandType, DeactiveAccountUrl, params);
								break;


							case AccountMigrateLogin:

								Log.i(TAG, "UrlType = OpenIDLogin");
								httpPOST(commandType, OpenIDApiUrl, params);
								break;

							case QueryFBConnection:

								Log.i(TAG, "UrlType = QueryFBConnection");
								httpPOST(commandType, QueryFBConnectionUrl, params);
								break;
							// FBBinding, FBSwitch and FBLogin share one endpoint; the command type
							// then decides which listener gets the reply.
							case FBBinding:

								Log.i(TAG, "UrlType = FBConnection");
								httpPOST(commandType, FBConnectionUrl, params);
								break;
							case FBSwitch:

								Log.i(TAG, "UrlType = FBConnection");
								httpPOST(commandType, FBConnectionUrl, params);
								break;
							case FBLogin:

								Log.i(TAG, "UrlType = FBConnection");
								httpPOST(commandType, FBConnectionUrl, params);
								break;
							case QuerySwitchOpenID:

								Log.i(TAG, "UrlType = QueryOpenID");
								httpPOST(commandType, QueryOpenIDApiUrl, params);
								break;
							case WebAccountLogin:

								Log.i(TAG, "UrlType = WebAccountLogin");
								httpPOST(commandType, GetWebAccountLoginUrl, params);
								break;
							case FBFanPage:

								Log.i(TAG, "UrlType = FBfanpage");
								httpPOST(commandType, GetFBFanPage, params);
								break;
							case NaverPage:
								Log.i(TAG, "UrlType = NaverPage");
								httpPOST(commandType, GetNaverPage, params);
								break;
							case QueryVIP:
								Log.i(TAG, "UrlType = QueryVIP");
								httpPOST(commandType, QueryVIPUrl, params);
								break;
							default:
								break;
						}

				}

			}).start();
		}
			
			
			


	
 	/**
 	 * Parses backData as JSON and picks the status field and listener by the command's int value.
 	 * GetHelmetInfo reads int "code", the tool-list commands int "Status", the Facebook, OpenID,
 	 * transfer, login and web-account groups a string "Status", member register, login and fast
 	 * register a string "Code", and QueryVIP and the page commands a string "code", each string
 	 * going through Integer.parseInt. A type in no group calls nothing.
 	 */
 	private void processAuthBackData(int backDataType ,String backData) {

    	try {
					Log.i("NPNetWork", "qa");
				Log.i("NPNetWork", "processAuthBackData" + backData);
			
				if(backDataType == AuthCommandType.GetHelmetInfo.getIntValue())
				{
					
					JSONObject json =  new JSONObject(backData);
					int returnCode1 = json.getInt("code");
					
					Log.d(TAG, "code = " + returnCode1);

 					// Every success callback passes the same fixed status text and the raw body,
 					// which the listener parses further.
 					onMaintainHttpListener.onEvent(returnCode1,"連線回傳", backData  , backDataType);	
				}
				else if(backDataType == AuthCommandType.GetToolListState.getIntValue() ||
						backDataType == AuthCommandType.GetToolListBookmark.getIntValue())
				{
					
					JSONObject json =  new JSONObject(backData);
					int returnCode1 = json.getInt("Status");
					
					Log.d(TAG, "code = " + returnCode1);

					onToolListHttpListener.onEvent(returnCode1,"連線回傳", backData  , backDataType);	
				}
 				else if(backDataType == AuthCommandType.FBBinding.getIntValue() ||
						backDataType == AuthCommandType.QueryFBConnection.getIntValue() ||
						backDataType == AuthCommandType.FBSwitch.getIntValue() ||
						backDataType == AuthCommandType.FBLogin.getIntValue())
				{
					
					JSONObject json =  new JSONObject(backData);
					int returnCode1 = Integer.parseInt( json.getString("Status") );;
					
					Log.d(TAG, "code : " + returnCode1);

					onFacebookHttpListener.onEvent(returnCode1,"連線回傳", backData  , backDataType);	
				}
 				else if ( backDataType == AuthCommandType.QuerySwitchOpenID.getIntValue() ||
 						  backDataType == AuthCommandType.QueryOpenID.getIntValue() ||
 						  backDataType == AuthCommandType.BindingOpenID.getIntValue() ||
 						  backDataType == AuthCommandType.SwitchOpenID.getIntValue()

						)
				{
					
					JSONObject json =  new JSONObject(backData);
					int returnCode1 = Integer.parseInt( json.getString("Status") );
					
					Log.d(TAG, "code : " + returnCode1);

					onSwitchBindingHttpListener.onEvent(returnCode1,"連線回傳", backData  , backDataType);	
				}
 				
 				else if ( backDataType == AuthCommandType.GetAccTransferToken.getIntValue() ||
						  backDataType == AuthCommandType.UseAccountMigrate.getIntValue() ||
						  backDataType == AuthCommandType.TransferTokenQuery.getIntValue() ||
						  backDataType == AuthCommandType.AccountMigrateLogin.getIntValue() ||
						  backDataType == AuthCommandType.DeactiveAccount.getIntValue()
 						

						)
				{
					
					JSONObject json =  new JSONObject(backData);
					int returnCode1 =  Integer.parseInt( json.getString("Status") );
					
					Log.d(TAG, "code : " + returnCode1);

					onTransferHttpListener.onEvent(returnCode1,"連線回傳", backData  , backDataType);	
				}
 				else if ( backDataType == AuthCommandType.OpenIDLogin.getIntValue() ||
						backDataType == AuthCommandType.GuestLogin.getIntValue() ||
						backDataType == AuthCommandType.QALogin.getIntValue()


						)
				{
					
					JSONObject json =  new JSONObject(backData);
					int returnCode1 =  Integer.parseInt( json.getString("Status") );
					
					Log.d(TAG, "code : " + returnCode1);

					// OpenIDLogin, GuestLogin and QALogin replies go to onAuthHttpListener, as do
					// the member replies below, which read "Code" instead of "Status".
					onAuthHttpListener.onEvent(returnCode1, "連線回傳", backData  , backDataType);	
				} 

				else if ( backDataType == AuthCommandType.NPMemberRegister.getIntValue() ||
						backDataType == AuthCommandType.NPMemberLogin.getIntValue() ||
						backDataType == AuthCommandType.FastRegister.getIntValue()


						)
				{

					JSONObject json =  new JSONObject(backData);
					int returnCode1 =  Integer.parseInt( json.getString("Code") );

					Log.d(TAG, "code : " + returnCode1);

					onAuthHttpListener.onEvent(returnCode1, "連線回傳", backData  , backDataType);
				}
				else if(backDataType == AuthCommandType.QueryVIP.getIntValue())
				{
					JSONObject json =  new JSONObject(backData);
					int returnCode1 = Integer.parseInt( json.getString("code") );

					Log.d(TAG, "code : " + returnCode1);

					onVIPHttpListener.onEvent(returnCode1,"連線回傳", backData  , backDataType);
				}
				else if(backDataType == AuthCommandType.WebAccountLogin.getIntValue())
				{

					JSONObject json =  new JSONObject(backData);
					int returnCode1 = Integer.parseInt( json.getString("Status") );;

					Log.d(TAG, "code : " + returnCode1);

					onWebAccountListener.onEvent(returnCode1 , "連線回傳" , backData , backDataType);
				}
			else if(backDataType == AuthCommandType.FBFanPage.getIntValue())
			{

				JSONObject json =  new JSONObject(backData);
				int returnCode1 = Integer.parseInt( json.getString("code") );;

				Log.d(TAG, "code : " + returnCode1);

				onFBfanPageListener.onEvent(returnCode1 , "連線回傳" , backData , backDataType);
			}
				else if(backDataType == AuthCommandType.NaverPage.getIntValue())
				{
					JSONObject json =  new JSONObject(backData);
					int returnCode1 = Integer.parseInt( json.getString("code") );;

					Log.d(TAG, "code : " + returnCode1);

					onNaverPageListener.onEvent(returnCode1 , "連線回傳" , backData , backDataType);
				}

			 

		} catch (Exception e) {

			// Any failure here, such as a missing field, a non-numeric status or a listener left
			// unset, is reported as -1002 to onAuthHttpListener whatever the command type.
			Log.i(TAG, "Exception(-1002) : " + e);
					onAuthHttpListener.onEvent(-1002,"DataParseError", "", backDataType);
		}

	}
 
 	
 	/**
 	 * Copies the stream into memory in 8192-byte chunks and returns the bytes, or null if reading
 	 * throws; both wrappers are closed on every path, which also closes is.
 	 */
 	private  byte[] getBytesByInputStream(InputStream is) {

        BufferedInputStream bis = new BufferedInputStream(is);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        BufferedOutputStream bos2 = new BufferedOutputStream(bos);
        byte[] bytes = new byte[8192];
        int len = 0;

        try {
            // read returns -1 at end of stream, which ends the loop.
            while ((len = bis.read(bytes)) > 0) {
                bos2.write(bytes, 0, len);
            }
            // The buffered writer is flushed before toByteArray, or data still held in its buffer
            // would be missing from the result.
            bos2.flush();
            return bos.toByteArray();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                bos2.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                bis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
 	
	/**
	 * Labels the active network for logs: "Unknow" when none is connected, "Wifi" for Wi-Fi. Since
	 * Wi-Fi has returned already, the compound test reduces to subtype below NETWORK_TYPE_NR (20),
	 * so LTE (13) gives "4G" and subtype 20 or higher gives "5G".
	 */
	private String getEventNetworkType() {
		ConnectivityManager cm = (ConnectivityManager) mAct
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		if (networkInfo!= null&&networkInfo.isConnected()) {
			if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				return "Wifi";
			} else if ((networkInfo.getType() != ConnectivityManager.TYPE_WIFI && (networkInfo
					.getSubtype() == TelephonyManager.NETWORK_TYPE_LTE || networkInfo
					.getSubtype() == TelephonyManager.NETWORK_TYPE_IWLAN))
					|| (networkInfo.getType() == ConnectivityManager.TYPE_WIFI ||networkInfo.getSubtype() < TelephonyManager.NETWORK_TYPE_NR)) {
				return "4G";
			} else {
				return "5G";
			}
		} else {
			return "Unknow";
		}
	}

	
	/**
	 * Walks every interface and returns the first non-loopback address of the requested family as
	 * text, or "Unknow" when none matches or enumeration throws; with several interfaces the pick
	 * follows NetworkInterface enumeration order.
	 */
	private String getIPAddress(boolean useIPv4) {
	    try {
	        List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
	        for (NetworkInterface intf : interfaces) {
	            List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
	            for (InetAddress addr : addrs) {
	                if (!addr.isLoopbackAddress()) {
	                    String sAddr = addr.getHostAddress();
	                    boolean isIPv4 = InetAddressUtils.isIPv4Address(sAddr);
	                    if (useIPv4) {
	                        if (isIPv4) 
	                            return sAddr;
	                    } else {
	                        if (!isIPv4) {
	                            // Strips the zone index (e.g. "%wlan0") from IPv6 addresses
	                            int delim = sAddr.indexOf('%');
	                            // indexOf gives -1 when there is no zone, so such an address is
	                            // returned whole.
	                            return delim<0 ? sAddr : sAddr.substring(0, delim);
	                        }
	                    }
	                }
	            }
	        }
	    } catch (Exception ex) {
	    	ex.printStackTrace();
	    	Log.d("GameSDK", ex.getMessage());
	    }
	    return "Unknow";
	}

	/**
	 * Returns the first address, in enumeration order, that is either a non-loopback,
	 * non-link-local IPv6 address or a non-loopback IPv4 address, so whichever family appears
	 * first wins; "Unknow" if none.
	 */
	private String getIPAddressTT() {
        try {
            Enumeration<NetworkInterface> NetworkInterfaces = NetworkInterface.getNetworkInterfaces();
            while (NetworkInterfaces.hasMoreElements()) {
                NetworkInterface networkInterface = NetworkInterfaces.nextElement();
                Enumeration<InetAddress> inetAddress = networkInterface.getInetAddresses();
                while (inetAddress.hasMoreElements()) {
                    InetAddress inetAddresses = inetAddress.nextElement();
                    if (!inetAddresses.isLoopbackAddress() && !inetAddresses.isLinkLocalAddress() && inetAddresses instanceof Inet6Address) {
                        return inetAddresses.getHostAddress();
                    }
                    if(!inetAddresses.isLoopbackAddress() && inetAddresses instanceof Inet4Address) {
                        return inetAddresses.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }

       return "Unknow";
    }
	
 	/**
 	 * Prints each address to standard output and returns the first non-loopback IPv6 address,
 	 * link-local ones included, or null when none exists or enumeration throws.
 	 */
 	public String getLocalIpV6() {
		try {
			for (Enumeration<NetworkInterface> interfaces = NetworkInterface
					.getNetworkInterfaces(); interfaces.hasMoreElements();) {
				NetworkInterface networkInterface = interfaces.nextElement();
				for (Enumeration<InetAddress> enumeration = networkInterface
						.getInetAddresses(); enumeration.hasMoreElements();) {
					InetAddress inetAddress = enumeration.nextElement();
					System.out.println("ip1--:" + inetAddress);
					System.out.println("ip2--:" + inetAddress.getHostAddress());
					if (!inetAddress.isLoopbackAddress()
							&& inetAddress instanceof Inet6Address) {
						return inetAddress.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			Log.e("IP Address", e.toString());
		}
		return null;
	}
	
	/**
	 * Prefers the getprop values and asks ConnectivityManager only when getprop yields none; the
	 * addresses are appended with no separator, and the result is empty when both sources find
	 * nothing.
	 */
	public String getDnsFromIp() {
		String[] dnsStr = getDnsFromCmd();
        if (dnsStr == null || dnsStr.length == 0) {
            dnsStr = getDnsFromConnectionManager(mAct);
        }
        StringBuffer buff = new StringBuffer();
        if (dnsStr != null) {
            for (int i = 0; i < dnsStr.length; i++) {
            	buff.append(dnsStr[i]);
            }
        }

        return buff.toString();
    }

	// Reads the *.dns system properties from the output of "getprop"
	private  String[] getDnsFromCmd() {
        String[] dnss = null;
        LinkedList<String> dnsList = new LinkedList<String>();
        Process process = null;
        LineNumberReader lnReader = null;
        try {
            // Runs the getprop command and parses its output, where each line has the form
            // "[name]: [value]".
            process = Runtime.getRuntime().exec("getprop");
            InputStream inputStream = process.getInputStream();
            lnReader = new LineNumberReader(new InputStreamReader(inputStream));
            String line = null;
            while ((line = lnReader.readLine()) != null) {
                int split = line.indexOf("]: [");
                if (split == -1) {
                    continue;
                }
                String property = line.substring(1, split);
                String value = line.substring(split + 4, line.length() - 1);
                if (property.endsWith(".dns") || property.endsWith(".dns1") ||
                    property.endsWith(".dns2") || property.endsWith(".dns3") ||
                    property.endsWith(".dns4")) {
                    // getByName turns the value into an address and back to text; a value that
                    // fails to parse or resolve throws and ends the whole scan in the catch,
                    // keeping what was already collected.
                    InetAddress ip = InetAddress.getByName(value);
                    if (ip == null) {
                        continue;
                    }
                    value = ip.getHostAddress();
                    if (value == null || value.length() == 0) {
                        continue;
                    }
                    dnsList.add(value);
                }
            }
            // Waits for the process to exit; the reader is closed and the process destroyed in
            // finally either way.
            process.waitFor();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (lnReader != null) {
                try {
                    lnReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (process != null) {
                process.destroy();
            }
        }
        // An empty array rather than null, which getDnsFromIp treats as the cue to try
        // ConnectivityManager.
        if (!dnsList.isEmpty()) {
            dnss = dnsList.toArray(new String[dnsList.size()]);
        } else {
            dnss = new String[0];
        }

        return dnss;
    }
	/**
	 * Uses the active network only for its type, then gathers DNS servers from every network of
	 * that same type; the array is empty when the context, the service or the active network is
	 * missing.
	 */
	private  String[] getDnsFromConnectionManager(Context context) {
        LinkedList<String> dnsList = new LinkedList<String>();
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo info = cm.getActiveNetworkInfo();
                if (info != null) {
                	Network[] networks = cm.getAllNetworks();
                	for (Network network: networks) {
                		NetworkInfo networkInfo = cm.getNetworkInfo(network);
                		if (networkInfo != null && networkInfo.getType() == info.getType()) {
	                        LinkProperties lp = cm.getLinkProperties(network);
	                        List<InetAddress> addresses = lp.getDnsServers();
	                        for (InetAddress address : addresses) {
	                            String ip = address.getHostAddress();
	                            dnsList.add(ip);
	                        }
                		}
                	}
                }
            }
        }
        
        String[] dnss = null;
        if (!dnsList.isEmpty()) {
            dnss = dnsList.toArray(new String[dnsList.size()]);
        } else {
            dnss = new String[0];
        }
        return dnss;
    }

	/**
	 * Builds the GET URL on a base ending in "?" and fetches it on a new thread; the reply reaches
	 * onMaintainHttpListener through httpGetHandler. Values are appended as given, so AppID and
	 * language must already be valid in a query string, and a TestServerStateAPI override must
	 * itself end in "?"; for example AppID "12" and language "en" give
	 * "appid=12&maintaintype=3&slang=en&OSType=1&PackageName=" followed by the package name.
	 */
	public void queryMaintainServerState(String language){
		final StringBuilder api = new StringBuilder();
		if(TestServerStateAPI.compareTo("") != 0){
			api.append(TestServerStateAPI);
		}else{
			api.append(ServerStateAPI);
		}
		api.append("appid=");
		api.append(AppID);
		api.append("&maintaintype=3");
		api.append("&slang=");
		api.append(language);
		api.append("&OSType=1");
		api.append("&PackageName=");
		api.append(NPUtil.getPackgetName(act));
		NPGameLog.d(TAG,"get url = " + api.toString());
		Runnable helmetsRunnble = new Runnable(){
			public void run() {
				isNetWorking = true;
				httpGET(AuthCommandType.GetHelmetInfo, api.toString());
			}

		};

		new Thread(helmetsRunnble).start();
	}
	
	  /**
	   * Drops one trailing lowercase 'x' only: "abcx" gives "abc", "abcxx" gives "abcx", and null,
	   * "" or any other ending are returned unchanged.
	   */
	  private  static String deleteLastChar(String s){
		  if(s!=null&&s.length()>0&&s.charAt(s.length()-1)=='x')
			  return s.substring(0,s.length()-1);
		  else
			  return s;
	  }

	/**
	 * Same pattern as the server-state query: a GET on a new thread with AppID, OS type, package
	 * name, a tool-list version of 4 and the app version, whose reply reaches
	 * onToolListHttpListener.
	 */
	public void queryToolListState()
	{
		final StringBuilder api = new StringBuilder();
		api.append(GetToolListStateUrl);
		api.append("AppID=");
		api.append(AppID);
		api.append("&Ostype=1");
		api.append("&PackageName=");
		api.append(NPUtil.getPackgetName(act));
		api.append("&ToolListVersion=4");
		api.append("&APPVersion=");
		api.append(NPUtil.getAppVersion(act));
		NPGameLog.d(TAG,"get url = " + api.toString());
		Runnable run = new Runnable() {
			public void run()
			{
				isNetWorking = true;
				httpGET(AuthCommandType.GetToolListState, api.toString());
			}
			
		};
			new Thread(run).start();
		
	}

	/**
	 * Adds the current locale, appended through its toString, and the game UID stored in LocalData
	 * to the tool-list parameters.
	 */
	public void queryToolListBookMark()
	{
		final StringBuilder api = new StringBuilder();
		api.append(GetToolListBookmarkUrl);
		api.append("AppID=");
		api.append(AppID);
		api.append("&Ostype=1");
		api.append("&PackageName=");
		api.append(NPUtil.getPackgetName(act));
		api.append("&ToolListVersion=4");
		api.append("&APPVersion=");
		api.append(NPUtil.getAppVersion(act));
		api.append("&Language=");
		api.append(NPUtil.getCurrentLocale(act));
		api.append("&UID=");
		api.append(LocalData.getNPGameUid(act, true));
		NPGameLog.d(TAG,"get url = " + api.toString());
		Runnable run = new Runnable() {
			public void run()
			{
				isNetWorking = true;
				httpGET(AuthCommandType.GetToolListBookmark, api.toString());
			}

		};
		new Thread(run).start();

	}

	/**
	 * Turns a POST outcome Bundle into a callback on the thread that built the client: success
	 * goes through processAuthBackData, a non-200 status is reported as -1001 with the status
	 * text, and an exception as -1000 with the exception text, both to onAuthHttpListener.
	 */
	Handler httpPostHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.d(TAG, "handleMessage");
			 
			int returnCode = msg.getData().getInt("Code");
			
		 	// GET outcomes are sent to httpGetHandler instead; states 4 to 6 reaching this switch
		 	// fall to default and are reported as -100099 with command type -1.
		 	switch (NetWorkState.valueOf(returnCode)) {
			case PostSuccess:
				int cmdType = msg.getData().getInt("AuthType");
				String cmdstr = msg.getData().getString("AuthValue");	
				NPGameLog.i(TAG, "cmdstr = "+ cmdstr);
				try {

					
					processAuthBackData(cmdType, cmdstr);
					
				} catch (Exception e) {
					Log.d(TAG, e.toString());
				}
				break;
			case PostError:
 				onAuthHttpListener.onEvent(-1001 , msg.getData().getString("AuthStatusCode"), "" , msg.getData().getInt("AuthType"));	
				break;
			case PostException:
				onAuthHttpListener.onEvent(-1000, msg.getData().getString("AuthException"), "" , msg.getData().getInt("AuthType"));	
				break; 
			default:
			 
				onAuthHttpListener.onEvent(-100099 , "error", "" , -1);	
			} 
		}
	};

	/**
	 * Posts one log entry to DebugLogUrl on a new thread under the SendDebugLog command, whose
	 * results httpPOST drops without a callback. userID and key1 must be non-null, and empty
	 * values leave uid and key1 out. The thread gets its own map reference, so a later call that
	 * replaces debugParams does not alter a log already queued.
	 */
	public synchronized void sendDebugLog(String projectName,String feature , String functionName, String userID ,String key1 ,String status , String message)
	{

		try
		{
		

			// The IP and network type lookups run on the caller's thread, which is often a request
			// thread because httpPOST and httpGET call this on failure.
			Log.d(TAG, "NetworkType = " + getEventNetworkType() + ", IPAddress = " + getIPAddress(true));

			Log.d(TAG, "sendDebugLog");

			debugParams = new HashMap<String, String>();
			debugParams.put("appid", AppID);
			debugParams.put("projectname", projectName); 
			debugParams.put("features", feature); 
			debugParams.put("functionname",  functionName);
			if (userID.length() != 0) {
				debugParams.put("uid", userID);
			}
			if (key1.length() != 0) {
				debugParams.put("key1", key1);
			}
			debugParams.put("status", status);
			debugParams.put("message", message);

			final Map<String, String> logParams = debugParams;
			Runnable debugLogRunnable = new Runnable() {
				public void run() {
					httpPOST(AuthCommandType.SendDebugLog, DebugLogUrl, logParams);
				}
			};

			new Thread(debugLogRunnable).start();

	
		}
		catch(Exception e)
		{
			Log.d(TAG, e.toString());
		}
		
		
	}
	
	/**
	 * Runs on a worker thread; element 0 of the NPHttpPost result is read as the status text and
	 * element 1 as the body, and any exception, including one from reading them, takes the
	 * PostException path.
	 */
	private void httpPOST(AuthCommandType commandType, String openidLoginApiUrl, Map<String, String> params2) {

		
		Log.i(TAG, commandType+ " httpPost start");

		// Falls back to plain HTTP when SSL is switched off
		String SSLtoHttpURL = openidLoginApiUrl;

		try{


			// With NPPlayGameSDK.sslStatus false, every "https" in the URL is replaced by "http",
			// which turns the scheme of each https endpoint into plain http.
			if(!NPPlayGameSDK.sslStatus){
				if(SSLtoHttpURL.contains("https")){
					SSLtoHttpURL = openidLoginApiUrl.replace("https","http");
				}
			}

			String[] httpResponse = null;
			int timeout = -1;
			if(switchTimeOut) timeout = 10000;
			httpResponse = new NPHttpPost().send(SSLtoHttpURL, params2,timeout);
			Log.i(TAG, "httpResponse after ");

			Log.i(TAG, "HTTP Response Code: " + httpResponse[0] );
			Log.i(TAG, "HTTP Response Data: " + httpResponse[1] );

			Log.i(TAG, "status code= " + httpResponse[0]);

			// Debug-log posts stop here so a failed log never raises a callback or a further
			// sendDebugLog call.
			if(commandType == AuthCommandType.SendDebugLog )
			{
				return;
			}


			// Only the exact text "200" counts as success; for example "201" or "404" take the
			// PostError path and reach the listener as -1001.
			if(httpResponse[0].compareTo("200") != 0)
			{
				Log.i(TAG, commandType+ " status NO OK");

				sendDebugLog("ASGameAuthClient_Three", commandType.toString(),
						"httpPOST", this.UserID, "","Log", "PostError : " + httpResponse[0] );

				Message msg = new Message(); 
				
				Bundle data = new Bundle();
				
	 			data.putInt("Code", NetWorkState.PostError.value());
	 			data.putInt("AuthType", commandType.getIntValue());
	 			data.putString("AuthStatusCode", "ServerHttpStatusError : " + httpResponse[0] );
 				
	 			msg.setData(data);
				httpPostHandler.sendMessage(msg);
				return;
			}



			Message msg = new Message(); 
			
			Bundle data = new Bundle();
			Log.i(TAG, "check msg= " + msg.toString());
			Log.i(TAG, "check data= " + data.toString());
			
			data.putInt("Code", NetWorkState.PostSuccess.value());

			data.putInt("AuthType", commandType.getIntValue());
			data.putString("AuthValue", httpResponse[1] );
 			
			msg.setData(data);
			httpPostHandler.sendMessage(msg);
		
		}catch (Exception e) { 

 			// Exceptions while posting a debug log are only logged, so sendDebugLog cannot call
 			// itself without end.
 			if(commandType == AuthCommandType.SendDebugLog)
 	 		{
				Log.i(TAG,  commandType + " Exception = " + e.toString() );
 	 			return;
 	 		}
 	 		
 			sendDebugLog("ASGameAuthClient_Three", commandType.toString(),
 					"httpPOST", this.UserID, "","Exception", e.toString());
 			
			if (e instanceof SSLException) {
				Log.i("GameSSLexception", e.toString() + "");
			}

			if(e instanceof TimeoutException || e instanceof SocketTimeoutException)
			{
				switchTimeOut = false;
			}
			
			Log.i(TAG, "Exception = " + e.toString() );

			Message msg = new Message(); 
			
			Bundle data = new Bundle();
			
 			data.putInt("Code", NetWorkState.PostException.value());
 			
 			data.putInt("AuthType", commandType.getIntValue());
 			data.putString("AuthException", e.toString() );
			msg.setData(data);
			httpPostHandler.sendMessage(msg);
		}finally{
			// Cleared on every exit, the early returns included.
			isNetWorking = false;

			Log.i(TAG,  commandType + " httpPost end");

		}

	}

	/**
	 * Fetches the URL with 10000 ms connect and read timeouts, joins the body lines, and posts
	 * GetSuccess, GetError or GetException to httpGetHandler; errors are also sent through
	 * sendDebugLog with an empty user id.
	 */
	private void httpGET(AuthCommandType commandType, String api) {
		Log.i(TAG,  commandType + " httpGET start");
		HttpURLConnection conn = null;
		InputStream is = null;
		String SSLtoHttpURL;
		// The same https-to-http rewrite as in httpPOST applies when sslStatus is false.
		if(!NPPlayGameSDK.sslStatus){
			SSLtoHttpURL = api;
			if(SSLtoHttpURL.contains("https")){
				SSLtoHttpURL = api.replace("https" , "http");

			}
		}else{
			SSLtoHttpURL = api;
		}
		try {
			URL url = new URL(SSLtoHttpURL);
			conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(10000);
			conn.setConnectTimeout(10000);
 			
			// getResponseCode sends the request; the later calls in the error branch return the
			// same stored code.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				is = conn.getInputStream();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(is));
				StringBuffer sb = new StringBuffer();
				String buf = "";
				// readLine strips line endings, so a multi-line body is joined into a single line.
				while ((buf = reader.readLine()) != null) {
					sb.append(buf);
				}
				reader.close();
				is.close();
				isNetWorking = false;
				String response = sb.toString();
				

				Message msg = new Message(); 
				
				Bundle data = new Bundle();

	 			data.putInt("Code", NetWorkState.GetSuccess.value());
	 			data.putString("AuthValue", response);
				data.putInt("AuthType", commandType.getIntValue());
				msg.setData(data);
					
				this.httpGetHandler.sendMessage(msg);
				
			} else {
				
				sendDebugLog("ASGameAuthClient_Three",
						commandType.toString(), "httpGet", "", "",
						"Log", "GetError : " + conn.getResponseCode() );
				
				Log.i(TAG, "getResponseCode != HttpsURLConnection.HTTP_OK ");

				Message msg = new Message(); 
				Bundle data = new Bundle();
	 			data.putInt("Code", NetWorkState.GetError.value());
				data.putString("AuthValue", "Get Error : " + conn.getResponseCode() );
				
 	 			data.putInt("AuthType", commandType.getIntValue());
				msg.setData(data);
				
				this.httpGetHandler.sendMessage(msg);
			}
			 
		} catch (Exception e) {
			e.printStackTrace();
			
			sendDebugLog("ASGameAuthClient_Three",
					commandType.toString(), "httpGet", "", "",
					"Exception", e.toString());
			
			Log.i(TAG, "Exception : " + e.toString() );
			
			Message msg = new Message(); 
			Bundle data = new Bundle();
 			data.putInt("Code", NetWorkState.GetException.value());
			data.putString("AuthValue", "Get Exception : " + e.toString() );
			
 			data.putInt("AuthType", commandType.getIntValue());
			msg.setData(data);
			
 			this.httpGetHandler.sendMessage(msg);
			
		
		} finally {
			// disconnect runs on every path, after success, error or exception alike.
			if (conn != null) {
				conn.disconnect();
			}
			isNetWorking = false;
			Log.i(TAG,  commandType + " httpGET end");
		}
	} 
	
	/**
	 * Delivers GET outcomes on the thread that built the client: success goes through
	 * processAuthBackData, while errors and exceptions become code 2000 for the maintenance or
	 * tool-list listener, with the AuthValue text such as "Get Error : 503".
	 */
	Handler httpGetHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.i(TAG, "handleMessage");
			
			int returnCode = msg.getData().getInt("Code");
			
			int authType = msg.getData().getInt("AuthType");
				
			switch (NetWorkState.valueOf(returnCode)) {
			case GetSuccess:
				String helmetCmdstr = msg.getData().getString("AuthValue");
				NPGameLog.i(TAG, "helmetCmdstr = "+ helmetCmdstr);
				try {
					
					processAuthBackData(authType, helmetCmdstr);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
				
				
			case GetError:
				{

					if(authType == AuthCommandType.GetHelmetInfo.getIntValue())
					{
						// Other command types have no GET error route and are dropped here.
						onMaintainHttpListener.onEvent(2000, "System Error "+  msg.getData().getString("AuthValue") , msg.getData().getString("AuthValue")  , authType);
					}	
					else if(authType == AuthCommandType.GetToolListState.getIntValue() ||
							authType == AuthCommandType.GetToolListBookmark.getIntValue())
					{
						 onToolListHttpListener.onEvent(2000, "System Error " +  msg.getData().getString("AuthValue") ,  msg.getData().getString("AuthValue")  , authType);
					}				

				}	
				break;
			case GetException:
			
			{
				if(authType == AuthCommandType.GetHelmetInfo.getIntValue())
				{
					onMaintainHttpListener.onEvent(2000, "System Exception" , msg.getData().getString("AuthValue")  , authType);

				}	
				else if(authType == AuthCommandType.GetToolListState.getIntValue() ||
						authType == AuthCommandType.GetToolListBookmark.getIntValue())
				{
					
					 onToolListHttpListener.onEvent(2000, "System Exception" , msg.getData().getString("AuthValue") , authType);

				}

			}
			
				
				break;

			// POST states that reach this handler fall to default and are ignored.
			default:
				break;

			}


		}

	};


}
