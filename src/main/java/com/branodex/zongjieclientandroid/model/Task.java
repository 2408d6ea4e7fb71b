/*
 * Maps one JSON task record through Gson: its ids and type, the submitted text and picture, a
 * status, and a teacher comment with text, picture, voice and voice length. Every numeric field is
 * a primitive int, so a missing key reads as 0 rather than null.
 */
package com.branodex.zongjieclientandroid.model;

import com.google.gson.annotations.SerializedName;

public class Task {
    @SerializedName("id")
    public int id;
    @SerializedName("userId")
    public int userId;
    @SerializedName("productId")
    public int productId;
    @SerializedName("courseId")
    public int courseId;
    @SerializedName("type")
    public int type;
    @SerializedName("groupChatId")
    public String groupChatId;
    @SerializedName("contentText")
    public String contentText;
    @SerializedName("contentPic")
    public String contentPic;
    @SerializedName("submitTime")
    public String submitTime;
    @SerializedName("status")
    public int status;
    @SerializedName("commentText")
    public String commentText;
    @SerializedName("commentTeacherId")
    public int commentTeacherId;
    @SerializedName("commentPic")
    public String commentPic;
    @SerializedName("commentVoice")
    public String commentVoice;
    @SerializedName("commentVoiceLength")
    public int commentVoiceLength;
    @SerializedName("commentTime")
    public String commentTime;
    @SerializedName("mark")
    public int mark;
    @SerializedName("periodId")
    public int periodId;
    @SerializedName("periodTitle")
    public String periodTitle;

    public TeacherInfo teacherInfo;

}
