/*
 * Declares Retrofit endpoints for startup data: version info, a start picture for a given size and
 * the mine configuration. Each method returns an unexecuted Call.
 */
package com.branodex.zongjieclientandroid.network.netservice;

import com.branodex.zongjieclientandroid.model.response.StartPicResponse;
import com.branodex.zongjieclientandroid.model.response.UpgradeInfoResponse;
import com.branodex.zongjieclientandroid.model.response.ZJMineConfigResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface IUpgradeService {

    @FormUrlEncoded
    @POST("app/api/v1/version")
    Call<UpgradeInfoResponse> getUpgradeInfo(@Field("token") String token);

    @GET("app/api/v1/startPic")
    Call<StartPicResponse> getStartPic(@Query("picSize") String picSize);

    @GET("app/api/v1/mine/config")
    Call<ZJMineConfigResponse> getMineConfig();
}
