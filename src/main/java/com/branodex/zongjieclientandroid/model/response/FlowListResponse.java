/*
 * Response whose JSON data array Gson parses into a list of FlowListInfo entries.
 */
package com.branodex.zongjieclientandroid.model.response;

import com.google.gson.annotations.SerializedName;
import com.branodex.zongjieclientandroid.model.FlowListInfo;

import java.util.List;

public class FlowListResponse extends BaseResponse {

    @SerializedName("data")
    public List<FlowListInfo> data;
}
