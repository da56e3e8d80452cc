/*
 * Gson model for a paged award reply, mapping code, message, totalPages, totalReconds and the
 * "list" array by serialized name; the key "totalReconds" must match the JSON spelling exactly for
 * the count to fill.
 */
package com.sylavik.sdk.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetAwardCBData {

	@SerializedName("code")
	private int code;

	@SerializedName("message")
	private String message;

	@SerializedName("totalPages")
	private int totalPages;

	@SerializedName("totalReconds")
	private int totalReconds;

	@SerializedName("list")
	private List<Award> awardList;

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public int getTotalPages() {
		return totalPages;
	}

	public int getTotalReconds() {
		return totalReconds;
	}

	public List<Award> getAwardList() {
		return awardList;
	}

	@Override
	public String toString() {
		// A null list prints as empty; each award is followed by "&&&&&", so two awards give
		// "a&&&&&b&&&&&".
		StringBuffer sb = new StringBuffer();
		if (awardList != null) {
			for(Award award: awardList) {
				sb.append(award).append("&&&&&");
			}
		}
		return "GetAwardCBData [code=" + code + ", totalPages=" + totalPages
				+ ", totalReconds=" + totalReconds + ", awardList="
				+ sb + "]";
	}

}
