/*
 * Response whose JSON data array Gson parses into a list of KeyPoint entries.
 */
package com.branodex.zongjieclientandroid.model.response;

import com.google.gson.annotations.SerializedName;
import com.branodex.zongjieclientandroid.model.KeyPoint;

import java.util.List;

public class QuesKeyPointResponse extends BaseResponse{

    @SerializedName("data")
    public List<KeyPoint> data;
}
