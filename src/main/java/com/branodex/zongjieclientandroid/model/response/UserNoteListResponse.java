/*
 * Response whose JSON data array Gson parses into a list of TaskPeriod entries.
 */
package com.branodex.zongjieclientandroid.model.response;

import com.google.gson.annotations.SerializedName;
import com.branodex.zongjieclientandroid.model.TaskPeriod;

import java.util.List;

public class UserNoteListResponse extends BaseResponse {

    @SerializedName("data")
    public List<TaskPeriod> data;
}
