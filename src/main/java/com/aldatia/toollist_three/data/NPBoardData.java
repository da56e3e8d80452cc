/*
 * Holds one board entry as a mutable bean with three int values (index, sort order and new-post
 * value) and five strings (title, type, URL, log date and content). The strings start as an empty
 * string rather than null, so each getter returns "" until its setter runs. The int fields read 0
 * until set. Setters store whatever they receive, null included, with no checks.
 */
package com.aldatia.toollist_three.data;

public class NPBoardData {
    private int boardIndex;
    private int boardSort;
    private int boardNewPost;
    private String boardTitle = "";
    private String boardType = "";
    private String boardUrl = "";
    /**
     * Backs getLogDate and setLogDate; the field name differs from the accessor naming but holds
     * the same value.
     */
    private String LogDate = "";
    private String content = "";

    public void setBoardIndex(int boardIndex) {
        this.boardIndex = boardIndex;
    }

    public void setBoardSort(int boardSort) {
        this.boardSort = boardSort;
    }

    public void setBoardNewPost(int boardNewPost) {
        this.boardNewPost = boardNewPost;
    }

    public void setBoardTitle(String boardTitle) {
        this.boardTitle = boardTitle;
    }

    public void setBoardType(String boardType) {
        this.boardType = boardType;
    }

    public void setBoardUrl(String boardUrl) {
        this.boardUrl = boardUrl;
    }

    public void setLogDate(String logDate) {
        this.LogDate = logDate;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getBoardIndex() {
        return boardIndex;
    }

    public int getBoardSort() {
        return boardSort;
    }

    public int getBoardNewPost() {
        return boardNewPost;
    }

    public String getBoardTitle() {
        return boardTitle;
    }

    public String getBoardType() {
        return boardType;
    }

    public String getBoardUrl() {
        return boardUrl;
    }

    public String getLogDate() {
        return LogDate;
    }

    public String getContent() {
        return content;
    }
}
