package com.branodex.zongjieclientandroid.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one class handout; dataUrl is the PDF to download.
 */
public class ClassData {
    @SerializedName("title")
    public String title;
    @SerializedName("catalogueTitle")
    public String catalogueTitle;
    @SerializedName("dataUrl")
    public String dataUrl;
}
