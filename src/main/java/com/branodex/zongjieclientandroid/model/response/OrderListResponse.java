/*
 * Response whose JSON data array Gson parses into a list of Order entries.
 */
package com.branodex.zongjieclientandroid.model.response;

import com.google.gson.annotations.SerializedName;
import com.branodex.zongjieclientandroid.model.Order;

import java.util.List;

public class OrderListResponse extends BaseResponse {

    @SerializedName("data")
    public List<Order> data;
}
