/*
 * Response carrying a single MyClassV3Entity, which Gson parses from the JSON data field.
 */
package com.branodex.zongjieclientandroid.model.response;

import com.google.gson.annotations.SerializedName;
import com.branodex.zongjieclientandroid.model.MyClassV3Entity;

public class MyClassV3Response extends BaseResponse {

    @SerializedName("data")
    public MyClassV3Entity data;
}
