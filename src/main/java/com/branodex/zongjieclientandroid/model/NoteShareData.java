/*
 * Maps a JSON share payload through Gson: title, description, image URL, link and an int maxNum
 * that defaults to 0.
 */
package com.branodex.zongjieclientandroid.model;

import com.google.gson.annotations.SerializedName;

public class NoteShareData {
    @SerializedName("desc")
    public String desc;
    @SerializedName("imageUrl")
    public String imageUrl;
    @SerializedName("link")
    public String link;
    @SerializedName("maxNum")
    public int maxNum;
    @SerializedName("title")
    public String title;
}
