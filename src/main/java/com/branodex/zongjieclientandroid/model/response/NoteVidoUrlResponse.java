/*
 * Response carrying one ErrorVideo, which Gson parses from the JSON data field.
 */
package com.branodex.zongjieclientandroid.model.response;

import com.google.gson.annotations.SerializedName;
import com.branodex.zongjieclientandroid.model.ErrorVideo;

public class NoteVidoUrlResponse extends BaseResponse{

    @SerializedName("data")
    public ErrorVideo data;
}
