/*
 * Response carrying one ErrorItem, which Gson parses from the JSON data field.
 */
package com.branodex.zongjieclientandroid.model.response;

import com.google.gson.annotations.SerializedName;
import com.branodex.zongjieclientandroid.model.ErrorItem;

public class ErrorNoteDetailResponse extends BaseResponse {

    @SerializedName("data")
    public ErrorItem data;
}
