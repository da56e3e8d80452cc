package com.aldatia.auth.util;

import android.os.Bundle;

/**
 * Holds the last service-listener result sent while no listener was set, so it can be replayed.
 */
public class NPUserData {
	public static String ListenerState = "";
	public static int ListenerCode = 0;
	public static String ListenerMessage = "";
	public static Bundle ListenerBundle = null;
}
