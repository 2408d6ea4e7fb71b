/*
 * Response carrying one ZJMineItemModel, which Gson parses from the JSON data field.
 */
package com.branodex.zongjieclientandroid.model.response;

import com.google.gson.annotations.SerializedName;
import com.branodex.zongjieclientandroid.model.ZJMineItemModel;

public class ZJMineConfigResponse extends BaseResponse {

    @SerializedName("data")
    public ZJMineItemModel data;
}
