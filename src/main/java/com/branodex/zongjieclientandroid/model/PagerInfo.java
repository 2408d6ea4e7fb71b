/*
 * Maps a JSON object with class and paper ids, a paper name and a date kept as text.
 */
package com.branodex.zongjieclientandroid.model;

import com.google.gson.annotations.SerializedName;

public class PagerInfo {
    @SerializedName("classId")
    public Integer classId;
    @SerializedName("date")
    public String date;
    @SerializedName("paperId")
    public Integer paperId;
    @SerializedName("paperName")
    public String paperName;
}
