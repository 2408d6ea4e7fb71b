/*
 * Maps a JSON object of class, course, period and product ids with titles through Gson;
 * liveCourseId is a String, while the other ids are boxed and stay null when absent.
 */
package com.branodex.zongjieclientandroid.model;

import com.google.gson.annotations.SerializedName;

public class LiveEntity {
    @SerializedName("classId")
    public Integer classId;
    @SerializedName("classTitle")
    public String classTitle;
    @SerializedName("courseId")
    public Integer courseId;
    @SerializedName("liveCourseId")
    public String liveCourseId;
    @SerializedName("periodId")
    public Integer periodId;
    @SerializedName("periodTitle")
    public String periodTitle;
    @SerializedName("productId")
    public Integer productId;
}
