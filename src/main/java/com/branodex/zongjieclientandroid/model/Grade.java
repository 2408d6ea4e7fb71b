package com.branodex.zongjieclientandroid.model;

import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

/**
 * School grade, from Gson or from a JSON object of the web page.
 */
public class Grade {
    @SerializedName("id")
    public int id;
    @SerializedName("name")
    public String name;

    public Grade() {
    }

    public Grade(JSONObject object) {
        if (object != null) {
            id = object.optInt("id");
            name = object.optString("name");
        }
    }
}
