package com.sylavik.sdk.business;

import org.json.JSONObject;

/**
 * What NetAsyncTask hands from its worker thread to the main thread: flag 2 when there was a
 * network (response is the server's JSON, or null when the request failed), 1 when there was none.
 */
public class UjoyResponse {
	private int flag;
	private JSONObject response;

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public JSONObject getResponse() {
		return response;
	}

	public void setResponse(JSONObject response) {
		this.response = response;
	}
}
