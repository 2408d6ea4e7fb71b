/*
 * Gson-mapped setting entries: a flat topList plus itemList, holding groups of SettingModel.
 */
package com.branodex.zongjieclientandroid.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ZJMineItemModel {

    @SerializedName("topList")
    public List<SettingModel> topList;

    @SerializedName("itemList")
    public List<List<SettingModel>> itemList;
}
