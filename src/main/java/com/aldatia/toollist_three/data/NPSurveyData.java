package com.aldatia.toollist_three.data;

import android.view.View;
import android.widget.ImageView;

/**
 * One survey banner: its picture URL, the link it opens and how (LinkType), the pre-registration
 * app it may name, plus the views that show it in a pager or list.
 */
public class NPSurveyData {
    private int index;
    private String bannerUrl = "";
    private String webViewUrl = "";
    private int linkType;
    private String preAppID = "";
    private ImageView imageView;
    private View dotView;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public String getWebViewUrl() {
        return webViewUrl;
    }

    public void setWebViewUrl(String webViewUrl) {
        this.webViewUrl = webViewUrl;
    }

    public int getLinkType() {
        return linkType;
    }

    public void setLinkType(int linkType) {
        this.linkType = linkType;
    }

    public String getPreAppID() {
        return preAppID;
    }

    public void setPreAppID(String preAppID) {
        this.preAppID = preAppID;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    public View getDotView() {
        return dotView;
    }

    public void setDotView(View dotView) {
        this.dotView = dotView;
    }
}
