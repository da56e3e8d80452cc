package com.aldatia.auth.util;

import com.aldatia.toollist_three.tool.OnToollistVIPListener;
import com.aldatia.toollist_three.view.NPPreRegistrationPage;

/**
 * Game values the tool list reads: set through NPPlayGameSDK.setToolList and
 * setToollistVIPListener.
 */
public class NPGameInfo {
	public static String serverid = "";
	public static String roleid = "";
	public static int startY = 0;
	public static int Country = 0;
	public static OnToollistVIPListener toollistVIPListener = null;
	public static NPPreRegistrationPage.OnPreRegListener toollistPreListener = null;
}
