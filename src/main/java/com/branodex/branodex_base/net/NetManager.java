/*
 * Holds one process-wide Retrofit built from a base URL, an OkHttp client carrying a
 * SignInterceptor, this package's Gson converter and the RxJava2 call adapter. init must run
 * before getInstance, which otherwise throws. setParams and setToken forward to the shared
 * interceptor, so they change every later request made through getRetrofit.
 */
package com.branodex.branodex_base.net;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import java.util.Map;

import okhttp3.OkHttpClient;

/**
 * 网络连接管理
 */
public class NetManager {
    private static Retrofit retrofit;
    private static NetManager instance;
    private static SignInterceptor interceptor;
    private static boolean initialized;

    private NetManager() {

    }

    /**
     * 初始化retrofit
     *
     * @param logEnabled 日志
     */
    public static void init(String baseUrl, boolean logEnabled) {
        // Once the interceptor exists, later init calls keep the first base URL and logging flag
        // and only set initialized.
        if (interceptor == null) {
            interceptor = new SignInterceptor(logEnabled);
            buildRetrofit(baseUrl, interceptor);
        }
        initialized = true;
    }

    /**
     * 初始化完后，通过此方法得到NetManager实例
     */
    public static NetManager getInstance() {
        if (!initialized) {
            throw new RuntimeException("请先在application中调用NetManager.init()或者NetManager.initWithRequestParams()方法进行初始化");
        }
        if (instance == null) {
            instance = new NetManager();
        }
        return instance;
    }

    /**
     * 添加头参数、参数
     */
    public void setParams(Map<String, String> headerMap, Map<String, String> paramMap) {
        if (interceptor != null) {
            interceptor.setParams(headerMap, paramMap);
        }
    }

    public void setToken(String token) {
        if (interceptor != null) {
            interceptor.setToken(token);
        }
    }

    private static void buildRetrofit(String baseUrl, SignInterceptor interceptor) {
        // The interceptor is added to the client, so every call signs its parameters and replaces
        // headers before it is sent.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(interceptor).build();

        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client)
                .build();
    }

    /**
     * Returns null until init has built Retrofit.
     */
    public Retrofit getRetrofit() {
        return retrofit;
    }
}
