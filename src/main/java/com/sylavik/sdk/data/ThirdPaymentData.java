package com.sylavik.sdk.data;

/**
 * The fields of the "ismobileopen" request (is the third-party payment page on for this role level).
 */
@SuppressWarnings("serial")
public class ThirdPaymentData extends BaseData {

	public ThirdPaymentData(String roleLevel, String time) {
		super(createJson(ROLELEVEL, roleLevel, TIMESTAMP, time));
	}
}
