package com.branodex.zongjieclientandroid.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model for a user-defined tag of wrong-question notes.
 */
public class ErrorLabel {
    @SerializedName("labelId")
    public int labelId;
    @SerializedName("content")
    public String content;
}
