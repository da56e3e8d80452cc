/*
 * Writes each digest byte as two characters into an array twice the digest's length, so the
 * 16-byte MD5 becomes 32 characters; a missing algorithm or charset becomes an
 * IllegalStateException.
 */
package com.sylavik.sdk.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a text (its UTF-8 bytes), as upper-case hex; CommonUtil.getMd5Str lower-cases it.
 */
public class MD5Util {
	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	/** "" for null. */
	public static String getMd5(String str) {
		if (str == null) {
			return "";
		}
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			char[] out = new char[digest.length * 2];
			for (int i = 0; i < digest.length; i++) {
				// Masking with 0x0f after the shift drops the sign extension of a negative byte:
				// 0xAB gives HEX[10] 'A', then HEX[11] 'B'.
				out[i * 2] = HEX[(digest[i] >> 4) & 0x0f];
				out[i * 2 + 1] = HEX[digest[i] & 0x0f];
			}
			return new String(out);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
