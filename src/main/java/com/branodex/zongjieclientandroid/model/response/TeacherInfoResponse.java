package com.branodex.zongjieclientandroid.model.response;

import com.branodex.zongjieclientandroid.model.TeacherInfo;
import com.google.gson.annotations.SerializedName;

public class TeacherInfoResponse extends BaseResponse {

    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * Callers use it both as its own type and as a TeacherInfo.
     */
    public static class Data extends TeacherInfo {
    }
}
