/*
 * Response whose data field is a plain string from the JSON.
 */
package com.branodex.zongjieclientandroid.model.response;

import com.google.gson.annotations.SerializedName;

public class ErrorWordByIdResponse extends BaseResponse {

    @SerializedName("data")
    public String data;
}
