/*
 * Maps a JSON period record through Gson: period, product and course ids, a status, an end time
 * kept as text, a closed flag, and homework and answer text and pictures. Primitive fields read 0
 * or false when their key is missing.
 */
package com.branodex.zongjieclientandroid.model;

import com.google.gson.annotations.SerializedName;

public class TaskPeriod {

    @SerializedName("periodId")
    public int periodId;
    @SerializedName("status")
    public int status;
    @SerializedName("periodTitle")
    public String periodTitle;
    @SerializedName("productId")
    public int productId;
    @SerializedName("courseId")
    public int courseId;
    @SerializedName("endTime")
    public String endTime;
    @SerializedName("closed")
    public boolean closed;
    @SerializedName("homeworkText")
    public String homeworkText;
    @SerializedName("homeworkPic")
    public String homeworkPic;
    @SerializedName("answerText")
    public String answerText;
    @SerializedName("answerPic")
    public String answerPic;

}
