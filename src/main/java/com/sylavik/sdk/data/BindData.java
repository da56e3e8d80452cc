package com.sylavik.sdk.data;

/**
 * The fields of the "bindEmail" request.
 */
@SuppressWarnings("serial")
public class BindData extends BaseData {

	public BindData(String loginName, String email, String time, String sign) {
		super(createJson(LOGINNAME, loginName, EMAIL, email, TIMESTAMP, time, SIGN, sign));
	}
}
