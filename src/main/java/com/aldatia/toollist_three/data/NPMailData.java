package com.aldatia.toollist_three.data;

/**
 * One mailbox entry of the tool list: id, title, read flag ("0" unread, "1" read) and send date,
 * all kept as the strings the service sends.
 */
public class NPMailData {
    private String mailBoxID = "";
    private String mailTitle = "";
    private String isRead = "";
    private String sendDate = "";

    public String getMailBoxID() {
        return mailBoxID;
    }

    public void setMailBoxID(String mailBoxID) {
        this.mailBoxID = mailBoxID;
    }

    public String getMailTitle() {
        return mailTitle;
    }

    public void setMailTitle(String mailTitle) {
        this.mailTitle = mailTitle;
    }

    public String getIsRead() {
        return isRead;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }

    public String getSendDate() {
        return sendDate;
    }

    public void setSendDate(String sendDate) {
        this.sendDate = sendDate;
    }
}
