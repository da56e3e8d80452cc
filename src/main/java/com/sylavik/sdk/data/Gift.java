package com.sylavik.sdk.data;

import com.google.gson.annotations.SerializedName;

/**
 * An invite gift level: the gift and the number of invited friends it needs.
 */
public class Gift {

	@SerializedName("friendNum")
	private String friendNum;

	@SerializedName("giftName")
	private String giftName;

	public String getFriendNum() {
		return friendNum;
	}

	public String getGiftName() {
		return giftName;
	}

	@Override
	public String toString() {
		return "Gift [friendNum=" + friendNum + ", giftName=" + giftName + "]";
	}
}
