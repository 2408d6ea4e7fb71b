/*
 * Envelope carrying a list of Message in data; getData returns null when the answer has no data
 * field.
 */
package com.branodex.zongjieclientandroid.model.response;

import com.branodex.zongjieclientandroid.model.Message;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MessageResponse extends BaseResponse {

    @SerializedName("data")
    private List<Message> data;

    public List<Message> getData() {
        return data;
    }
}
