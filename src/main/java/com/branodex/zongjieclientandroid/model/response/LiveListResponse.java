/*
 * Response whose JSON data array Gson parses into a list of LiveEntity entries.
 */
package com.branodex.zongjieclientandroid.model.response;

import com.google.gson.annotations.SerializedName;
import com.branodex.zongjieclientandroid.model.LiveEntity;

import java.util.List;

public class LiveListResponse extends BaseResponse {

    @SerializedName("data")
    public List<LiveEntity> data;
}
