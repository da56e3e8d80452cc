/*
 * A HashMap used as a request payload. The constructor first fills shared locale, device and user
 * fields from CommonUtil, UserInformation and DataInfo. It then merges in the keys of the JSON
 * string the subclass passes, so a business key overrides a shared key of the same name. toString
 * and getBytes send the map as JSON text, and getVolleyRequestMap turns every value into a string
 * for form parameters. addBaseParams writes the same shared keys into any String map; only
 * channelId ("googlePlay" against "") and gameServerId (UserInformation's server id against "")
 * differ from the constructor.
 */
package com.sylavik.sdk.data;

import android.text.TextUtils;

import com.sylavik.sdk.utils.CommonUtil;
import com.sylavik.sdk.utils.DataInfo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("serial")
public abstract class BaseData extends HashMap<String, Object> implements
		Serializable {// 序列化

	/**
	 * 序列化ID
	 */
	private static final long serialVersionUID = 1L;
	public static final String DATA = "data";

	public static final String LOGINID = "loginId"; // 登录用户的唯一ID
	public static final String CUSTOMUSERID = "customUserId";
	public static final String LOGINNAME = "loginName"; // 用户名
	public static final String LOGINPWD = "loginPwd"; // 用户密码
	public static final String EMAIL = "email"; // 邮箱
	public static final String GAMEID = "gameId"; // 游戏id
	public static final String USERID = "userId"; // 用户账号
	public static final String SIGN = "sign"; // 签名
	public static final String LANGUAGE = "language"; // 语言
	public static final String COUNTRY = "country"; // 国家
	public static final String OSVERSION = "osVersion"; // 手机操作系统版本
	public static final String SDKVERSION = "sdkVersion"; // SDK版本
	public static final String PACKAGEVERSION = "packageVersion"; // 客户端的版本号
	public static final String PACKAGENAME = "packageName"; // 客户端包名
	public static final String IP = "ip"; // 用户ip
	public static final String TIMESTAMP = "timeStamp"; // 时间戳
	public static final String PTCODE = "ptCode"; // 平台号
	public static final String DEVICEPLATE = "devicePlate"; // 设备机型
	public static final String ADVERTISER = "advertiser"; // 广告渠道
	public static final String REFERER = "referer"; // 来源
	public static final String PUBLISHPLATFORM = "publishPlatForm"; // 发行平台
	public static final String CHANNELID = "channelId"; // 渠道id
	public static final String PHONEMODEL = "phoneModel"; // 型号
	public static final String ANDROIDID = "androidid"; // 设备ID
	public static final String UEANDROIDID = "ueAndroidId";// ue设备id
	public static final String GPID = "gpid"; // google play id
	public static final String GAMESERVERID = "gameServerId"; // 服务器
	public static final String IMEI = "imei"; // 设备IMEI码
	public static final String NETTYPE = "netType"; // 网络类型
	public static final String GAMECODE = "gameCode"; // 游戏代码
	public static final String MAC = "mac"; // mac地址
	public static final String SUBID = "subId";
	public static final String ROLELEVEL = "roleLevel"; // 角色等级
	public static final String APPS = "apps"; // 应用列表

	public static final String THIRDPLATFORM = "thirdPlatForm"; // 第三方发行平台

	public static final String SCID = "scid";
	public static final String PushToken = "token";

	private String path;
	private String fileName;

	/**
	 * The order matters: shared fields are written first and the business JSON second, so the
	 * caller's keys win on any clash.
	 */
	public BaseData(String jsonObject) {

		// 添加公用信息
		put(LANGUAGE, CommonUtil.getSystemLanguage());
		put(COUNTRY, CommonUtil.getSystemCountry());
		put(OSVERSION, CommonUtil.getOSVersion());
		// The SDK version string is hard-coded here and again in addBaseParams; both must be
		// changed together.
		put(SDKVERSION, "3.0");
		put(PACKAGEVERSION, UserInformation.getInstance().getVersionCode());
		put(IP, DataInfo.getInstance().getIpAddr());
		put(PTCODE, UserInformation.getInstance().getPtcode());
		put(DEVICEPLATE, CommonUtil.getDevicePlate());
		put(ADVERTISER, UserInformation.getInstance().getAdvertiser());
		put(PUBLISHPLATFORM, UserInformation.getInstance()
				.getPublishPlatform());
		put(CHANNELID, "");
		put(PHONEMODEL, UserInformation.getInstance().getDeviceType()); // 型号
		put(ANDROIDID, UserInformation.getInstance().getDeviceID());
		put(UEANDROIDID, UserInformation.getInstance().getUeDeviceID());
		put(GPID, UserInformation.getInstance().getGpid());
		put(IMEI, UserInformation.getInstance().getIMEI());
		put(NETTYPE, UserInformation.getInstance().getNetType());
		put(MAC, UserInformation.getInstance().getMAC());
		put(GAMECODE, UserInformation.getInstance().getGameCode());
		put(APPS, UserInformation.getInstance().getApps());
		put(THIRDPLATFORM, UserInformation.getInstance().getThirdPlatform());
		put(REFERER, "");
		put(ROLELEVEL, "100");

		put(GAMEID, UserInformation.getInstance().getGameId());
		put(GAMESERVERID, "");
		put(PACKAGENAME, UserInformation.getInstance().getPackageName());
		put(SCID, "");
		put(SUBID, "");
		// 合并业务数据

		String datas = jsonObject;

		try {

			// If the string is not valid JSON, the JSONException is caught and printed, and the
			// object keeps only the shared fields.
			JSONObject json = new JSONObject(datas);

			JSONArray aryNames = json.names();
			// names() returns null for an object with no keys, so the length falls back to 0 and
			// the loop is skipped.
			int len = aryNames == null ? 0 : aryNames.length();
			for (int i = 0; i < len; i++) {
				String key = aryNames.get(i).toString();
				// opt keeps the parsed value type, such as numbers, booleans and nested JSONObject
				// or JSONArray, instead of turning it into a string.
				Object val = json.opt(key);
				put(key, val);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	protected void setPath(String path, String fileName) {
		this.path = path;
		this.fileName = fileName;
	}

	/**
	 * 由键值对生成Json串，参数个数为奇数时返回空对象
	 */
	protected static String createJson(Object... keyvalues) {
		// Builds a JSON string from alternating keys and values. An odd argument count returns
		// "{}". Keys go through String.valueOf, and putOpt skips null values, so
		// createJson("a",1,"b",null) gives {"a":1}. A repeated key keeps its last value.
		String ret = "";

		int len = keyvalues.length;
		if (len % 2 == 1) {
			return new JSONObject().toString();
		}

		JSONObject json = new JSONObject();
		try {
			for (int i = 0; i < len / 2; ++i) {
				json.putOpt(String.valueOf(keyvalues[i * 2]),
						keyvalues[i * 2 + 1]);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		ret = json.toString();
		return ret;
	}

	@Override
	public String toString() {

		// An empty map gives "{}" instead of an empty string.
		String result = "{}";
		if (!isEmpty()) {
			JSONObject Json = new JSONObject();
			Iterator<Map.Entry<String, Object>> iterator = entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, Object> entry = iterator.next();
				String key = entry.getKey();
				Object val = entry.getValue();
				try {
					// An entry that JSONObject rejects, such as a NaN double, is printed and left
					// out; the other entries are still written.
					Json.put(key, val);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			result = Json.toString();
		}
		return result;
	}

	public byte[] getBytes() {

		String json = toString();

		// String.getBytes() encodes with the platform default charset.
		return (!TextUtils.isEmpty(json)) ? json.getBytes() : null;

	}

	public String getPath() {
		// The file name is hashed with CommonUtil.getMd5Str and appended directly to path with no
		// separator. setPath must be called first, or both parts are null.
		return path + CommonUtil.getMd5Str(fileName);
	}

	public Map<String, String> getVolleyRequestMap() {
		Map<String, String> results = new HashMap<String, String>();
		Iterator<Map.Entry<String, Object>> iterator = entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, Object> entry = iterator.next();
			String key = entry.getKey();
			Object val = entry.getValue();
			// String.valueOf turns null into "null" and nested JSON values into their text.
			results.put(key, String.valueOf(val));
		}
		return results;
	}

	/**
	 * Overwrites any of these keys already present in baseParams, so caller-specific values must
	 * be put after this call.
	 */
	public static void addBaseParams(Map<String, String> baseParams) {
		baseParams.put(LANGUAGE, CommonUtil.getSystemLanguage());
		baseParams.put(COUNTRY, CommonUtil.getSystemCountry());
		baseParams.put(OSVERSION, CommonUtil.getOSVersion());
		baseParams.put(SDKVERSION, "3.0");
		baseParams.put(PACKAGEVERSION, UserInformation.getInstance()
				.getVersionCode());
		baseParams.put(IP, DataInfo.getInstance().getIpAddr());
		baseParams.put(PTCODE, UserInformation.getInstance().getPtcode());
		baseParams.put(DEVICEPLATE, CommonUtil.getDevicePlate());
		baseParams.put(ADVERTISER, UserInformation.getInstance()
				.getAdvertiser());
		baseParams.put(PUBLISHPLATFORM, UserInformation.getInstance()
				.getPublishPlatform());
		baseParams.put(CHANNELID, "googlePlay");
		baseParams.put(PHONEMODEL, UserInformation.getInstance()
				.getDeviceType()); // 型号
		baseParams.put(ANDROIDID, UserInformation.getInstance().getDeviceID());
		baseParams.put(UEANDROIDID, UserInformation.getInstance()
				.getUeDeviceID());
		baseParams.put(GPID, UserInformation.getInstance().getGpid());
		baseParams.put(IMEI, UserInformation.getInstance().getIMEI());
		baseParams.put(NETTYPE, UserInformation.getInstance().getNetType());
		baseParams.put(MAC, UserInformation.getInstance().getMAC());
		baseParams.put(GAMECODE, UserInformation.getInstance().getGameCode());
		baseParams.put(APPS, UserInformation.getInstance().getApps());
		baseParams.put(THIRDPLATFORM, UserInformation.getInstance()
				.getThirdPlatform());
		baseParams.put(REFERER, "");
		baseParams.put(ROLELEVEL, "100");
		baseParams.put(GAMEID, UserInformation.getInstance().getGameId());
		baseParams
				.put(GAMESERVERID, UserInformation.getInstance().getServerId());
		baseParams.put(PACKAGENAME, UserInformation.getInstance()
				.getPackageName());
		baseParams.put(SCID, "");
		baseParams.put(SUBID, "");
	}
}
