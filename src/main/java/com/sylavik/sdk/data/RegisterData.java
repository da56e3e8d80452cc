package com.sylavik.sdk.data;

/**
 * The fields of the "register" request.
 */
@SuppressWarnings("serial")
public class RegisterData extends BaseData {

	public RegisterData(String username, String passwd, String time, String sign) {
		super(createJson(LOGINNAME, username, LOGINPWD, passwd, TIMESTAMP, time, SIGN, sign));
	}
}
