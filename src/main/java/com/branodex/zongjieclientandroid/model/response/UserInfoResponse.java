/*
 * Envelope whose data object is parsed into UserInfo; getData is null when data is absent.
 */
package com.branodex.zongjieclientandroid.model.response;

import com.branodex.zongjieclientandroid.model.UserInfo;
import com.google.gson.annotations.SerializedName;

public class UserInfoResponse extends BaseResponse {

    @SerializedName("data")
    private UserInfo data;

    public UserInfo getData() {
        return data;
    }
}
