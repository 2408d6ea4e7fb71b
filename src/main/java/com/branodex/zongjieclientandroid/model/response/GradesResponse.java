/*
 * Response whose JSON data array Gson parses into a list of Grade objects.
 */
package com.branodex.zongjieclientandroid.model.response;

import com.google.gson.annotations.SerializedName;
import com.branodex.zongjieclientandroid.model.Grade;

import java.util.List;

public class GradesResponse extends BaseResponse {

    @SerializedName("data")
    public List<Grade> data;

}
