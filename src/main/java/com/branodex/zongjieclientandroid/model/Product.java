/*
 * Maps a product JSON object through Gson. Its scalar fields are boxed, so they stay null when
 * their key is absent. The merchandises and classProducts keys are parsed into nested lists of
 * Merchandise and MyClass. The purchase end comes both as text and as a seconds count.
 */
package com.branodex.zongjieclientandroid.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Product {


    @SerializedName("id")
    public Integer id;
    @SerializedName("title")
    public String title;
    @SerializedName("feature")
    public String feature;
    @SerializedName("productType")
    public Integer productType;
    @SerializedName("courseId")
    public Integer courseId;
    @SerializedName("grade")
    public Integer grade;
    @SerializedName("status")
    public Integer status;
    @SerializedName("isneeduserinfo")
    public Integer isneeduserinfo;
    @SerializedName("amount")
    public Integer amount;
    @SerializedName("leftCount")
    public Integer leftCount;
    @SerializedName("purchaseEndTime")
    public String purchaseEndTime;
    @SerializedName("purchaseEndSeconds")
    public Integer purchaseEndSeconds;
    @SerializedName("description")
    public String description;
    @SerializedName("price")
    public Double price;
    /**
     * Gson binds by the annotation, so renaming the field keeps the mapping, while changing the
     * annotated key spelling breaks it.
     */
    @SerializedName("originalPirce")
    public Double originalPirce;
    @SerializedName("merchandises")
    public List<Merchandise> merchandises;
    @SerializedName("classProducts")
    public List<MyClass> classProducts;

    @SerializedName("isHot")
    public Integer isHot;

    @SerializedName("titlePicUrl")
    public String titlePicUrl;
}
