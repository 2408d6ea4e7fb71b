/*
 * Response carrying one Product, which Gson parses from the JSON data field.
 */
package com.branodex.zongjieclientandroid.model.response;

import com.google.gson.annotations.SerializedName;
import com.branodex.zongjieclientandroid.model.Product;

public class ProductDetailResponse extends BaseResponse {

    @SerializedName("data")
    public Product data;
}
