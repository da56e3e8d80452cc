/*
 * Holds one process-wide record of the current user, device and game settings that other code
 * reads through getters. getInstance lazily builds the single instance, which starts logged out
 * with NULL_TYPE. initCellPhoneInfo must be called with a Context before the device and game
 * getters return values; until then they return null. updateData copies fields from a login reply
 * into the same instance, and the setters let other code change login state directly.
 */
package com.sylavik.sdk.data;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.sylavik.sdk.utils.CommonUtil;
import com.sylavik.sdk.utils.DeviceUUIDFactory;
import com.sylavik.sdk.utils.MD5Util;
import com.sylavik.sdk.utils.MacAddressUtil;
import com.sylavik.sdk.utils.NetUtil;
import com.sylavik.sdk.utils.Resource;
import com.sylavik.sdk.utils.SharedPreferencesHelper;

import org.json.JSONObject;

/**
 * 用户信息类，包括登录信息、设备信息等
 */
public class UserInformation {

	/**
	 * volatile so a thread that skips the lock still sees the fully constructed instance in the
	 * double-checked getInstance.
	 */
	private static volatile UserInformation instance;
	/**
	 * Empty array used only as the monitor while creating the instance.
	 */
	private static byte[] lock=new byte[0];
	
	//用户参数
	private String userId;
	private String userName;
	private UserType userType;
	private String customUserId;
	private boolean loginStatus;
	private String userEmail;
	private String timeStamp;
	private String fbuserId;
	private String fbuserName;
	private String serverId;
	private String ThirdPlatform;

	//来源于游戏与SDK的参数
	private String GameCode;
	private String Advertiser;
	private String Ptcode;
	private String GameId;
	private String PublishPlatform;
	private String DeviceType;
	private String versionCode;
	
	//设备信息
	private String ueDeviceID;            //唯一标识，ANDROID_ID
	private String gpid;
	private String DeviceID;              //ANDROID_ID 的 MD5
	private String IMEI;
	private String NetType;
	private String MAC;
	private String Apps;
	private String packageName;
	
	//登录账户
	private String loginAccount;
	private boolean isBind;
	
	private int firstRunFlag;
	
	private int deeplinkFlag;

	public void setIMEI(String iMEI) {
		IMEI = iMEI;
	}

	public String getVersionCode() {
		return versionCode;
	}

	private UserInformation(){
		initUserInformation();
	}
	
	/**
	 * The outer null check skips locking once the instance exists; the inner one, inside the lock,
	 * stops two threads that both saw null from each building an instance.
	 */
	public static UserInformation getInstance(){
		if(instance==null){
			synchronized (lock) {
				if(instance==null){
					instance = new UserInformation();
				}
			}
		}
		return instance;
	}

	/**
	 * Resets only the user type and login flag; ids, names and device fields keep their values.
	 */
	public void initUserInformation(){
		this.userType = UserType.NULL_TYPE;
		this.loginStatus = false;
	}
	
	public String getGameCode() {
		return GameCode;
	}

	/**
	 * Fills device and game fields; keys such as "PTCODE" and "GameId" are looked up as string
	 * resources by name through Resource, and customUserId is overwritten with the device UUID on
	 * each call.
	 */
	public void initCellPhoneInfo(Context context) {
		
		
		DeviceType = CommonUtil.getDeviceType();
		gpid = SharedPreferencesHelper.getInstance().getGPIDString(context);
		ueDeviceID = CommonUtil.getAndroidID(context);
		// DeviceID is the MD5 of ueDeviceID, so this line must follow the Android ID read above.
		DeviceID = MD5Util.getMd5(ueDeviceID);
		IMEI = CommonUtil.getDeviceId(context);
		MAC = MacAddressUtil.getMacAddress(context);
		Apps = AppsFlyerLib.getAppsFlyerUID(context);
		NetType = NetUtil.getNetWorkType(context);
		GameCode = CommonUtil.getGameCode(context);
		customUserId = new DeviceUUIDFactory(context).getDeviceUUID().toString();
				
		
		Ptcode = context.getString(Resource.getStringId(context, "PTCODE"));
		Advertiser = context.getString(Resource.getStringId(context, "ADVERTISER"));
		PublishPlatform = context.getString(Resource.getStringId(context, "PUBLISHPLATFORM"));
		
		versionCode = CommonUtil.getVersionCode(context);	
		GameId = context.getString(Resource.getStringId(context, "GameId"));
		packageName = context.getPackageName();
	}

	public String getThirdPlatform() {
		return ThirdPlatform;
	}

	public void setThirdPlatform(String thirdPlatform) {
		ThirdPlatform = thirdPlatform;
	}

	public String getCustomUserId() {
		return customUserId;
	}

	public void setCustomUserId(String customUserId) {
		this.customUserId = customUserId;
	}

	public UserType getUserType() {
		return userType;
	}

	public void setUserType(UserType userType) {
		this.userType = userType;
	}

	public boolean getLoginStatus() {
		return loginStatus;
	}

	public void setLoginStatus(boolean loginStatus) {
		this.loginStatus = loginStatus;
	}
	
	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public boolean isBind() {
		return isBind;
	}

	public void setBind(boolean isBind) {
		this.isBind = isBind;
		System.out.println("obtain current bind status:"+isBind);
	}

	public String getUserEmail() {
		return userEmail;
	}

	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}

	public String getGameId() {
		return GameId;
	}
	
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}
	
	public String getDeviceType() {
		return DeviceType;
	}

	public String getUeDeviceID() {
		return ueDeviceID;
	}

	public void setUeDeviceID(String ueDeviceID) {
		this.ueDeviceID = ueDeviceID;
	}

	public String getGpid() {
		return gpid;
	}

	public void setGpid(String gpid) {
		this.gpid = gpid;
	}
	
	public String getDeviceID() {
		return DeviceID;
	}

	public void setDeviceID(String gpid) {
		this.DeviceID = gpid;
	}

	public String getIMEI() {
		return IMEI;
	}

	public String getApps() {
		return Apps;
	}

	public String getNetType() {
		return NetType;
	}

	public String getMAC() {
		return MAC;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getFbuserId() {
		return fbuserId;
	}

	public String getFbuserName() {
		return fbuserName;
	}

	public void setFbuserName(String fbuserName) {
		this.fbuserName = fbuserName;
	}

	public String getPtcode() {
		return Ptcode;
	}

	public String getAdvertiser() {
		return Advertiser;
	}

	public String getPublishPlatform() {
		return PublishPlatform;
	}

	public void setFbuserId(String fbuserId) {
		this.fbuserId = fbuserId;
	}
	
	public String getLoginAccount() {
		return loginAccount;
	}

	public void setLoginAccount(String loginAccount) {
		this.loginAccount = loginAccount;
	}

	public int getFirstRunFlag() {
		return firstRunFlag;
	}

	public void setFirstRunFlag(int firstRunFlag) {
		this.firstRunFlag = firstRunFlag;
	}

	public int getDeeplinkFlag() {
		return deeplinkFlag;
	}

	public void setDeeplinkFlag(int deeplinkFlag) {
		this.deeplinkFlag = deeplinkFlag;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	/**
	 * 更新登录信息
	 */
	public void updateData(JSONObject reply) {
		// optString returns "" for a missing key, so ID, BINDING_USER and LOGIN_ACCOUNT overwrite
		// only when present and non-empty, keeping earlier values otherwise.
		JSONObject data = reply.optJSONObject("data");
		if(!data.optString("ID").equals(""))
			setUserId(data.optString("ID"));
		if(!data.optString("BINDING_USER").equals(""))
			setUserName(data.optString("BINDING_USER"));
		if(!data.optString("LOGIN_ACCOUNT").equals(""))
			setLoginAccount(data.optString("LOGIN_ACCOUNT"));
		// EMAIL and TIMESTAMP are always written, becoming "" when absent from the reply.
		setUserEmail(data.optString("EMAIL"));
		// optInt yields 0 for a missing key, so the account counts as bound only when IS_BINDING
		// is 1 or more; absent or 0 gives false.
		setBind(data.optInt("IS_BINDING")>0);
		setTimeStamp(data.optString("TIMESTAMP"));
		
	}
}
