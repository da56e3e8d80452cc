/*
 * Builds the change-password request fields with BaseData.createJson; the old password goes under
 * the key a login sends its password in.
 */
package com.sylavik.sdk.data;

/**
 * The fields of the "changePwd" request.
 */
@SuppressWarnings("serial")
public class ModifyPasswordData extends BaseData {

	public ModifyPasswordData(String username, String oldPwd, String newPwd, String time, String sign) {
		super(createJson(LOGINNAME, username, LOGINPWD, oldPwd, "newPwd", newPwd, TIMESTAMP, time, SIGN, sign));
	}
}
