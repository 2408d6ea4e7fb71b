/*
 * Declares the Retrofit user-account API: password and code logins, profile reads and edits,
 * address book management, SMS verification codes, feedback, teacher info, password setting by
 * phone, mine-page detail counts and hx user registration. Every method except getTeacherInfo
 * returns a Call. getTeacherInfo returns an RxJava Observable, so the Retrofit instance that
 * builds this interface needs an RxJava call adapter as well. Both logins return LoginResponse:
 * pwdLogin sends phone and pwd, while login sends the code under the field name code.
 */
package com.branodex.zongjieclientandroid.network.netservice;

import io.reactivex.Observable;

import com.branodex.zongjieclientandroid.model.response.AddressResponse;
import com.branodex.zongjieclientandroid.model.response.BaseResponse;
import com.branodex.zongjieclientandroid.model.response.HxRegResponse;
import com.branodex.zongjieclientandroid.model.response.LoginResponse;
import com.branodex.zongjieclientandroid.model.response.MineConfigTopItemResponse;
import com.branodex.zongjieclientandroid.model.response.TeacherInfoResponse;
import com.branodex.zongjieclientandroid.model.response.UserInfoResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The eight userUpload methods all POST to the same user/userUploadInfo endpoint, each with a
 * single named field, so each request changes one profile attribute. Their Integer parameters are
 * boxed, and Retrofit leaves a null field out of the form body, so passing null sends the request
 * with no field at all. updateAddress sends addressId together with the same address fields that
 * addAddress takes. The mine-page detail request passes its configid argument as the type query
 * parameter. hxRegUserV1 sends the token in the form body.
 */
public interface IUserService {
    //用户登录
    @FormUrlEncoded
    @POST("user/pwdLogin")
    Call<LoginResponse> pwdLogin(@Field("phone") String phone,
                                 @Field("pwd") String pwd);

    //用户登录（验证码登录）
    @FormUrlEncoded
    @POST("user/login")
    Call<LoginResponse> login(@Field("phone") String phone,
                              @Field("code") String verifyCode);

    //获取用户信息
    @GET("user/userInfo")
    Call<UserInfoResponse> getUserInfo();

    //上传用户头像
    @FormUrlEncoded
    @POST("user/userUploadInfo")
    Call<BaseResponse> userUploadAvatar(@Field("avatarUrl") String avatarUrl);

    //上传用户昵称
    @FormUrlEncoded
    @POST("user/userUploadInfo")
    Call<BaseResponse> userUploadNick(@Field("nickName") String nickName);

    //上传用户姓名
    @FormUrlEncoded
    @POST("user/userUploadInfo")
    Call<BaseResponse> userUploadName(@Field("name") String name);

    //上传用户性别
    @FormUrlEncoded
    @POST("user/userUploadInfo")
    Call<BaseResponse> userUploadSex(@Field("sex") Integer sex);

    //上传用户年级
    @FormUrlEncoded
    @POST("user/userUploadInfo")
    Call<BaseResponse> userUploadGrade(@Field("grade") Integer grade);

    //上传用户年龄
    @FormUrlEncoded
    @POST("user/userUploadInfo")
    Call<BaseResponse> userUploadAge(@Field("age") Integer age);

    //上传用户Address ID
    @FormUrlEncoded
    @POST("user/userUploadInfo")
    Call<BaseResponse> userUploadAddressId(@Field("addressId") Integer addressId);

    //上传用户校区
    @FormUrlEncoded
    @POST("user/userUploadInfo")
    Call<BaseResponse> userUploadSchoolArea(@Field("schoolArea") String schoolArea);

    //获取地址列表
    @GET("user/addressList")
    Call<AddressResponse> getAddressList();

    //获取短信验证码接口
    @GET("user/verifyCode")
    Call<BaseResponse> getVerifyCode(@Query("phone") String phone);

    //获取短信验证码接口（按手机号）
    @GET("user/verifyCodeByPhone")
    Call<BaseResponse> getVerifyCodeByPhone(@Query("phone") String phone);

    //新增地址
    @FormUrlEncoded
    @POST("user/addAddress")
    Call<BaseResponse> addAddress(@Field("provinceId") Integer provinceId,
                                  @Field("cityId") Integer cityId,
                                  @Field("areaId") Integer areaId,
                                  @Field("detail") String detail,
                                  @Field("name") String name,
                                  @Field("phone") String phone);

    //删除地址
    @FormUrlEncoded
    @POST("user/deleteAddress")
    Call<BaseResponse> deleteAddress(@Field("addressId") Integer addressId);

    //修改地址
    @FormUrlEncoded
    @POST("user/updateAddress")
    Call<BaseResponse> updateAddress(@Field("addressId") Integer addressId,
                                     @Field("provinceId") Integer provinceId,
                                     @Field("cityId") Integer cityId,
                                     @Field("areaId") Integer areaId,
                                     @Field("detail") String detail,
                                     @Field("name") String name,
                                     @Field("phone") String phone);

    //反馈接口
    @FormUrlEncoded
    @POST("user/advice")
    Call<BaseResponse> advice(@Field("content") String content);

    //获取老师信息
    @GET("user/teacherInfo")
    Observable<TeacherInfoResponse> getTeacherInfo(@Query("teacherId") Integer teacherId);

    //获取设置密码的短信验证码
    @GET("user/getPswVerifyCode")
    Call<BaseResponse> getSetPasswordVerifyCode(@Query("phone") String phone);

    //通过手机号设置密码
    @FormUrlEncoded
    @POST("user/pwdChangeWithPhone")
    Call<BaseResponse> pwdRegiset(@Field("phone") String phone,
                                  @Field("pwd") String pwd,
                                  @Field("verifyCode") String verifyCode);

    //我页面的item点击获取详细信息
    @GET("app/api/v1/getConfigDetailCount")
    Call<MineConfigTopItemResponse> getMineTopItemDeatil(@Query("type") String configid);

    //注册环信用户
    @FormUrlEncoded
    @POST("user/api/v1/hx/register/user")
    Call<HxRegResponse> hxRegUserV1(@Field("token") String token);

}
