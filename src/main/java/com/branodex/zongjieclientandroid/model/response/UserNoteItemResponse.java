/*
 * Response carrying one TaskPeriod, which Gson parses from the JSON data field.
 */
package com.branodex.zongjieclientandroid.model.response;

import com.google.gson.annotations.SerializedName;
import com.branodex.zongjieclientandroid.model.TaskPeriod;

public class UserNoteItemResponse extends BaseResponse {

    @SerializedName("data")
    public TaskPeriod data;
}
