package com.sylavik.sdk.data;

/**
 * The fields of the "getActivity.do" request (the invite levels already claimed).
 */
@SuppressWarnings("serial")
public class CheckAwardData extends BaseData {

	public CheckAwardData(String userId, String sign, String timeStamp) {
		super(createJson(USERID, userId, SIGN, sign, TIMESTAMP, timeStamp));
	}
}
