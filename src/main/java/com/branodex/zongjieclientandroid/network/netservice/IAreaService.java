/*
 * Declares one GET for area lists; either query parameter is left out of the URL when passed as
 * null.
 */
package com.branodex.zongjieclientandroid.network.netservice;

import com.branodex.zongjieclientandroid.model.response.AreaResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface IAreaService {
    @GET("area/select")
    Call<AreaResponse> getArea(@Query("type") Integer type, @Query("parentId") Integer parentId);

}
