/*
 * Account response whose data holds a numeric balance, a preformatted balance string, an auth flag
 * and an id. Gson leaves data null when the JSON lacks it.
 */
package com.branodex.zongjieclientandroid.model.response;

import com.google.gson.annotations.SerializedName;

public class AccountInfoResponse extends BaseResponse {

    @SerializedName("data")
    public Info data;

    public static class Info {

        @SerializedName("balance")
        public double balance;

        @SerializedName("balanceStr")
        public String balanceStr;

        @SerializedName("auth")
        public boolean auth;

        @SerializedName("id")
        public String id;
    }
}
