/*
 * Response whose data field is a single string read from the JSON.
 */
package com.branodex.zongjieclientandroid.model.response;

import com.google.gson.annotations.SerializedName;

public class StartPicResponse extends BaseResponse{

    @SerializedName("data")
    public String data;
}
