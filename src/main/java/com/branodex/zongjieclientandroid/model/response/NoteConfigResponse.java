/*
 * Note configuration response: data holds a title, description, image URL, link and a maxNum kept
 * as a string, plus a list of ConfigAction entries. Each entry has a title, URL, integer type and
 * icon.
 */
package com.branodex.zongjieclientandroid.model.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NoteConfigResponse extends BaseResponse {

    @SerializedName("data")
    public NoteConfig data;

    public static class NoteConfig {

        /**
         * The SerializedName value must match the server's key exactly, spelling included, or Gson
         * leaves this list null.
         */
        @SerializedName("questionNoteCinfigActionResponseList")
        public List<ConfigAction> questionNoteCinfigActionResponseList;

        /**
         * Arrives as a string, so it must be parsed before any numeric use.
         */
        @SerializedName("maxNum")
        public String maxNum;

        /** 标题 */
        @SerializedName("title")
        public String title;

        /** 描述 */
        @SerializedName("desc")
        public String desc;

        @SerializedName("imageUrl")
        public String imageUrl;

        /** 链接地址 */
        @SerializedName("link")
        public String link;
    }

    public static class ConfigAction {

        /** 标题 */
        @SerializedName("actionTitle")
        public String actionTitle;

        /** 链接地址 */
        @SerializedName("actionUrl")
        public String actionUrl;

        /** 类型 */
        @SerializedName("actionType")
        public int actionType;

        @SerializedName("iconUrl")
        public String iconUrl;
    }

}
