package com.zalrerex.sdk.http;

import a.a.i;
import a.a.m;

import android.content.Context;
import android.text.TextUtils;

import c.c.d;
import c.c.e;
import c.c.f;
import c.c.j;
import c.c.o;
import c.c.t;
import c.c.x;

import com.zalrerex.media.player.network.ApiClientFactory;
import com.zalrerex.sdk.model.bean.FlowerBean;
import com.zalrerex.sdk.module.NetWorkEntity;
import com.zalrerex.utils.LogUtil;

import java.util.List;
import java.util.Map;

import okhttp3.af;

public final class ApiService {

    public static String baseUrl = "https://api.example";
    /**
     * Set once by init and passed to every client build; it is still null if a request is made
     * before init.
     */
    private static Context appContext;
    private static a.a.b.a_2 compositeDisposable;
    private static String proxyHost;
    private static int proxyPort;
    /**
     * Cached client, shared by every request method; it is rebuilt only when this is null.
     */
    private static ZalrerexApi api;

    interface ZalrerexApi {
        @f
        i<af> getRequest(@x String url, @j Map<String, String> headersMap);

        @f
        i<af> getRequest(@x String url);

        @o
        @e
        i<af> postRequest(@x String url, @d Map<String, String> _params);

        @f(a = "/live/init.php")
        i<af> initLive(@t(a = "access_token") String access_token);

        @f(a = "/live/questions.php")
        i<af> getQuestionList(@t(a = "access_token") String access_token);

        /**
         * Same path as getQuestionList; the playback variant adds a callback and a start and end
         * duration range.
         */
        @f(a = "/live/questions.php")
        i<af> getPlaybackQuestionList(@t(a = "callback") String url,@t(a = "access_token") String access_token,@t(a = "start_duration") int startDuration,@t(a = "end_duration") int endDuration);

        @f(a = "/live/command.php")
        i<af> getCommand(@t(a = "access_token") String access_token, @t(a = "page") int page);

        @f(a = "/live/playback.php")
        i<af> initPlayback(@t(a = "callback") String url,@t(a = "access_token") String access_token);

        @f(a = "/live/playback.php")
        i<af> initPlayback(@t(a = "callback") String url,@t(a = "access_token") String access_token,@t(a = "vodLive") int vodLive);

        @f(a = "/live/interaction.php")
        i<af> interaction(@t(a = "action") String action, @t(a = "content") String content, @t(a = "access_token") String access_token);

        @f(a = "/live/sign.php")
        i<af> sign(@t(a = "access_token") String access_token, @t(a = "action") String action, @t(a = "signId") String signId);

        @f(a = "/live/vote.php")
        i<af> vote(@t(a = "vid") String vid, @t(a = "action") String action, @t(a = "option") String option, @t(a = "access_token") String access_token);

        @f(a = "/live/flower.php")
        i<FlowerBean> sendFlower(@t(a = "act") String act, @t(a = "access_token") String access_token);

        @f(a = "/live/network.php")
        i<NetWorkEntity> getOperators(@t(a = "act") String act, @t(a = "pullUrl") String url, @t(a = "version") int version, @t(a = "access_token") String access_token);

        @f(a = "/live/network.php")
        i<af> setOperator(@t(a = "act") String act, @t(a = "type") String type, @t(a = "sourceName") String sourceName, @t(a = "access_token") String access_token);

        @f(a = "/live/liveEvent.php")
        i<af> getLiveEvent(@t(a = "type") String type, @t(a = "access_token") String token, @t(a = "st") int st);

        @f(a = "/apps/access.php")
        i<af> getTokenWithAccessKey(@x String url);
    }

    /**
     * The request object is returned as built; the results of the chained calls on it are not
     * kept.
     */
    public static i<af> sign(String access_token, String signId, m<af> mObserver) {
        i<af> request = getApi().sign(access_token, "sign", signId);

        request.b(a.a.g.a_2.a())
                .a(a.a.a.b.a_2.a())
                .a(mObserver);

        return request;
    }

    public static i<af> getLiveEvent(String type, String token, int st, m<af> mObserver) {
        i<af> request = getApi().getLiveEvent(type, token, st);
        request.b(a.a.g.a_2.a())
                .a(a.a.a.b.a_2.a())
                .a(mObserver);
        return request;
    }

    public static i<af> setOperator(String type, String sourceName, String accessToken, m<af> mObserver) {
        // The act value is always "get" here; the type and source name come from the caller.
        i<af> request = getApi().setOperator("get", type, sourceName, accessToken);

        request.b(a.a.g.a_2.a())
                .a(a.a.a.b.a_2.a())
                .a(mObserver);

        return request;
    }

    public static i<NetWorkEntity> getOperators(String sourceUrl, String accessToken, m<NetWorkEntity> mObserver) {
        // The act value and version 2 are fixed here; callers supply only the pull URL and token.
        i<NetWorkEntity> request = getApi().getOperators("list", sourceUrl, 2, accessToken);

        request.b(a.a.g.a_2.a())
                .a(a.a.a.b.a_2.a())
                .a(mObserver);

        return request;
    }

    public static i<FlowerBean> sendFlower(String accessToken, m<FlowerBean> mObserver) {
        i<FlowerBean> request = getApi().sendFlower("send", accessToken);

        request.b(a.a.g.a_2.a())
                .a(a.a.a.b.a_2.a())
                .a(mObserver);

        return request;
    }

    public static i<af> getQuestionList(String accessToken, m<af> mObserver) {
        i<af> request = getApi().getQuestionList(accessToken);

        request.b(a.a.g.a_2.a())
                .a(a.a.a.b.a_2.a())
                .a(mObserver);

        return request;
    }

    public static i<af> getCommand(String accessToken, int page, m<af> mObserver) {
        i<af> request = getApi().getCommand(accessToken, page);

        request.b(a.a.g.a_2.a())
                .a(a.a.a.b.a_2.a())
                .a(mObserver);

        return request;
    }

    public static i<af> sendVote(String vid, String option, String accessToken, m<af> mObserver) {
        i<af> request = getApi().vote(vid, "vote", option, accessToken);

        request.b(a.a.g.a_2.a())
                .a(a.a.a.b.a_2.a())
                .a(mObserver);

        return request;
    }

    public static i<af> sendInteraction(String accessToken, String content, m<af> mObserver) {
        i<af> request = getApi().interaction("question", content, accessToken);

        request.b(a.a.g.a_2.a())
                .a(a.a.a.b.a_2.a())
                .a(mObserver);

        return request;
    }

    public static i<af> initPlayback(String callback,String accessToken,int vodLive, m<af> mObserver) {
        i<af> request = null;
        // With vodLive 0 the overload without the vodLive parameter is used, so the query leaves
        // it out entirely rather than sending vodLive=0.
        if (vodLive==0) {
            request = getApi().initPlayback(callback,accessToken);
        }else {
            request = getApi().initPlayback(callback,accessToken,vodLive);
        }

        request.b(a.a.g.a_2.a())
                .a(a.a.a.b.a_2.a())
                .a(mObserver);

        return request;
    }

    public static i<af> initLive(String accessToken, m<af> mObserver) {
        i<af> request = getApi().initLive(accessToken);
        request.b(a.a.g.a_2.a())
                .a(a.a.a.b.a_2.a())
                .a(mObserver);

        return request;
    }

    public static i<af> fetchRequest(String requestUrl, m<af> mObserver) {
        i<af> request = getApi().getRequest(requestUrl);
        request.b(a.a.g.a_2.a())
                .a(a.a.a.b.a_2.a())
                .a(mObserver);

        return request;
    }

    public static i<af> postRequest(String url, Map<String, String> _params, m<af> mObserver) {
        i<af> request = getApi().postRequest(url, _params);

        request.b(a.a.g.a_2.a())
                .a(a.a.a.b.a_2.a())
                .a(mObserver);

        return request;
    }

    public static i<af> fetchTokenWithAccessKey(String url, m<af> mObserver) {
        i<af> request = getApi().getTokenWithAccessKey(url);

        request.b(a.a.g.a_2.a())
                .a(a.a.a.b.a_2.a())
                .a(mObserver);

        return request;
    }

    public static void init(Context context) {
        // Only the first context is kept and later calls are ignored; the application context is
        // stored so no activity is held by this static field.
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
        // Clearing the cached client first is what makes getApi build a new one with the new proxy
        // settings; without it the old client would be returned unchanged.
        ApiService.api = null;
        ApiService.api = getApi();
    }

    /**
     * 取消服务器代理
     */
    public static void clearProxy(){
        LogUtil.log("ApiServer", "取消代理");
        ApiService.proxyHost = null;
        // A null host and port -1 make isProxyEnabled return false before the client is rebuilt.
        ApiService.proxyPort = -1;
        ApiService.api = null;
        ApiService.api = getApi();
    }

    /**
     * 是否开启了服务器代理
     * @return boolean
     */
    public static boolean isProxyEnabled(){
        // Both parts are required: a host with port 0 or below, or a port with an empty host,
        // counts as no proxy.
        return !TextUtils.isEmpty(proxyHost) && proxyPort>0;
    }

    public static void reportUrls(List<List<String>> report){
        // A null report is ignored and the lists already set stay in place.
        if(null == report){
            return ;
        }
        ApiClientFactory.setUrlLists(report);
    }

    public static a.a.b.a_2 getCompositeDisposable() {
        if (compositeDisposable == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // creating an instance.
            synchronized (a.a.b.a_2.class) {
                if (compositeDisposable == null) {
                    compositeDisposable = new a.a.b.a_2();
                }
            }
        }

        return compositeDisposable;
    }

    public static void releaseCompositeDisposable() {
        // The field is cleared after release so the next getCompositeDisposable call creates a
        // fresh instance instead of returning the released one.
        if (compositeDisposable != null) {
            compositeDisposable.a();
            compositeDisposable = null;
        }
    }

    // Lazily builds the API client; https is used with or without a proxy.
    private static ZalrerexApi getApi() {
        if (null == api) {
            // baseUrl is reset on every rebuild, so a value assigned to the public field from
            // outside lasts only until the next proxy change.
            baseUrl = "https://api.example";
            api = ApiClientFactory.createClient(appContext, baseUrl, proxyHost, proxyPort).a(ZalrerexApi.class);
        }
        return api;
    }
}
