/*
 * Wraps a Retrofit callback so that callers only implement onSucc and onError. A successful HTTP
 * reply whose body is a BaseResponse is split on its code. Any other reply, and any transport
 * failure, becomes an error code from Constant.ResponseCode. Every delivery is first checked by
 * isHandleCallback. When the callback was built with a fragment or an activity, that check stops
 * results once the screen reports it is destroyed.
 */
package com.branodex.zongjieclientandroid.network;

import com.branodex.zongjieclientandroid.common.Constant;
import com.branodex.zongjieclientandroid.ui.fragment.base.AbsBaseBackFragment;
import com.branodex.zongjieclientandroid.model.response.BaseResponse;
import com.branodex.zongjieclientandroid.ui.BaseActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

/**
 * Retrofit中重写了onFailure和onResponse方法
 */

public abstract class MyCallback<T> implements Callback<T> {

    private com.branodex.branodex_base.util.LogUtils logger = com.branodex.branodex_base.util.LogUtils.withTag(MyCallback.class.getSimpleName());
    /**
     * True only when a constructor was given a fragment or an activity; the no-argument
     * constructor leaves every result delivered.
     */
    protected boolean needCancelCallback=false;
    private AbsBaseBackFragment mFragment;
    private BaseActivity mActivity;

    public MyCallback() {
        needCancelCallback=false;
    }

    public MyCallback(AbsBaseBackFragment f){
        needCancelCallback=true;
        this.mFragment=f;
    }

    public MyCallback(BaseActivity f){
        needCancelCallback=true;
        this.mActivity=f;
    }


    /**
     * 请求结果正常时回调
     */
    public abstract void onSucc(T t);

    /**
     * 请求结果失败时回调
     */
    public abstract void onError(int code, String msg);



    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            // A null body, or a body that is not a BaseResponse, is reported as the same data
            // error as a non-2xx HTTP status.
            if (response.body()!=null && response.body() instanceof BaseResponse) {
                int code=((BaseResponse) response.body()).getCode();
                String msg=((BaseResponse) response.body()).getMessage();

                if (isHandleCallback()){
                    if (code == Constant.ResponseCode.SUCCESS) {
                        // onSucc receives the whole response body, not a data field inside it, so
                        // on this path T is the BaseResponse type itself.
                        onSucc(response.body());
                    } else {
                        onError(code, msg);
                    }
                }
            } else {
                if (isHandleCallback()){
                    onError(Constant.ResponseCode.NET_CODE_DATA_ERROR, Constant.ResponseCode.DATA_ERROR);
                }

            }
        }else{
            if (isHandleCallback()){
                onError(Constant.ResponseCode.NET_CODE_DATA_ERROR, Constant.ResponseCode.DATA_ERROR);
            }

        }
    }

    /**
     * Transport failures go through the same owner check as responses, so a destroyed screen gets
     * no error either.
     */
    @Override
    public void onFailure(Call<T> call, Throwable t) {
        if (isHandleCallback()){
            if (t instanceof SocketTimeoutException) {
                onError(Constant.ResponseCode.NET_CODE_SOCKET_TIMEOUT, Constant.ResponseCode.SOCKET_TIMEOUT_EXCEPTION);
            } else if (t instanceof ConnectException) {
                onError(Constant.ResponseCode.NET_CODE_CONNECT, Constant.ResponseCode.CONNECT_EXCEPTION);
            } else {
                onError(Constant.ResponseCode.NET_CODE_UNKNOWN_HOST, Constant.ResponseCode.UNKNOWN_HOST_EXCEPTION);
            }
        }

    }




    /**
     * Returns true when no owner was given. Otherwise it returns true only if the stored fragment
     * or activity is present and not destroyed. Each constructor sets just one owner, so one of
     * the two null checks always fails. The result is logged on every call.
     */
    private boolean isHandleCallback(){
        boolean result=true;
        if (needCancelCallback){
            result=false;
            if (mFragment!=null&&!mFragment.isDestroy()){
                result=true;
            }

            if (mActivity!=null&&!mActivity.isDestroy()){
                result=true;
            }
        }

        logger.info("isHandleCallback:"+result);
        return result;
    }


}
