package com.sylavik.sdk.data;

/**
 * The fields of the "directLogin" request (guest login by device).
 */
@SuppressWarnings("serial")
public class ThirdPartData extends BaseData {

	public ThirdPartData(String loginId, String time, String sign, int isFirstLogin) {
		super(createJson(LOGINID, loginId, TIMESTAMP, time, SIGN, sign, "isFirstLogin", isFirstLogin));
	}
}
