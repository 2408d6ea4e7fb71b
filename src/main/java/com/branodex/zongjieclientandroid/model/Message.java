package com.branodex.zongjieclientandroid.model;

/**
 * Gson model for one inbox message. transmessage is a JSON string naming what to open; readed is
 * 0 unread, 1 read; select is a local flag for batch delete.
 */
public class Message {

    private String id;
    private String title;
    private String content;
    private String createTime;
    private String link;
    private String transmessage;
    private int readed;
    private boolean select;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getLink() {
        return link;
    }

    public String getTransmessage() {
        return transmessage;
    }

    public int getReaded() {
        return readed;
    }

    public void setReaded(int readed) {
        this.readed = readed;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
