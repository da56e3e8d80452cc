package com.sylavik.sdk.utils;

import java.util.regex.Pattern;

/**
 * Checks of what the user typed.
 */
public class StringVerifyUtil {
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	/** true for null, "" and blanks only. */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	public static boolean isEmail(String str) {
		return str != null && EMAIL.matcher(str.trim()).matches();
	}

	/** true when the password is not empty and its confirmation is the same. */
	public static boolean isPasswdLegal(String passwd, String confirm) {
		return isNotEmpty(passwd) && passwd.equals(confirm);
	}
}
