/*
 * Maps one order JSON object through Gson, with each field bound to the key named in its
 * annotation. The numeric fields are boxed Integer and Double, so a key missing from the JSON
 * leaves the field null rather than 0. The fields ending in Str hold text as received and are not
 * parsed here.
 */
package com.branodex.zongjieclientandroid.model;

import com.google.gson.annotations.SerializedName;

public class Order {

    /**
     * id is a String, unlike userid, productid and courseid, which are Integers.
     */
    @SerializedName("id")
    public String id;
    @SerializedName("userid")
    public Integer userid;
    @SerializedName("productid")
    public Integer productid;
    @SerializedName("price")
    public Double price;
    @SerializedName("payamount")
    public Double payamount;
    @SerializedName("discount")
    public Double discount;
    @SerializedName("remark")
    public String remark;
    @SerializedName("status")
    public Integer status;
    @SerializedName("paytype")
    public Integer paytype;
    @SerializedName("channel")
    public Integer channel;
    @SerializedName("productname")
    public String productname;
    @SerializedName("other")
    public String other;
    @SerializedName("refundamount")
    public Double refundamount;
    @SerializedName("originalprice")
    public Double originalprice;
    @SerializedName("count")
    public Integer count;
    @SerializedName("expressaddress")
    public String expressaddress;
    @SerializedName("expressphone")
    public String expressphone;
    @SerializedName("expressname")
    public String expressname;
    @SerializedName("expressid")
    public String expressid;
    @SerializedName("courseid")
    public Integer courseid;
    @SerializedName("createdtimeStr")
    public String createdtimeStr;
    @SerializedName("refundtimeStr")
    public String refundtimeStr;
    @SerializedName("paytimeStr")
    public String paytimeStr;
    @SerializedName("payLeftSeconds")
    public Integer payLeftSeconds;

    /**
     * Lists all 24 fields in declaration order; String values are wrapped in single quotes,
     * numbers are not, and a null field prints as null.
     */
    @Override
    public String toString() {
        return "Order{" +
                "id='" + id + '\'' +
                ", userid=" + userid +
                ", productid=" + productid +
                ", price=" + price +
                ", payamount=" + payamount +
                ", discount=" + discount +
                ", remark='" + remark + '\'' +
                ", status=" + status +
                ", paytype=" + paytype +
                ", channel=" + channel +
                ", productname='" + productname + '\'' +
                ", other='" + other + '\'' +
                ", refundamount=" + refundamount +
                ", originalprice=" + originalprice +
                ", count=" + count +
                ", expressaddress='" + expressaddress + '\'' +
                ", expressphone='" + expressphone + '\'' +
                ", expressname='" + expressname + '\'' +
                ", expressid='" + expressid + '\'' +
                ", courseid=" + courseid +
                ", createdtimeStr='" + createdtimeStr + '\'' +
                ", refundtimeStr='" + refundtimeStr + '\'' +
                ", paytimeStr='" + paytimeStr + '\'' +
                ", payLeftSeconds=" + payLeftSeconds +
                '}';
    }
}
