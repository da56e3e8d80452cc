package com.sylavik.sdk.data;

/**
 * The fields of the "installInfo" request (where the install came from).
 */
@SuppressWarnings("serial")
public class OriginAdData extends BaseData {

	public OriginAdData(String referrer, int deeplink, String loginAccount, int isFirst, String timeStamp, String sign) {
		super(createJson(REFERER, referrer, "deeplink", deeplink, "loginAccount", loginAccount, "isFirst", isFirst, TIMESTAMP, timeStamp, SIGN, sign));
	}
}
