package com.sylavik.sdk.data;

/**
 * A Facebook friend on the invite screen of FriendListActivityFragment.
 */
public class User {
	private final String id;
	private final String name;
	private final String pUrl;

	public User(String id, String name, String pUrl) {
		this.id = id;
		this.name = name;
		this.pUrl = pUrl;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/** the picture's address */
	public String getPUrl() {
		return pUrl;
	}
}
