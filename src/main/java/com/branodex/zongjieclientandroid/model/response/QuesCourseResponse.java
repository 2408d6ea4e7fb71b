/*
 * Response whose JSON data array Gson parses into a list of ErrorCourse entries.
 */
package com.branodex.zongjieclientandroid.model.response;

import com.google.gson.annotations.SerializedName;
import com.branodex.zongjieclientandroid.model.ErrorCourse;

import java.util.List;

public class QuesCourseResponse extends BaseResponse{

    @SerializedName("data")
    public List<ErrorCourse> data;

}
