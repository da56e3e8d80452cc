/*
 * Holds one award as Gson reads it, with each field filled from the JSON key named in its
 * SerializedName. Only isReturn, sign and timestamp have setters, so they are the fields code may
 * change after parsing. toString prints just the id, type, message and order id.
 */
package com.sylavik.sdk.data;

import com.google.gson.annotations.SerializedName;

/**
 * An award waiting for the player: for a share (awardType 1), a gift from a friend (2, 3) or an
 * invite (4). sign and timestamp are set when an order id is fetched for claiming it.
 */
public class Award {

	@SerializedName("awardId")
	private String awardId;

	@SerializedName("awardType")
	private int awardType;

	/**
	 * An int flag; its setter lets code change it after parsing.
	 */
	@SerializedName("isReturn")
	private int isReturn;

	/**
	 * A boolean field, so Gson expects a JSON boolean here.
	 */
	@SerializedName("awardStatus")
	private boolean awardStatus;

	@SerializedName("awardMsg")
	private String awardMsg;

	@SerializedName("awardDetail")
	private String awardDetail;

	@SerializedName("orderId")
	private String orderId;

	/**
	 * Kept as a String, so a numeric amount needs parsing by whoever uses it.
	 */
	@SerializedName("stone")
	private String stone;

	@SerializedName("giverFbuserName")
	private String giverFbuserName;

	@SerializedName("giverFbuserId")
	private String giverFbuserId;

	@SerializedName("createTime")
	private String createTime;

	@SerializedName("sign")
	private String sign;

	@SerializedName("timestamp")
	private String timestamp;

	public String getAwardId() {
		return awardId;
	}

	public int getAwardType() {
		return awardType;
	}

	public int getIsReturn() {
		return isReturn;
	}

	public void setIsReturn(int isReturn) {
		this.isReturn = isReturn;
	}

	public boolean isAwardStatus() {
		return awardStatus;
	}

	public String getAwardMsg() {
		return awardMsg;
	}

	public String getAwardDetail() {
		return awardDetail;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getStone() {
		return stone;
	}

	public String getGiverFbuserName() {
		return giverFbuserName;
	}

	public String getGiverFbuserId() {
		return giverFbuserId;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	@Override
	public String toString() {
		// The giver, stone, detail, time and signature fields are left out of this text.
		return "Award [awardId=" + awardId + ", awardType=" + awardType + ", awardMsg=" + awardMsg
				+ ", orderId=" + orderId + "]";
	}
}
