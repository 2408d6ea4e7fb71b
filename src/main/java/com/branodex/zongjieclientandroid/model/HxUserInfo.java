package com.branodex.zongjieclientandroid.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model for a chat user's id and avatar URL.
 */
public class HxUserInfo {
    @SerializedName("userId")
    public String userId;
    @SerializedName("avatar")
    public String avatar;
}
