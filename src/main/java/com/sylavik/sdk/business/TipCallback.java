package com.sylavik.sdk.business;

/**
 * The game notice, as the notice service answers it (read by Gson).
 */
public class TipCallback {
	private String result;
	private String title;
	private String content;
	private String leftBtnText;
	private String rightBtnText;
	private boolean marketUrl;
	private String url;

	public String getResult() {
		return result;
	}

	public String getTitle() {
		return title;
	}

	/** HTML */
	public String getContent() {
		return content;
	}

	public String getLeftBtnText() {
		return leftBtnText;
	}

	public String getRightBtnText() {
		return rightBtnText;
	}

	/** true: the right button opens the app's store page */
	public boolean isMarketUrl() {
		return marketUrl;
	}

	public String getUrl() {
		return url;
	}

	@Override
	public String toString() {
		return "TipCallback [result=" + result + ", title=" + title + ", content=" + content
				+ ", leftBtnText=" + leftBtnText + ", rightBtnText=" + rightBtnText
				+ ", marketUrl=" + marketUrl + ", url=" + url + "]";
	}
}
