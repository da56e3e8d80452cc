package com.sylavik.sdk.data;

/**
 * The fields of the "check_bind" request.
 */
@SuppressWarnings("serial")
public class CheckBindData extends BaseData {

	public CheckBindData(String loginAccount, String time, String sign) {
		super(createJson("loginAccount", loginAccount, TIMESTAMP, time, SIGN, sign));
	}
}
