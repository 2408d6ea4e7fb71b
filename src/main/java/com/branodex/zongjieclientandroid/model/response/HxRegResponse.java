/*
 * Response whose string data is the chat id that UserModel's regHx passes on.
 */
package com.branodex.zongjieclientandroid.model.response;

import com.google.gson.annotations.SerializedName;

public class HxRegResponse extends BaseResponse{

    @SerializedName("data")
    public String data;
}
