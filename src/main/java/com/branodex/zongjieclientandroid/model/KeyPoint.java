/*
 * Maps a JSON key point through Gson: its id, name and question count.
 */
package com.branodex.zongjieclientandroid.model;

import com.google.gson.annotations.SerializedName;

public class KeyPoint {
    @SerializedName("keyPointId")
    public int keyPointId;
    @SerializedName("keyPointName")
    public String keyPointName;
    @SerializedName("questionCount")
    public int questionCount;
}
