package com.sylavik.sdk.data;

/**
 * A Facebook friend in the invite and gift lists.
 */
public class Friend {
	private final String tempId;
	private final String fbId;
	private final String name;
	private final String picture;

	/**
	 * @param tempId the token that addresses an app request to a friend who has not played yet
	 * @param fbId the friend's Facebook id
	 */
	public Friend(String tempId, String fbId, String name, String picture) {
		this.tempId = tempId;
		this.fbId = fbId;
		this.name = name;
		this.picture = picture;
	}

	public String getTempId() {
		return tempId;
	}

	public String getFbId() {
		return fbId;
	}

	public String getName() {
		return name;
	}

	public String getPicture() {
		return picture;
	}
}
