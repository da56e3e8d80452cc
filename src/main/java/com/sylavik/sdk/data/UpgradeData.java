package com.sylavik.sdk.data;

/**
 * The fields of the "bind" request (a guest or Facebook account gets a name and password; type "1" Facebook, "41" guest).
 */
@SuppressWarnings("serial")
public class UpgradeData extends BaseData {

	public UpgradeData(String loginAccount, String username, String passwd, String email, String time, String sign, String type) {
		super(createJson("loginAccount", loginAccount, LOGINNAME, username, LOGINPWD, passwd, EMAIL, email, TIMESTAMP, time, SIGN, sign, "type", type));
	}
}
