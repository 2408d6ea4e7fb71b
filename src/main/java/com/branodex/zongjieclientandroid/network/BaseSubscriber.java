/*
 * Turns a reactive stream of Result values into two callbacks: a Result with code zero goes to
 * onSucc with its data, and any other code goes to onError with the server message.
 */
package com.branodex.zongjieclientandroid.network;

import b.a.h.a_2;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

public abstract class BaseSubscriber<T> extends a_2<Result<T>> {

    /**
     * 请求结果正常时回调
     */
    public abstract void onSucc(T t);

    /**
     * 请求结果失败时回调
     */
    public abstract void onError(int code, String msg);


    /*===========Rx方式请求重写onNext、onError、onComplete方法==============*/


    @Override
    public void onNext(Result<T> t) {
        if (t.getCode() == 0) {
            onSucc(t.getData());
        } else {
            onError(t.getCode(), t.getMessage());
        }
    }

    @Override
    public void onError(Throwable t) {
        // Only the type of the throwable picks the code: a timeout gives 402, a refused connection
        // gives 400, and anything else gives 401.
        if (t instanceof SocketTimeoutException) {
            onError(402, "网络连接超时，请检查您的网络状态，稍后重试");
        } else if (t instanceof ConnectException) {
            onError(400, "网络连接异常，请检查你的网络状态");
        } else {
            onError(401, "网络异常，请检查您的网络状态");
        }
    }

    @Override
    public void onComplete() {
    }
}
