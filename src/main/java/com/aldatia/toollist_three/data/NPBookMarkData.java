/*
 * A mutable holder filled field by field through setters. Strings start as "", ints as 0 and the
 * four Bitmaps as null. The id, object, status, memo and log date fields have setters but no
 * getters, so this class only stores them. Two picture URLs (released and pressed) sit beside four
 * bitmaps: the touched and select-touched states have no URL field of their own.
 */
package com.aldatia.toollist_three.data;

import android.graphics.Bitmap;

/**
 * One tool-list bookmark (tab) as the bookmark service describes it: its type ("Banner", "9sGroup",
 * "Account", "9sCs", "VIP", "Notice", "Official", ...), title, memo, log date, web page, and the
 * tab pictures for its released, pressed and touched states.
 */
public class NPBookMarkData {
    /**
     * The name stands as given; it has no getter here.
     */
    private int bookmarkObj;
    private int bookmarkID;
    /**
     * The "" defaults let the getters return a usable string until a setter passes null.
     */
    private String bookmarkTitle = "";
    private int bookmarkStatus;
    private String bookmarkMemo = "";
    private String bookmarkLogdate = "";
    private String bookmarkType = "";
    private String bookmarkWebViewUrl = "";
    /**
     * These URLs are the sources the matching release and pressed bitmaps are filled from
     * elsewhere. The class itself downloads nothing.
     */
    private String bookmarkPicUrlRelease = "";
    private String bookmarkPicUrlPressed = "";
    /**
     * These stay null until someone sets them, so readers must handle a bookmark whose pictures
     * are not loaded yet.
     */
    private Bitmap bookmarkBitmapRelease;
    private Bitmap bookmarkBitmapPressed;
    /**
     * Has no URL field here; whoever sets it supplies the picture.
     */
    private Bitmap bookmarkBitmapTouched;
    private Bitmap bookmarkBitmapSelectTouched;

    public void setBookmarkObj(int bookmarkObj) {
        this.bookmarkObj = bookmarkObj;
    }

    public void setBookmarkID(int bookmarkID) {
        this.bookmarkID = bookmarkID;
    }

    public void setBookmarkTitle(String bookmarkTitle) {
        this.bookmarkTitle = bookmarkTitle;
    }

    public String getBookmarkTitle() {
        return bookmarkTitle;
    }

    public void setBookmarkStatus(int bookmarkStatus) {
        this.bookmarkStatus = bookmarkStatus;
    }

    public void setBookmarkMemo(String bookmarkMemo) {
        this.bookmarkMemo = bookmarkMemo;
    }

    public void setBookmarkLogdate(String bookmarkLogdate) {
        this.bookmarkLogdate = bookmarkLogdate;
    }

    public void setBookmarkType(String bookmarkType) {
        this.bookmarkType = bookmarkType;
    }

    public String getBookmarkType() {
        return bookmarkType;
    }

    public void setBookmarkWebViewUrl(String bookmarkWebViewUrl) {
        this.bookmarkWebViewUrl = bookmarkWebViewUrl;
    }

    public String getBookmarkWebViewUrl() {
        return bookmarkWebViewUrl;
    }

    public void setBookmarkPicUrlRelease(String bookmarkPicUrlRelease) {
        this.bookmarkPicUrlRelease = bookmarkPicUrlRelease;
    }

    public String getBookmarkPicUrlRelease() {
        return bookmarkPicUrlRelease;
    }

    public void setBookmarkPicUrlPressed(String bookmarkPicUrlPressed) {
        this.bookmarkPicUrlPressed = bookmarkPicUrlPressed;
    }

    public String getBookmarkPicUrlPressed() {
        return bookmarkPicUrlPressed;
    }

    public void setBookmarkBitmapRelease(Bitmap bookmarkBitmapRelease) {
        this.bookmarkBitmapRelease = bookmarkBitmapRelease;
    }

    public Bitmap getBookmarkBitmapRelease() {
        return bookmarkBitmapRelease;
    }

    public void setBookmarkBitmapPressed(Bitmap bookmarkBitmapPressed) {
        this.bookmarkBitmapPressed = bookmarkBitmapPressed;
    }

    public Bitmap getBookmarkBitmapPressed() {
        return bookmarkBitmapPressed;
    }

    public void setBookmarkBitmapTouched(Bitmap bookmarkBitmapTouched) {
        this.bookmarkBitmapTouched = bookmarkBitmapTouched;
    }

    public Bitmap getBookmarkBitmapTouched() {
        return bookmarkBitmapTouched;
    }

    public void setBookmarkBitmapSelectTouched(Bitmap bookmarkBitmapSelectTouched) {
        this.bookmarkBitmapSelectTouched = bookmarkBitmapSelectTouched;
    }

    public Bitmap getBookmarkBitmapSelectTouched() {
        return bookmarkBitmapSelectTouched;
    }
}
