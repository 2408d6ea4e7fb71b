package com.branodex.zongjieclientandroid.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model for a subject of the wrong-question notebook.
 */
public class ErrorCourse {
    // int, not Integer: it goes through putExtra/getIntExtra.
    @SerializedName("courseId")
    public int courseId;
    @SerializedName("courseName")
    public String courseName;
    @SerializedName("imagUrl")
    public String imagUrl;
}
