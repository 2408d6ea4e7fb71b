package com.branodex.zongjieclientandroid.model.response;

import com.google.gson.annotations.SerializedName;

/**
 * Envelope of every answer: code 0 is success, 1 an expired token.
 */
public class BaseResponse {

    @SerializedName("code")
    private int code;

    @SerializedName("message")
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
