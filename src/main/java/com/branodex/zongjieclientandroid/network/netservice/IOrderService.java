/*
 * Declares the order endpoints. Listing, fetching and tracking use GET with query parameters;
 * cancelling is a form-encoded POST with the order id in the body.
 */
package com.branodex.zongjieclientandroid.network.netservice;

import com.branodex.zongjieclientandroid.model.response.BaseResponse;
import com.branodex.zongjieclientandroid.model.response.ExpressInfoResponse;
import com.branodex.zongjieclientandroid.model.response.OrderListResponse;
import com.branodex.zongjieclientandroid.model.response.OrderResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface IOrderService {
    /**
     * 说明 获取订单列表
     *
     * @param orderStatus 订单状态码
     * @param page
     * @param pageSize
     */
    @GET("order/list")
    Call<OrderListResponse> getOrderList(@Query("orderStatus") Integer orderStatus,
                                      @Query("page") Integer page,
                                      @Query("pageSize") Integer pageSize);



    /**
     * Takes the order id as a string; a null id is left out of the query.
     */
    @GET("order/get")
    Call<OrderResponse> getOrder(@Query("orderId") String orderId);

    @FormUrlEncoded
    @POST("order/cancel")
    Call<BaseResponse> cancelOrder(@Field("orderId") String orderId);

    /**
     * Looks up shipping by express number rather than by order id.
     */
    @GET("order/getExpressInfo")
    Call<ExpressInfoResponse> getExpressInfo(@Query("expressNumber") String expressNumber);

}
