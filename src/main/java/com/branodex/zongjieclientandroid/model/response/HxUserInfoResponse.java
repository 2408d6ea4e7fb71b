/*
 * Response whose JSON data array Gson parses into a list of HxUserInfo entries.
 */
package com.branodex.zongjieclientandroid.model.response;

import com.google.gson.annotations.SerializedName;
import com.branodex.zongjieclientandroid.model.HxUserInfo;

import java.util.List;

public class HxUserInfoResponse extends BaseResponse{

    @SerializedName("data")
    public List<HxUserInfo> data;
}
