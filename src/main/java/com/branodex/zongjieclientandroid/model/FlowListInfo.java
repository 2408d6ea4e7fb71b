package com.branodex.zongjieclientandroid.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one balance movement. changeBalance is positive for income, negative for expense.
 */
public class FlowListInfo {
    @SerializedName("id")
    public int id;
    @SerializedName("bizTypeDesc")
    public String bizTypeDesc;
    @SerializedName("changeBalance")
    public double changeBalance;
    @SerializedName("changeBalanceStr")
    public String changeBalanceStr;
    @SerializedName("createdTime")
    public String createdTime;
}
