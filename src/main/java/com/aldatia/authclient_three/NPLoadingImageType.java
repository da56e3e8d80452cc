package com.aldatia.authclient_three;

/**
 * Image types handed to AsyncImageLoader for tool-list bookmarks: 0 is the released picture
 * (PicUrlRelease), 1 the pressed one (PicUrlPressed).
 */
public enum NPLoadingImageType {
	TOOLLIST_BOOKMARK1(0),
	TOOLLIST_BOOKMARK2(1);

	private final int intValue;

	private NPLoadingImageType(int value) {
		intValue = value;
	}

	/**
	 * Returns the type with this code, or null for an unknown code.
	 */
	public static NPLoadingImageType valueOf(int value) {
		for (NPLoadingImageType type : values()) {
			if (type.intValue == value) {
				return type;
			}
		}
		return null;
	}
}
