package com.sylavik.sdk.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson fills these fields from the JSON keys code, message, num (friends invited so far) and list
 * (the invite gift levels).
 */
public class GetGiftCBData {

	@SerializedName("code")
	private int code;

	@SerializedName("message")
	private String message;

	@SerializedName("num")
	private int num;

	@SerializedName("list")
	private List<Gift> giftList;

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public int getNum() {
		return num;
	}

	public List<Gift> getGiftList() {
		return giftList;
	}

	@Override
	public String toString() {
		return "GetGiftCBData [code=" + code + ", num=" + num + ", giftList=" + giftList + "]";
	}
}
