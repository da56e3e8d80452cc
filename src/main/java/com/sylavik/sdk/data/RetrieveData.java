package com.sylavik.sdk.data;

/**
 * The fields of the "forgetPwd" request.
 */
@SuppressWarnings("serial")
public class RetrieveData extends BaseData {

	public RetrieveData(String username, String email, String time, String sign) {
		super(createJson(LOGINNAME, username, EMAIL, email, TIMESTAMP, time, SIGN, sign));
	}
}
