/*
 * Response whose JSON data array Gson parses into a list of ExpressInfo entries.
 */
package com.branodex.zongjieclientandroid.model.response;

import com.google.gson.annotations.SerializedName;
import com.branodex.zongjieclientandroid.model.ExpressInfo;

import java.util.List;

public class ExpressInfoResponse extends BaseResponse {

    @SerializedName("data")
    public List<ExpressInfo> data;
}
