/*
 * Envelope whose data is a single int, so a missing data field reads as 0 unread.
 */
package com.branodex.zongjieclientandroid.model.response;

import com.google.gson.annotations.SerializedName;

public class MsgUnReadResponse extends BaseResponse {

    /**
     * Number of unread messages.
     */
    @SerializedName("data")
    private int data;

    public int getData() {
        return data;
    }
}
