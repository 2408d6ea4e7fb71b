/*
 * Envelope carrying a list of Area in data; getData returns null when the answer has no data
 * field.
 */
package com.branodex.zongjieclientandroid.model.response;

import com.branodex.zongjieclientandroid.model.Area;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AreaResponse extends BaseResponse {

    @SerializedName("data")
    private List<Area> data;

    public List<Area> getData() {
        return data;
    }
}
