package com.aldatia.auth.util;

/**
 * What a QR scan returned. A scan that was cancelled gives an empty result (all null).
 */
public class NPQRCodeResult {

	private final String contents;
	private final String formatName;
	private final byte[] rawBytes;
	private final Integer orientation;
	private final String errorCorrectionLevel;
	private final String imagePath;

	public NPQRCodeResult() {
		this(null, null, null, null, null, null);
	}

	public NPQRCodeResult(String contents, String formatName, byte[] rawBytes, Integer orientation,
			String errorCorrectionLevel, String imagePath) {
		this.contents = contents;
		this.formatName = formatName;
		this.rawBytes = rawBytes;
		this.orientation = orientation;
		this.errorCorrectionLevel = errorCorrectionLevel;
		this.imagePath = imagePath;
	}

	/**
	 * The scanned text, or null when nothing was scanned.
	 */
	public String getContents() {
		return contents;
	}
}
