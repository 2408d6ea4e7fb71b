/*
 * Declares one form-encoded POST that sends a userId field and parses the reply as
 * HxUserInfoResponse.
 */
package com.branodex.zongjieclientandroid.network.netservice;

import com.branodex.zongjieclientandroid.model.response.HxUserInfoResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface IAnswerService {

    @FormUrlEncoded
    @POST("answer/api/v1/hx/userinfo")
    Call<HxUserInfoResponse> hxUserInfo(@Field("userId") String userId);
}
