/*
 * Response holding a LiveAccess payload with a single access_token string. The fields are private
 * and exposed through getters and setters. With no SerializedName, Gson matches them to JSON keys
 * by their exact field names. Both toString methods print their contents, the outer one including
 * the nested token.
 */
package com.branodex.zongjieclientandroid.model.response;

public class LiveAccessResponse extends BaseResponse {

    private LiveAccess data;

    public LiveAccess getData() {
        return data;
    }

    public void setData(LiveAccess data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "LiveAccessResponse{" +
                "data=" + data +
                '}';
    }

    public class LiveAccess {
        private String access_token;

        public String getAccess_token() {
            return access_token;
        }

        public void setAccess_token(String access_token) {
            this.access_token = access_token;
        }

        @Override
        public String toString() {
            return "LiveAccess{" +
                    "access_token='" + access_token + '\'' +
                    '}';
        }
    }


}
