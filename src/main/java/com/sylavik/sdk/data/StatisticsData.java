package com.sylavik.sdk.data;

/**
 * The fields of the "addServer" request (the game server the player entered).
 */
@SuppressWarnings("serial")
public class StatisticsData extends BaseData {

	public StatisticsData(String loginAccount, String serverCode, String time, String sign) {
		super(createJson("loginAccount", loginAccount, "serverCode", serverCode, TIMESTAMP, time, SIGN, sign));
	}
}
