package com.sylavik.sdk.data;

/**
 * The fields of the "login" request (account and password).
 */
@SuppressWarnings("serial")
public class LoginData extends BaseData {

	public LoginData(String username, String password, String time, String sign, int isFirstLogin) {
		super(createJson(LOGINNAME, username, LOGINPWD, password, TIMESTAMP, time, SIGN, sign, "isFirstLogin", isFirstLogin));
	}
}
