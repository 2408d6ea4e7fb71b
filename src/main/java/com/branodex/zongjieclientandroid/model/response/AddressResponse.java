/*
 * Envelope carrying a list of Address in data; getData returns null when the answer has no data
 * field.
 */
package com.branodex.zongjieclientandroid.model.response;

import com.branodex.zongjieclientandroid.model.Address;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AddressResponse extends BaseResponse {

    @SerializedName("data")
    private List<Address> data;

    public List<Address> getData() {
        return data;
    }
}
