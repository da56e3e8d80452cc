package com.elrotec.kzqy;

/**
 * A notification server's answer.
 */
public class HttpResponse {
	private final String content;

	public HttpResponse(String content) {
		this.content = content;
	}

	/** the body as text */
	public String getContent() {
		return content;
	}
}
