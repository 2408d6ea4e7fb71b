/*
 * Declares the product and class endpoints, all GETs with query parameters. Integer parameters
 * passed as null are dropped from the URL, so a caller can omit a filter by passing null.
 */
package com.branodex.zongjieclientandroid.network.netservice;

import com.branodex.zongjieclientandroid.model.response.MyClassDataResponse;
import com.branodex.zongjieclientandroid.model.response.MyClassDetailResponse;
import com.branodex.zongjieclientandroid.model.response.MyClassResponse;
import com.branodex.zongjieclientandroid.model.response.MyClassV3Response;
import com.branodex.zongjieclientandroid.model.response.ProductDetailResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface IProductService {
    @GET("product/myClass")
    Call<MyClassResponse> getMyClass(@Query("page") Integer page, @Query("pageSize") Integer pageSize);

    @GET("product/myClassDetail")
    Call<MyClassDetailResponse> getMyClassDetail(@Query("courseId") Integer courseId, @Query("classId") Integer classId, @Query("productId") Integer productId);

    @GET("product/detail")
    Call<ProductDetailResponse> getProductDetail(@Query("courseId") Integer courseId, @Query("productId") Integer productId);

    /**
     * Takes the same three ids as getMyClassDetail but in a different order, so arguments must be
     * matched by position with care.
     */
    @GET("product/myClassData")
    Call<MyClassDataResponse> getClassData(@Query("courseId") Integer courseId, @Query("productId") Integer productId, @Query("classId") Integer classId);

    /**
     * Versioned path that shares MyClassV3Response with getClassByType, which pages by type and
     * takes no pageSize.
     */
    @GET("product/api/v3/myClass")
    Call<MyClassV3Response> getMyClassV3(@Query("page") Integer page, @Query("pageSize") Integer pageSize);

    /**
     * type is a primitive int and is always sent, while a null page is omitted.
     */
    @GET("product/myClassByType")
    Call<MyClassV3Response> getClassByType(@Query("type") int type, @Query("page") Integer page);
}
