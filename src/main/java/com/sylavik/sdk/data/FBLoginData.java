package com.sylavik.sdk.data;

/**
 * The fields of the "facebook" request (login with a Facebook session).
 */
@SuppressWarnings("serial")
public class FBLoginData extends BaseData {

	public FBLoginData(String accessToken, String appId, String businessToken, String time, String sign, int isFirstLogin) {
		super(createJson("accessToken", accessToken, "appId", appId, "businessToken", businessToken, TIMESTAMP, time, SIGN, sign, "isFirstLogin", isFirstLogin));
	}
}
