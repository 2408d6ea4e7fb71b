/*
 * Declares the message endpoints, all as form-encoded POSTs. The two list calls send the same
 * page, pageSize and messageType fields to different paths. Several calls carry the login token as
 * an explicit form field.
 */
package com.branodex.zongjieclientandroid.network.netservice;

import com.branodex.zongjieclientandroid.model.response.BaseResponse;
import com.branodex.zongjieclientandroid.model.response.MessageResponse;
import com.branodex.zongjieclientandroid.model.response.MsgUnReadResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface IMessageService {
    @FormUrlEncoded
    @POST("message/api/v1/push/getlist")
    Call<MessageResponse> getList(@Field("page") Integer page, @Field("pageSize") Integer pageSize, @Field("messageType") String messageType);

    @FormUrlEncoded
    @POST("message/api/v1/delete")
    Call<BaseResponse> deleteMsg(@Field("messageId") String messageId);

    /**
     * The message id is substituted into the URL path while the token goes in the body; Retrofit
     * rejects a null path value when the call is built.
     */
    @FormUrlEncoded
    @POST("message/api/v1/readed/{msgId}")
    Call<BaseResponse> updateMsgReaded(@Path("msgId") String messageId, @Field("token") String token);

    @FormUrlEncoded
    @POST("message/api/v1/unreaded/count")
    Call<MsgUnReadResponse> getUnreadCount(@Field("token") String token);

    /**
     * Unlike updateMsgReaded, this sends no message id, only the token.
     */
    @FormUrlEncoded
    @POST("message/api/v1/readed")
    Call<BaseResponse> updateAllReaded(@Field("token") String token);

    @FormUrlEncoded
    @POST("message/api/v1/push/getuserlist")
    Call<MessageResponse> getUserList(@Field("page") Integer page, @Field("pageSize") Integer pageSize, @Field("messageType") String messageType);

}
