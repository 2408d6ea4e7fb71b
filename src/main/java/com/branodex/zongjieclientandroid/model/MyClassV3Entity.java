/*
 * Maps a JSON response holding a list of MyClass entries and a hasMore flag, which reads false
 * when the key is absent.
 */
package com.branodex.zongjieclientandroid.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MyClassV3Entity {
    @SerializedName("classProductResponseList")
    public List<MyClass> classProductResponseList;
    @SerializedName("hasMore")
    public boolean hasMore;

    /**
     * Prints both fields, with the list printed through each MyClass toString.
     */
    @Override
    public String toString() {
        return "MyClassV3Entity{" +
                "classProductResponseList=" + classProductResponseList +
                ", hasMore=" + hasMore +
                '}';
    }
}
