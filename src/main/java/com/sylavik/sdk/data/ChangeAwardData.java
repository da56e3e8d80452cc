package com.sylavik.sdk.data;

/**
 * The fields of the "modifyActivity.do" request (claim an invite level).
 */
@SuppressWarnings("serial")
public class ChangeAwardData extends BaseData {

	public ChangeAwardData(String userId, String sign, String timeStamp, String level) {
		super(createJson(USERID, userId, SIGN, sign, TIMESTAMP, timeStamp, "level", level));
	}
}
