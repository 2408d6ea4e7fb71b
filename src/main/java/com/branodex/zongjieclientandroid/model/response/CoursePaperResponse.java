/*
 * Response whose JSON data array Gson parses into a list of PagerInfo entries.
 */
package com.branodex.zongjieclientandroid.model.response;

import com.google.gson.annotations.SerializedName;
import com.branodex.zongjieclientandroid.model.PagerInfo;

import java.util.List;

public class CoursePaperResponse extends BaseResponse {

    @SerializedName("data")
    public List<PagerInfo> data;

}
