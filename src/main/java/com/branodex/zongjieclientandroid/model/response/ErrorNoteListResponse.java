/*
 * Response whose JSON data array Gson parses into a list of ErrorItem entries.
 */
package com.branodex.zongjieclientandroid.model.response;

import com.google.gson.annotations.SerializedName;
import com.branodex.zongjieclientandroid.model.ErrorItem;

import java.util.List;

public class ErrorNoteListResponse extends BaseResponse {

    @SerializedName("data")
    public List<ErrorItem> data;
}
