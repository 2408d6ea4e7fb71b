/*
 * Response whose JSON data array Gson parses into a list of Task entries.
 */
package com.branodex.zongjieclientandroid.model.response;

import com.google.gson.annotations.SerializedName;
import com.branodex.zongjieclientandroid.model.Task;

import java.util.List;

public class UserNoteDetailListResponse extends BaseResponse {

    @SerializedName("data")
    public List<Task> data;
}
