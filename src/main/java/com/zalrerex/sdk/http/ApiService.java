/*
 * Wraps a set of live-streaming HTTP endpoints behind static methods. Each public wrapper asks
 * getApi for the cached Retrofit client, builds the call, and subscribes the caller's Observer so
 * the network work runs on the IO scheduler and results arrive on the Android main thread. It then
 * returns that same source Observable. All state is static and shared: the application context,
 * the proxy host and port, the cached client and a lazily created CompositeDisposable. Call init
 * before the first request, because getApi hands appContext to the client factory. setProxy and
 * clearProxy swap in a rebuilt client for later requests.
 */
package com.zalrerex.sdk.http;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import android.content.Context;
import android.text.TextUtils;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

import com.zalrerex.media.player.network.ApiClientFactory;
import com.zalrerex.sdk.model.bean.FlowerBean;
import com.zalrerex.sdk.module.NetWorkEntity;
import com.zalrerex.utils.LogUtil;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

public final class ApiService {

    /**
     * Public and writable, but getApi assigns it again before every client build, so a value set
     * from outside never reaches the client.
     */
    public static String baseUrl = "https://api.example";
    private static Context appContext;
    private static CompositeDisposable compositeDisposable;
    /**
     * Starts as null, while proxyPort starts at 0; both are only checked together in
     * isProxyEnabled.
     */
    private static String proxyHost;
    private static int proxyPort;
    /**
     * Cached client; null means getApi builds a new one on its next call, which is how proxy
     * changes take effect.
     */
    private static ZalrerexApi api;

    interface ZalrerexApi {
        @GET
        Observable<ResponseBody> getRequest(@Url String url, @HeaderMap Map<String, String> headersMap);

        @GET
        Observable<ResponseBody> getRequest(@Url String url);

        @POST
        @FormUrlEncoded
        Observable<ResponseBody> postRequest(@Url String url, @FieldMap Map<String, String> _params);

        @GET("/live/init.php")
        Observable<ResponseBody> initLive(@Query("access_token") String access_token);

        @GET("/live/questions.php")
        Observable<ResponseBody> getQuestionList(@Query("access_token") String access_token);

        @GET("/live/questions.php")
        Observable<ResponseBody> getPlaybackQuestionList(@Query("callback") String url,@Query("access_token") String access_token,@Query("start_duration") int startDuration,@Query("end_duration") int endDuration);

        @GET("/live/command.php")
        Observable<ResponseBody> getCommand(@Query("access_token") String access_token, @Query("page") int page);

        @GET("/live/playback.php")
        Observable<ResponseBody> initPlayback(@Query("callback") String url,@Query("access_token") String access_token);

        @GET("/live/playback.php")
        Observable<ResponseBody> initPlayback(@Query("callback") String url,@Query("access_token") String access_token,@Query("vodLive") int vodLive);

        @GET("/live/interaction.php")
        Observable<ResponseBody> interaction(@Query("action") String action, @Query("content") String content, @Query("access_token") String access_token);

        @GET("/live/sign.php")
        Observable<ResponseBody> sign(@Query("access_token") String access_token, @Query("action") String action, @Query("signId") String signId);

        @GET("/live/vote.php")
        Observable<ResponseBody> vote(@Query("vid") String vid, @Query("action") String action, @Query("option") String option, @Query("access_token") String access_token);

        /**
         * These two return parsed beans rather than a raw ResponseBody, so they depend on a
         * converter registered on the Retrofit instance from the client factory.
         */
        @GET("/live/flower.php")
        Observable<FlowerBean> sendFlower(@Query("act") String act, @Query("access_token") String access_token);

        @GET("/live/network.php")
        Observable<NetWorkEntity> getOperators(@Query("act") String act, @Query("pullUrl") String url, @Query("version") int version, @Query("access_token") String access_token);

        @GET("/live/network.php")
        Observable<ResponseBody> setOperator(@Query("act") String act, @Query("type") String type, @Query("sourceName") String sourceName, @Query("access_token") String access_token);

        @GET("/live/liveEvent.php")
        Observable<ResponseBody> getLiveEvent(@Query("type") String type, @Query("access_token") String token, @Query("st") int st);

        @GET("/apps/access.php")
        Observable<ResponseBody> getTokenWithAccessKey(@Url String url);
    }

    /**
     * Every wrapper below has the same shape: subscribe once with the caller's Observer, then
     * return the source. Subscribing to the returned Observable again would send the request a
     * second time.
     */
    public static Observable<ResponseBody> sign(String access_token, String signId, Observer<ResponseBody> mObserver) {
        // The action is fixed to "sign"; callers supply only the token and signId.
        Observable<ResponseBody> request = getApi().sign(access_token, "sign", signId);

        request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mObserver);

        return request;
    }

    public static Observable<ResponseBody> getLiveEvent(String type, String token, int st, Observer<ResponseBody> mObserver) {
        Observable<ResponseBody> request = getApi().getLiveEvent(type, token, st);
        request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mObserver);
        return request;
    }

    public static Observable<ResponseBody> setOperator(String type, String sourceName, String accessToken, Observer<ResponseBody> mObserver) {
        // The act is always "get", which sets the operator on the server using the given type and
        // sourceName.
        Observable<ResponseBody> request = getApi().setOperator("get", type, sourceName, accessToken);

        request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mObserver);

        return request;
    }

    public static Observable<NetWorkEntity> getOperators(String sourceUrl, String accessToken, Observer<NetWorkEntity> mObserver) {
        // Asks for the operator list with act "list" and a fixed version of 2 for the given pull
        // URL.
        Observable<NetWorkEntity> request = getApi().getOperators("list", sourceUrl, 2, accessToken);

        request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mObserver);

        return request;
    }

    public static Observable<FlowerBean> sendFlower(String accessToken, Observer<FlowerBean> mObserver) {
        Observable<FlowerBean> request = getApi().sendFlower("send", accessToken);

        request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mObserver);

        return request;
    }

    public static Observable<ResponseBody> getQuestionList(String accessToken, Observer<ResponseBody> mObserver) {
        Observable<ResponseBody> request = getApi().getQuestionList(accessToken);

        request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mObserver);

        return request;
    }

    public static Observable<ResponseBody> getCommand(String accessToken, int page, Observer<ResponseBody> mObserver) {
        Observable<ResponseBody> request = getApi().getCommand(accessToken, page);

        request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mObserver);

        return request;
    }

    public static Observable<ResponseBody> sendVote(String vid, String option, String accessToken, Observer<ResponseBody> mObserver) {
        // Fixes the action to "vote", so callers pass only the vote id, the chosen option and the
        // token.
        Observable<ResponseBody> request = getApi().vote(vid, "vote", option, accessToken);

        request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mObserver);

        return request;
    }

    public static Observable<ResponseBody> sendInteraction(String accessToken, String content, Observer<ResponseBody> mObserver) {
        // Interaction is always sent as action "question", with the caller's text as the content.
        Observable<ResponseBody> request = getApi().interaction("question", content, accessToken);

        request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mObserver);

        return request;
    }

    public static Observable<ResponseBody> initPlayback(String callback,String accessToken,int vodLive, Observer<ResponseBody> mObserver) {
        Observable<ResponseBody> request = null;
        // A vodLive of 0 picks the overload without that parameter, so the query carries no
        // vodLive at all. A value of 1, for example, adds vodLive=1 to the playback.php query.
        if (vodLive==0) {
            request = getApi().initPlayback(callback,accessToken);
        }else {
            request = getApi().initPlayback(callback,accessToken,vodLive);
        }

        request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mObserver);

        return request;
    }

    public static Observable<ResponseBody> initLive(String accessToken, Observer<ResponseBody> mObserver) {
        Observable<ResponseBody> request = getApi().initLive(accessToken);
        request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mObserver);

        return request;
    }

    public static Observable<ResponseBody> fetchRequest(String requestUrl, Observer<ResponseBody> mObserver) {
        // Sends a GET to requestUrl as given, with no extra headers; a relative URL resolves
        // against baseUrl.
        Observable<ResponseBody> request = getApi().getRequest(requestUrl);
        request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mObserver);

        return request;
    }

    public static Observable<ResponseBody> postRequest(String url, Map<String, String> _params, Observer<ResponseBody> mObserver) {
        // Form-encoded POST; each map entry becomes one body field.
        Observable<ResponseBody> request = getApi().postRequest(url, _params);

        request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mObserver);

        return request;
    }

    public static Observable<ResponseBody> fetchTokenWithAccessKey(String url, Observer<ResponseBody> mObserver) {
        Observable<ResponseBody> request = getApi().getTokenWithAccessKey(url);

        request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mObserver);

        return request;
    }

    public static void init(Context context) {
        // Only the first context is kept, and later calls are ignored. Storing the application
        // context means a passed-in Activity is not retained.
        if (appContext == null) {
            appContext = context.getApplicationContext();
        }
    }

    /**
     * 设置代理服务器
     * @param proxyHost 服务器ip或域名
     * @param proxyPort 端口
     */
    public static void setProxy(String proxyHost, int proxyPort){
        LogUtil.log("ApiServer", "设置代理");
        ApiService.proxyHost = proxyHost;
        ApiService.proxyPort = proxyPort;
        // Clearing the cache first is required, because getApi builds a new client only when api
        // is null. Without it, the old client without the proxy would stay in use.
        ApiService.api = null;
        ApiService.api = getApi();
    }

    /**
     * 取消服务器代理
     */
    public static void clearProxy(){
        LogUtil.log("ApiServer", "取消代理");
        ApiService.proxyHost = null;
        // -1 makes isProxyEnabled false even when a host is set later without a port.
        ApiService.proxyPort = -1;
        ApiService.api = null;
        // Rebuilds at once with a null host, so the next request goes without the proxy.
        ApiService.api = getApi();
    }

    /**
     * 是否开启了服务器代理
     * @return boolean
     */
    public static boolean isProxyEnabled(){
        return !TextUtils.isEmpty(proxyHost) && proxyPort>0;
    }

    public static void reportUrls(List<List<String>> report){
        // A null list is ignored, and any URL lists already set on the factory are left unchanged.
        if(null == report){
            return ;
        }
        // Hands the nested URL lists to the client factory unchanged; this class does not read
        // them again.
        ApiClientFactory.setUrlLists(report);
    }

    public static CompositeDisposable getCompositeDisposable() {
        // Checks twice, with the class lock in between, so threads racing on the first call end up
        // sharing one container.
        if (compositeDisposable == null) {
            synchronized (CompositeDisposable.class) {
                if (compositeDisposable == null) {
                    compositeDisposable = new CompositeDisposable();
                }
            }
        }

        return compositeDisposable;
    }

    public static void releaseCompositeDisposable() {
        if (compositeDisposable != null) {
            // Disposing cancels every subscription added to the container. The field is then
            // cleared so the next getCompositeDisposable call creates a fresh container, since a
            // disposed one would dispose anything added to it.
            compositeDisposable.dispose();
            compositeDisposable = null;
        }
    }

    // Lazily builds the API client; https is used with or without a proxy.
    private static ZalrerexApi getApi() {
        // The client is built once and reused until setProxy or clearProxy clears it. The current
        // proxyHost and proxyPort are read only at build time.
        if (null == api) {
            // Reset here so the client always uses this base, whatever baseUrl was set to outside
            // the class.
            baseUrl = "https://api.example";
            api = ApiClientFactory.createClient(appContext, baseUrl, proxyHost, proxyPort).create(ZalrerexApi.class);
        }
        return api;
    }
}
