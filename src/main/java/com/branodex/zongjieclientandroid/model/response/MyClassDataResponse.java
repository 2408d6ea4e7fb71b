/*
 * Response whose JSON data array Gson parses into a list of ClassData entries.
 */
package com.branodex.zongjieclientandroid.model.response;

import com.google.gson.annotations.SerializedName;
import com.branodex.zongjieclientandroid.model.ClassData;

import java.util.List;

public class MyClassDataResponse extends BaseResponse {

    @SerializedName("data")
    public List<ClassData> data;
}
