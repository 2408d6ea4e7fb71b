/*
 * Response wrapping one UpgradeInfo in a private data field with a getter and setter; toString
 * includes the payload's own toString.
 */
package com.branodex.zongjieclientandroid.model.response;

import com.branodex.zongjieclientandroid.model.UpgradeInfo;

public class UpgradeInfoResponse extends BaseResponse {

    private UpgradeInfo data;

    public UpgradeInfo getData() {
        return data;
    }

    public void setData(UpgradeInfo data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "UpgradeInfoResponse{" +
                "data=" + data +
                '}';
    }
}
