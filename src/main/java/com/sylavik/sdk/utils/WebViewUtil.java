/*
 * Builds the parameter map a web view needs for a page type; getParamsMap is the entry point and
 * dispatches on WebType to private builders. Support, account, update and recharge maps share one
 * shape: a url for the passport direct-login endpoint, loginName, an MD5 token, timeStamp, zone,
 * and a forward URL naming the destination page with its query. The official-site map carries only
 * its url and gameId. All values are read from UserInformation, CommonUtil or preferences at call
 * time, so a map reflects the state when it was built.
 */
package com.sylavik.sdk.utils;

import android.app.Activity;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.sylavik.sdk.data.BaseData;
import com.sylavik.sdk.data.UserInformation;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class WebViewUtil {
	/**
	 * Appended after the login account and timestamp before hashing, in every builder that signs,
	 * so changing it changes every token.
	 */
	private static final String MOBILE_KEY = "YOUR_MOBILE_KEY";
	/**
	 * These four strings are sent as includeName to the support page. The case labels in
	 * getParamsMap are WebType constants, not these fields.
	 */
	private static final String SUBMIT = "submit";
	private static final String RESULTS = "results";
	private static final String FAQ = "FAQ";
	private static final String CONTACT = "contact";
	
	/**
	 * 获取WebView的Title显示的内容
	 */
	public static String getViewTitle(Activity activity, WebType type){
		// Every type, CUSTOM included, reaches the same branch, so this returns null for all
		// types.
		switch (type) {
			case CUSTOM:
			default:
				return null;
		}
	}
	
	/**
	 * CUSTOM is the one WebType with no case here, so it returns null and callers must handle a
	 * null map. A null type throws NullPointerException at the switch.
	 */
	public static Map<String, String> getParamsMap(Activity activity, WebType type){
		Map<String, String> paramsMap = null;
		switch (type) {
		case SUBMIT:
			paramsMap = getCSMap(SUBMIT);
			break;
		case RESULTS:
			paramsMap = getCSMap(RESULTS);
			break;	
		case FAQ:
			paramsMap = getCSMap(FAQ);
			break;	
		case CONTACT:
			paramsMap = getCSMap(CONTACT);
			break;	
		case OFFICIAL:
			paramsMap = getOFFICIALMap();
			break;
		case RECHARGE:
			paramsMap = getRechargeMap(activity);
			break;	
		case ACCOUNT:
			paramsMap = getAccountMap();
			break;	
		case UPDATE:
			paramsMap = getUpdateMap();
			break;	
		default:
			break;
		}
		return paramsMap;
	}
	
	private static Map<String, String> getOFFICIALMap() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("url", Constant.PHP_SERVER_URL + "gameSite");
		params.put("gameId", UserInformation.getInstance().getGameId());
		return params;
	}
	
	/**
	 * The forward URL is the support page with devicePlate, gameId, serverId, zone, country,
	 * includeName and userName, in that order. Only userName is URL-encoded; the rest go in as
	 * returned.
	 */
	private static Map<String, String> getCSMap(String includeName) {
		Map<String, String> params = new HashMap<String, String>();
		String gameId = UserInformation.getInstance().getGameId();
		String language = CommonUtil.getSystemLanguage();
		String country = CommonUtil.getSystemCountry();
		String serverId = UserInformation.getInstance().getServerId();
		String timeStamp = CommonUtil.getTime();
		String devicePlate = CommonUtil.getDevicePlate();
		String loginAccount = UserInformation.getInstance().getLoginAccount();
		StringBuffer forwardSb = new StringBuffer(Constant.PHP_CS_URL + "?");
		forwardSb.append("devicePlate").append("=").append(devicePlate).append("&");
		forwardSb.append("gameId").append("=").append(gameId).append("&");
		forwardSb.append("serverId").append("=").append(serverId).append("&");
		forwardSb.append("zone").append("=").append(language).append("&");
		forwardSb.append("country").append("=").append(country).append("&");
		forwardSb.append("includeName").append("=").append(includeName).append("&");
		forwardSb.append("userName").append("=").append(encodeParam(loginAccount));
		
		// The token is MD5(loginAccount + timeStamp + MOBILE_KEY). The timeStamp sent beside it is
		// the same value that was hashed, read once above.
		String sign = CommonUtil.getMd5Str(loginAccount + timeStamp + MOBILE_KEY);
		params.put("url", Constant.PHP_PASSPORT_URL + "login/dirLogin");
		params.put("loginName", loginAccount);
		params.put("token", sign);
		params.put("timeStamp", timeStamp);
		params.put("zone", language);
		params.put("forward", forwardSb.toString());
		return params;
	}
	
	/**
	 * Same query and signed login as getCSMap, without includeName, forwarding to index/account.
	 */
	private static Map<String, String> getAccountMap() {
		Map<String, String> params = new HashMap<String, String>();
		String gameId = UserInformation.getInstance().getGameId();
		String language = CommonUtil.getSystemLanguage();
		String country = CommonUtil.getSystemCountry();
		String serverId = UserInformation.getInstance().getServerId();
		String timeStamp = CommonUtil.getTime();
		String devicePlate = CommonUtil.getDevicePlate();
		String loginAccount = UserInformation.getInstance().getLoginAccount();
		StringBuffer forwardSb = new StringBuffer(Constant.PHP_PASSPORT_URL + "index/account" + "?");
		forwardSb.append("devicePlate").append("=").append(devicePlate).append("&");
		forwardSb.append("gameId").append("=").append(gameId).append("&");
		forwardSb.append("serverId").append("=").append(serverId).append("&");
		forwardSb.append("zone").append("=").append(language).append("&");
		forwardSb.append("country").append("=").append(country).append("&");
		forwardSb.append("userName").append("=").append(encodeParam(loginAccount));
		
		String sign = CommonUtil.getMd5Str(loginAccount + timeStamp + MOBILE_KEY);
		params.put("url", Constant.PHP_PASSPORT_URL + "login/dirLogin");
		params.put("loginName", loginAccount);
		params.put("token", sign);
		params.put("timeStamp", timeStamp);
		params.put("zone", language);
		params.put("forward", forwardSb.toString());
		return params;
	}
	
	/**
	 * Same as getAccountMap but forwarding to index/bind.
	 */
	private static Map<String, String> getUpdateMap() {
		Map<String, String> params = new HashMap<String, String>();
		String gameId = UserInformation.getInstance().getGameId();
		String language = CommonUtil.getSystemLanguage();
		String country = CommonUtil.getSystemCountry();
		String serverId = UserInformation.getInstance().getServerId();
		String timeStamp = CommonUtil.getTime();
		String devicePlate = CommonUtil.getDevicePlate();
		String loginAccount = UserInformation.getInstance().getLoginAccount();
		StringBuffer forwardSb = new StringBuffer(Constant.PHP_PASSPORT_URL + "index/bind" + "?");
		forwardSb.append("devicePlate").append("=").append(devicePlate).append("&");
		forwardSb.append("gameId").append("=").append(gameId).append("&");
		forwardSb.append("serverId").append("=").append(serverId).append("&");
		forwardSb.append("zone").append("=").append(language).append("&");
		forwardSb.append("country").append("=").append(country).append("&");
		forwardSb.append("userName").append("=").append(encodeParam(loginAccount));
		
		String sign = CommonUtil.getMd5Str(loginAccount + timeStamp + MOBILE_KEY);
		params.put("url", Constant.PHP_PASSPORT_URL + "login/dirLogin");
		params.put("loginName", loginAccount);
		params.put("token", sign);
		params.put("timeStamp", timeStamp);
		params.put("zone", language);
		params.put("forward", forwardSb.toString());
		return params;
	}
	
	private static Map<String, String> getRechargeMap(Activity activity) {
		Map<String, String> params = new HashMap<String, String>();
		// Role and server values come from the UpgradeAppBillingCache preferences, and a missing
		// key becomes an empty string.
		SharedPreferences sp = activity.getSharedPreferences("UpgradeAppBillingCache", Activity.MODE_PRIVATE);
		String loginAccount = UserInformation.getInstance().getLoginAccount();
		String gameCode = UserInformation.getInstance().getGameCode();
		String serverCode = sp.getString("serverId", "");
		String timeStamp = CommonUtil.getTime();
		StringBuffer forwardSb = new StringBuffer(Constant.PHP_STORE_URL + "mobile" + "?");
		// The map first collects the base params plus game and role values, only to build the
		// forward query. It is cleared below and refilled with the login fields.
		BaseData.addBaseParams(params);
		params.put("gameCode", gameCode);
		params.put("devicePlate", "android");
		params.put("roleName", sp.getString("roleName", ""));
		params.put("roleLevel", sp.getString("roleLevel", ""));
		params.put("roleId", sp.getString("roleId", ""));
		params.put("serverId", serverCode);
		String value;
		// Each pair is appended as key=value&, which leaves a trailing &, and an empty value gives
		// key=. HashMap iteration order is not defined, so the pair order is not fixed. If
		// encoding throws, that pair is left out.
		for(Map.Entry<String, String> keyValue: params.entrySet()){
			try {
				value = TextUtils.isEmpty(keyValue.getValue()) ? "" : URLEncoder.encode(keyValue.getValue(), "UTF-8");
				forwardSb.append(keyValue.getKey()).append("=").append(value).append("&");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		// The token signs only the login account and timestamp, not the role or store values in
		// the forward query.
		String sign = CommonUtil.getMd5Str(loginAccount + timeStamp + MOBILE_KEY);
		
		// Clearing drops the collected values from the outgoing map; they now exist only inside
		// forwardSb.
		params.clear();
		params.put("url", Constant.PHP_PASSPORT_URL + "login/dirLogin");
		params.put("loginName", loginAccount);
		params.put("token", sign);
		params.put("timeStamp", timeStamp);
		params.put("zone", CommonUtil.getSystemLanguage());
		params.put("forward", forwardSb.toString());
		return params;
	}

	/**
	 * Null or empty input gives an empty string. Every Java platform supports UTF-8, so the catch,
	 * which returns the raw value, is not reached in practice.
	 */
	private static String encodeParam(String value) {
		try {
			return TextUtils.isEmpty(value) ? "" : URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return value;
		}
	}

	/**
	 * CUSTOM has no parameter builder, so getParamsMap returns null for it.
	 */
	public static enum WebType{
		SUBMIT, RESULTS, FAQ, CONTACT, OFFICIAL, RECHARGE, CUSTOM, ACCOUNT, UPDATE
	}
}
