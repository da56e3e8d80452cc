package com.elrotec.kzqy;

/**
 * The notification server's addresses.
 */
public class StringUtil {

	/**
	 * Where a player's notification state is synchronised: flag 0 asks when to ask next, another
	 * flag asks for the notification of that flag.
	 */
	public static String SynPlayerInfoUrl(String address, int port, long rid, int flag) {
		return "http://" + address + ":" + port + "/SynPlayerInfo?rid=" + rid + "&flag=" + flag;
	}
}
