/*
 * Response carrying one NoteShareData, which Gson parses from the JSON data field.
 */
package com.branodex.zongjieclientandroid.model.response;

import com.google.gson.annotations.SerializedName;
import com.branodex.zongjieclientandroid.model.NoteShareData;

public class NoteShareDataResponse extends BaseResponse {

    @SerializedName("data")
    public NoteShareData data;

}
