/*
 * Response whose data is an ordered list of string pairs; Gson maps each pair from the JSON key
 * and value fields.
 */
package com.branodex.zongjieclientandroid.model.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 订单流转详情
 */

public class FlowDetailResponse extends BaseResponse {

    @SerializedName("data")
    public ArrayList<KeyValue> data;

    public static class KeyValue {

        @SerializedName("key")
        public String key;

        @SerializedName("value")
        public String value;
    }
}
