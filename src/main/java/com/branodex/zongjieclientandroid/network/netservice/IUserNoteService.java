/*
 * Declares Retrofit endpoints for user notes: listing, per-period detail lists, single list items,
 * and adding, updating and deleting notes. Each method returns a Call that the caller must enqueue
 * or execute. Reads are GET queries and writes are form-encoded POSTs.
 */
package com.branodex.zongjieclientandroid.network.netservice;

import com.branodex.zongjieclientandroid.model.response.BaseResponse;
import com.branodex.zongjieclientandroid.model.response.UserNoteDetailListResponse;
import com.branodex.zongjieclientandroid.model.response.UserNoteItemResponse;
import com.branodex.zongjieclientandroid.model.response.UserNoteListResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface IUserNoteService {

    /**
     * All four filters are primitive ints, so each one is always sent; a zero is sent as 0, not
     * omitted.
     */
    @GET("userNote/list")
    Call<UserNoteListResponse> getList(@Query("subjectClassId") int subJectId, @Query("courseId") int courseId, @Query("productId") int productId, @Query("activeCount") int actCount);

    @GET("userNote/detail/list")
    Call<UserNoteDetailListResponse> getDetailList(@Query("periodId") int periodId);

    /**
     * The Java parameters imgs and content map to the contentPic and contentText fields. Retrofit
     * leaves a null String field out of the form body.
     */
    @FormUrlEncoded
    @POST("userNote/add")
    Call<BaseResponse> add(@Field("periodId") int periodId,
                           @Field("courseId") int courseId,
                           @Field("productId") int productId,
                           @Field("periodTitle") String periodTitle,
                           @Field("contentPic") String imgs,
                           @Field("contentText") String content,
                           @Field("type") int type);

    @FormUrlEncoded
    @POST("userNote/delete")
    Call<BaseResponse> delete(@Field("id") int id);

    /**
     * Only the id, picture and text are sent; course, product and period are not part of an
     * update.
     */
    @FormUrlEncoded
    @POST("userNote/update")
    Call<BaseResponse> update(@Field("id") int id,
                              @Field("contentPic") String imgs,
                              @Field("contentText") String content);

    @GET("userNote/list/item")
    Call<UserNoteItemResponse> getListItem(@Query("periodId") final int productPeriodId,
                                            @Query("courseId") final int courseId,
                                            @Query("productId") final int productId);
}
