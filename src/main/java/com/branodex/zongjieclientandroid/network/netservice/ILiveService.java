/*
 * Declares the live-streaming endpoints. Access can be requested in two ways, and both parse into
 * LiveAccessResponse. One is a GET with a course id and a type as query parameters. The other is a
 * versioned form POST that also carries period and product ids.
 */
package com.branodex.zongjieclientandroid.network.netservice;

import com.branodex.zongjieclientandroid.model.response.BaseResponse;
import com.branodex.zongjieclientandroid.model.response.LiveAccessResponse;
import com.branodex.zongjieclientandroid.model.response.LiveListResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ILiveService {
    /**
     * Any argument passed as null is left out of the query string.
     */
    @GET("live/liveAccess")
    Call<LiveAccessResponse> getLiveAccess(@Query("liveCourseId") String liveCourseId, @Query("type") Integer type);

    /**
     * Takes no arguments and returns the whole list as LiveListResponse.
     */
    @GET("live/list")
    Call<LiveListResponse> getLiveList();

    /**说明：记录用户观看直播
     * @param periodId
     * @return
     */
    @FormUrlEncoded
    @POST("live/look")
    Call<BaseResponse> setHasLook(@Field("periodId") Integer periodId);

    /**说明：获取直播
     * @param periodId
     * @param productId
     * @param courseId
     * @param type
     * @return
     */

    @FormUrlEncoded
    @POST("live/api/v3/liveAccess")
    Call<LiveAccessResponse> getLiveAccessV3(@Field("periodId") Integer periodId, @Field("productId") Integer productId, @Field("courseId") Integer courseId, @Field("type") Integer type);

}
