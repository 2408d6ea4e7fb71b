/*
 * Response whose list of ItemDetailValueModel sits in a private data field; Gson fills it by field
 * name and getData reads it.
 */
package com.branodex.zongjieclientandroid.model.response;

import com.branodex.zongjieclientandroid.model.ItemDetailValueModel;

import java.util.List;

public class MineConfigTopItemResponse extends BaseResponse {
    private List<ItemDetailValueModel> data;

    public List<ItemDetailValueModel> getData() {
        return data;
    }

    public void setData(List<ItemDetailValueModel> data) {
        this.data = data;
    }
}
