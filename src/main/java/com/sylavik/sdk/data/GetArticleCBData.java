/*
 * Gson model for an article list reply: the code, message and "list" keys map onto the fields by
 * serialized name, and toString joins the articles with "&&&&&" for logging.
 */
package com.sylavik.sdk.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetArticleCBData {

	@SerializedName("code")
	private int code;

	@SerializedName("message")
	private String message;

	@SerializedName("list")
	private List<Article> articleList;

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public List<Article> getArticleList() {
		return articleList;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		if(articleList != null) for(Article article: articleList) {
			sb.append(article).append("&&&&&");
		}
		return "GetArticleCBData [code=" + code + ", articleList="
				+ sb.toString() + "]";
	}
}
