/*
 * Stateless singleton that reads and writes app settings in SharedPreferences. Apart from the two
 * common methods, which take a file name and mode, every method opens Constant.SETTINGS_FILE in
 * private mode through the context it is given. Writers that return boolean pass back the result
 * of commit, which writes synchronously; the void writers drop that result. Saved logins live
 * under one key as a comma-joined string of alternating account and password, newest first and
 * ending in a comma; addAccountInfo, delAccountInfo and getAccountInfo all split and rebuild that
 * string.
 */
package com.sylavik.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.sylavik.sdk.data.UserType;

public class SharedPreferencesHelper {
	private static SharedPreferencesHelper instance;
	/**
	 * Zero-length array used only as the monitor for the double-checked creation in getInstance.
	 */
	private static byte[] lock = new byte[0];
	private static final String KEY_ACCOUNTS = "accounts";
	/**
	 * Compared with the split array length, which counts accounts and passwords alike, so 10
	 * elements means five stored pairs.
	 */
	private static final int LIMIT_ACCOUNTS = 10;
	private SharedPreferencesHelper() {
	}

	public static SharedPreferencesHelper getInstance() {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new SharedPreferencesHelper();
				}
			}
		}
		return instance;
	}

	/**
	 * The caller chooses both the file and the mode, so these two methods can reach files other
	 * than Constant.SETTINGS_FILE.
	 */
	public boolean setCommonPreferences(Context context, int MODE, String fileName, String key,
			String value) {
		SharedPreferences sp = context.getSharedPreferences(fileName, MODE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, value);
		// commit writes to disk before returning and reports whether the write succeeded.
		return editor.commit();
	}

	public String getCommonPreferences(Context context, int MODE, String fileName, String key,
			String defValue) {
		SharedPreferences sp = context.getSharedPreferences(fileName, MODE);
		return sp.getString(key, defValue);
	}

	public boolean setRememberAccount(Context context, Boolean value) {
		SharedPreferences sp = context.getSharedPreferences(Constant.SETTINGS_FILE,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(Constant.REMEMBER_ACCOUNT, value);
		return editor.commit();
	}

	public boolean getRememberAccount(Context context) {
		SharedPreferences sp = context.getSharedPreferences(Constant.SETTINGS_FILE, Context.MODE_PRIVATE);
		// Defaults to true when the flag was never saved.
		return sp.getBoolean(Constant.REMEMBER_ACCOUNT, true);
	}

	public boolean setRememberUserData(Context context, String value) {
		SharedPreferences sp = context.getSharedPreferences(Constant.SETTINGS_FILE,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(Constant.USERNAME, value);
		return editor.commit();
	}

	public String getRememberUserData(Context context, String value) {
		SharedPreferences sp = context.getSharedPreferences(Constant.SETTINGS_FILE, Context.MODE_PRIVATE);
		return sp.getString(Constant.USERNAME, "");
	}

	public boolean setRememberPwdData(Context context, String value) {
		SharedPreferences sp = context.getSharedPreferences(Constant.SETTINGS_FILE,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(Constant.PASSWORD, value);
		return editor.commit();
	}

	public String getRememberPwdData(Context context, String value) {
		SharedPreferences sp = context.getSharedPreferences(Constant.SETTINGS_FILE, Context.MODE_PRIVATE);
		return sp.getString(Constant.PASSWORD, "");
	}

	public boolean setUserType(Context context, String value) {
		SharedPreferences sp = context.getSharedPreferences(Constant.SETTINGS_FILE,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(Constant.USERTYPE, value);
		return editor.commit();
	}

	public UserType getUserType(Context context, String value) {
		SharedPreferences sp = context.getSharedPreferences(Constant.SETTINGS_FILE, Context.MODE_PRIVATE);
		// An absent key falls back to the NORMAL_TYPE string, which UserType.toUserType converts
		// back to the enum value.
		String e = sp.getString(Constant.USERTYPE, UserType.NORMAL_TYPE.toString());
		return UserType.toUserType(e);
	}

	public boolean setAutoLoginFlag(Context context, boolean value) {
		SharedPreferences sp = context.getSharedPreferences(Constant.SETTINGS_FILE,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(Constant.AUTOLOGINFLAG, value);
		return editor.commit();
	}

	public boolean getAutoLoginFlag(Context context, String value) {
		SharedPreferences sp = context.getSharedPreferences(Constant.SETTINGS_FILE, Context.MODE_PRIVATE);
		// Defaults to false, so auto login stays off until true has been saved.
		return sp.getBoolean(Constant.AUTOLOGINFLAG, false);
	}

	public boolean setAwardLevel(Context context, int value) {
		SharedPreferences sp = context.getSharedPreferences(Constant.SETTINGS_FILE,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Only levels 1 to 5 set a key, and only ever to true; any other number changes nothing,
		// yet commit still runs and its result is returned.
		switch (value) {
		case 1:
			editor.putBoolean(Constant.AWARDLEVEL_ONE, true);
			break;
		case 2:
			editor.putBoolean(Constant.AWARDLEVEL_TWO, true);
			break;
		case 3:
			editor.putBoolean(Constant.AWARDLEVEL_THREE, true);
			break;
		case 4:
			editor.putBoolean(Constant.AWARDLEVEL_FOUR, true);
			break;
		case 5:
			editor.putBoolean(Constant.AWARDLEVEL_FIVE, true);
			break;
		default:
			break;
		}
		return editor.commit();
	}

	public boolean getAwardLevel(Context context, int value) {
		boolean isActivated = false;
		SharedPreferences sp = context.getSharedPreferences(Constant.SETTINGS_FILE, Context.MODE_PRIVATE);
		// Unknown level numbers and levels that were never saved both return false.
		switch (value) {
		case 1:
			isActivated = sp.getBoolean(Constant.AWARDLEVEL_ONE, false);
			break;
		case 2:
			isActivated = sp.getBoolean(Constant.AWARDLEVEL_TWO, false);
			break;
		case 3:
			isActivated = sp.getBoolean(Constant.AWARDLEVEL_THREE, false);
			break;
		case 4:
			isActivated = sp.getBoolean(Constant.AWARDLEVEL_FOUR, false);
			break;
		case 5:
			isActivated = sp.getBoolean(Constant.AWARDLEVEL_FIVE, false);
			break;
		default:
			break;
		}
		return isActivated;
	}
	/**
	 * 保存app安装标志
	 */
	public boolean setOriginFirst(Context context, boolean isFirst){
		SharedPreferences sp = context.getSharedPreferences(Constant.SETTINGS_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(Constant.ORIGIN_FIRSTINSTALL, isFirst);
		return editor.commit();
	}
	/**
	 * 获取app安装标志
	 */
	public boolean getOriginFirst(Context context, boolean defValue){
		SharedPreferences sp = context.getSharedPreferences(Constant.SETTINGS_FILE, Context.MODE_PRIVATE);
		return sp.getBoolean(Constant.ORIGIN_FIRSTINSTALL, defValue);
	}
	/**
	 * 保存是否第一次打开sdk
	 */
	public boolean setIsFirst(Context context, boolean isFirst){
		SharedPreferences sp = context.getSharedPreferences(Constant.SETTINGS_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(Constant.IS_FIRSTINSTALL, isFirst);
		return editor.commit();
	}
	
	/**
	 * 获取是否第一次打开sdk
	 */
	public boolean getIsFirst(Context context, boolean defValue){
		SharedPreferences sp = context.getSharedPreferences(Constant.SETTINGS_FILE, Context.MODE_PRIVATE);
		return sp.getBoolean(Constant.IS_FIRSTINSTALL, defValue);
	}
	
	/**
	 * 获取GA渠道信息
	 */
	public String getReferrerString(Context context){
		// The referstring key is a literal here rather than a Constant entry; an empty string
		// comes back when nothing was saved.
		return context.getSharedPreferences(Constant.SETTINGS_FILE, Context.MODE_PRIVATE).getString("referstring", "");
	}
	
	/**
	 * 保存GA渠道信息
	 */
	public void setReferrerString(Context context,String referStr){
		SharedPreferences sp = context.getSharedPreferences(Constant.SETTINGS_FILE, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString("referstring",referStr);
		editor.commit();
	}
	
	/**
	 * 获取gpid
	 */
	public String getGPIDString(Context context){
		return context.getSharedPreferences(Constant.SETTINGS_FILE, Context.MODE_PRIVATE).getString("gpid", "");
	}
	
	/**
	 * 保存gpid
	 */
	public void setGPIDString(Context context,String gpidStr){
		SharedPreferences sp = context.getSharedPreferences(Constant.SETTINGS_FILE, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString("gpid",gpidStr);
		editor.commit();
	}
	
	/**
	 * 保存roleid
	 */
	public void setRoleId(Context context,String roleId){
		SharedPreferences sp = context.getSharedPreferences(Constant.SETTINGS_FILE, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString("roleId",roleId);
		editor.commit();
	}
	
	/**
	 * 获取roleid
	 */
	public String getRoleId(Context context){
		return context.getSharedPreferences(Constant.SETTINGS_FILE, Context.MODE_PRIVATE).getString("roleId", "");
	}
	
	/**
	 * 保存ServerCode
	 */
	public void setServerCode(Context context,String serverCode){
		SharedPreferences sp = context.getSharedPreferences(Constant.SETTINGS_FILE, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString("serverCode",serverCode);
		editor.commit();
	}
	
	/**
	 * 获取serverCode
	 */
	public String getServerCode(Context context){
		return context.getSharedPreferences(Constant.SETTINGS_FILE, Context.MODE_PRIVATE).getString("serverCode", "");
	}
	
	/**
	 * 保存FirstPurchase
	 */
	public void setFirstPurchase(Context context,boolean isFirstPurchase){
		SharedPreferences sp = context.getSharedPreferences(Constant.SETTINGS_FILE, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean("FirstPurchase",isFirstPurchase);
		editor.commit();
	}
	
	/**
	 * 获取FirstPurchase
	 */
	public boolean getFirstPurchase(Context context){
		// Reads true until setFirstPurchase stores a different value.
		return context.getSharedPreferences(Constant.SETTINGS_FILE, Context.MODE_PRIVATE).getBoolean("FirstPurchase", true);
	}
	
	/**
	 * 添加账号和密码
	 */
	public void addAccountInfo (Context context,String account,String pwd){
		SharedPreferences sp = context.getSharedPreferences(Constant.SETTINGS_FILE,Context.MODE_PRIVATE);
		// Null when no account has ever been saved, which selects the first-login branch below.
		String orginal = sp.getString(KEY_ACCOUNTS, null);
		Editor editor = sp.edit();
		if (orginal != null) {
			// split drops the trailing empty string, so "a,1,b,2," becomes four elements, with
			// accounts at even indexes and passwords at odd ones.
			String[] aInfoArray = orginal.split(",");
			boolean isExist = false;

			// Only even indexes are compared, so a stored password equal to the account name
			// cannot count as a match.
			for (int i = 0; i < aInfoArray.length; i += 2) {
				if (aInfoArray[i].equals(account)) {
					isExist = true;
					break;
				}
			}
			// Moves the existing account to the front with its new password; for example, adding b
			// with 3 to "a,1,b,2," writes "b,3,a,1,".
			if (isExist) {
				StringBuffer sb = new StringBuffer();
				sb.append(account).append(",").append(pwd).append(",");
				for (int i = 0; i + 1 < aInfoArray.length; i += 2) {
					if (!aInfoArray[i].equals(account)) {
						sb.append(aInfoArray[i]).append(",").append(aInfoArray[i + 1]).append(",");
					}
				}
				editor.putString(KEY_ACCOUNTS, sb.toString());
			}
			if (!isExist) {
				// Fewer than 10 elements means at most four pairs, so the new pair is simply
				// prepended; the original string already ends in a comma.
				if (aInfoArray.length < LIMIT_ACCOUNTS) {
					orginal = account + "," + pwd + "," + orginal;
					editor.putString(KEY_ACCOUNTS, orginal);
				} else {
					// At 10 or more elements, the new pair is kept plus the first 8 elements; with
					// five stored pairs, the oldest pair at indexes 8 and 9 is dropped, which
					// leaves five pairs.
					StringBuffer sb = new StringBuffer();
					sb.append(account).append(",");
					sb.append(pwd).append(",");
					// 只保留最近使用的前4组账号密码
					for (int i = 0; i < 8; i++) {
						sb.append(aInfoArray[i]).append(",");
					}
					editor.putString(KEY_ACCOUNTS, sb.toString());
				}
			}
		}else {
			// Ends with a comma like every other write, which keeps the prepend in the branch
			// above well formed.
			editor.putString(KEY_ACCOUNTS, account + "," + pwd +","); // 首次登录
		}
		editor.commit();
	}
	
	
	/**
	 * 删除帐号
	 */
	public void  delAccountInfo(Context context,String account){
		
		SharedPreferences sp = context.getSharedPreferences(Constant.SETTINGS_FILE,Context.MODE_PRIVATE);
		String orginal = sp.getString(KEY_ACCOUNTS, null);
		Editor editor = sp.edit();
		
		if (orginal!=null) {
			String[] aInfoArray =  orginal.split(",");
			// A single-element array, such as the one left after every account was deleted, is not
			// rewritten.
			if (aInfoArray.length >1) {
				StringBuffer sb = new StringBuffer();
				// Rebuilds the string without every pair whose account matches; when none match,
				// the same content is written back.
				for (int i = 0; i < aInfoArray.length; i += 2) {
					if (!aInfoArray[i].equals(account)) {
						sb.append(aInfoArray[i]).append(",");
						sb.append(aInfoArray[i+1]).append(",");
					}
				}
				editor.putString(KEY_ACCOUNTS, sb.toString());
				// The commit sits inside this branch, so nothing is written when the stored string
				// is missing or has only one element.
				editor.commit();
			}
			
		}
	}
	
	public String[] getAccountInfo(Context context){
		SharedPreferences sp = context.getSharedPreferences(Constant.SETTINGS_FILE,Context.MODE_PRIVATE);
		String accountInfo = sp.getString(SharedPreferencesHelper.KEY_ACCOUNTS,null);
		String[] actArray = null;
		if (accountInfo!= null) {
			// Returns null when nothing was saved; after all accounts are deleted, the stored
			// empty string splits into one empty element rather than an empty array.
			actArray = accountInfo.split(",");
		}
		
		return actArray;
		
	}

}
