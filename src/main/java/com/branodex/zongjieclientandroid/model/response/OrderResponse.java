/*
 * Response carrying a single Order parsed from the JSON data field.
 */
package com.branodex.zongjieclientandroid.model.response;

import com.google.gson.annotations.SerializedName;
import com.branodex.zongjieclientandroid.model.Order;

public class OrderResponse extends BaseResponse {

    @SerializedName("data")
    public Order data;
}
