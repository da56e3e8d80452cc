/*
 * Holds one gift article as Gson reads it; the SerializedName keys match the JSON fields, and only
 * getters and toString read them.
 */
package com.sylavik.sdk.data;

import com.google.gson.annotations.SerializedName;

/**
 * A gift article a player can give to friends.
 */
public class Article {

	@SerializedName("articleId")
	private String articleId;

	@SerializedName("articleName")
	private String articleName;

	public String getArticleId() {
		return articleId;
	}

	public String getArticleName() {
		return articleName;
	}

	@Override
	public String toString() {
		return "Article [articleId=" + articleId + ", articleName=" + articleName + "]";
	}
}
