/*
 * Holds one settings entry: title, type, icon, link and second title bound through Gson, plus a
 * unit string and the flags red, selected, hasUpgrade and arrayEnd.
 */
package com.branodex.zongjieclientandroid.model;

import com.google.gson.annotations.SerializedName;

public class SettingModel {

    @SerializedName("title")
    public String title;
    @SerializedName("type")
    public Integer type;

    public String unit;

    public boolean red;
    public boolean selected;
    @SerializedName("iconUrl")
    public String iconUrl;
    @SerializedName("url")
    public String url;

    @SerializedName("selectIconUrl")
    public String selectIconUrl;

    @SerializedName("secondTitle")
    public String secondTitle;
    public boolean hasUpgrade;
    public boolean arrayEnd;

    public SettingModel () {

    }
    /**
     * type is boxed to Integer here; the no-arg constructor leaves it null.
     */
    public SettingModel(String title, int type, String iconUrl, String url) {
        this.title = title;
        this.type = type;
        this.iconUrl = iconUrl;
        this.url = url;
    }
}
