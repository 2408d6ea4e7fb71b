package com.branodex.zongjieclientandroid.model.response;

import com.google.gson.annotations.SerializedName;

public class LoginResponse extends BaseResponse {

    @SerializedName("data")
    public Data data;

    public static class Data {

        @SerializedName("token")
        public String token;

        /**
         * Chat user id; empty until the chat account is registered.
         */
        @SerializedName("hxId")
        public String hxId;
    }
}
