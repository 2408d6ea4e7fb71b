/*
 * Declares the account endpoints as Retrofit calls. Every one is a form-encoded POST, so each
 * argument is sent as a named form field in the request body.
 */
package com.branodex.zongjieclientandroid.network.netservice;

import com.branodex.zongjieclientandroid.model.response.AccountInfoResponse;
import com.branodex.zongjieclientandroid.model.response.BaseResponse;
import com.branodex.zongjieclientandroid.model.response.FlowDetailResponse;
import com.branodex.zongjieclientandroid.model.response.FlowListResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface IAccountService {

    @FormUrlEncoded
    @POST("account/wxAuth")
    Call<BaseResponse> wxAuth(@Field("code") String code);

    @FormUrlEncoded
    @POST("account/getInfo")
    Call<AccountInfoResponse> getInfo(@Field("token") String token);

    @FormUrlEncoded
    @POST("account/withdraw")
    Call<BaseResponse> withdraw(@Field("amount") String amount);


    /**
     * Both paging values are primitive ints, so they are always sent, unlike nullable parameters,
     * which Retrofit drops.
     */
    @FormUrlEncoded
    @POST("account/getFlowList")
    Call<FlowListResponse> getFlowList(@Field("page") int page, @Field("pageSize") int pageSize);

    @FormUrlEncoded
    @POST("account/getFlowDetail")
    Call<FlowDetailResponse> getFlowDetail(@Field("flowId") int flowId);

}
