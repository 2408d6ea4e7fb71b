package com.branodex.zongjieclientandroid.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one wrong-question note. Pictures are comma lists of upload keys or URLs, sizes
 * comma lists of "width||height" in the same order.
 */
public class ErrorItem {
    @SerializedName("noteId")
    public int noteId;
    @SerializedName("tagId")
    public int tagId;
    @SerializedName("tagContent")
    public String tagContent;
    @SerializedName("contentPic")
    public String contentPic;
    @SerializedName("answerPic")
    public String answerPic;
    @SerializedName("contentText")
    public String contentText;
    @SerializedName("contentSize")
    public String contentSize;
    @SerializedName("answerSize")
    public String answerSize;
    @SerializedName("rightTimes")
    public int rightTimes;
    @SerializedName("wrongTimes")
    public int wrongTimes;

    /**
     * Local only: the "add" placeholder row.
     */
    public boolean isAdd;
    /**
     * Local self-marking: -1 not marked yet, 0 wrong, 1 right. The initializer survives Gson.
     */
    public int judgeRet = -1;
}
