/*
 * Holds one VIP item; strings default to "", the sort order to 0.
 */
package com.aldatia.toollist_three.data;

/**
 * One VIP news item: its HTML message, start time and sort order.
 */
public class NPVIPData {
    private String vipMessage = "";
    private String vipStartTime = "";
    private int vipSort;

    public String getVIPMessage() {
        return vipMessage;
    }

    public void setVIPMessage(String vipMessage) {
        this.vipMessage = vipMessage;
    }

    public String getVIPStartTime() {
        return vipStartTime;
    }

    public void setVIPStartTime(String vipStartTime) {
        this.vipStartTime = vipStartTime;
    }

    /**
     * Has a setter only, so this class never reads the sort order back.
     */
    public void setVIPSort(int vipSort) {
        this.vipSort = vipSort;
    }
}
