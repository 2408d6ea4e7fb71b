package com.branodex.zongjieclientandroid.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one parcel-tracking step.
 */
public class ExpressInfo {
    @SerializedName("processInfo")
    public String processInfo;
    @SerializedName("uploadTime")
    public String uploadTime;
}
