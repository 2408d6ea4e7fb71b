/*
 * Adds common parameters, a token and a "sign" parameter to GET requests and to POST form
 * requests. The sign is the MD5 of the parameter names, sorted, each followed by its value, with
 * SECRET appended. Afterwards the headers are replaced from headerMap when one is set. When
 * logging is on, it logs the URL, the whole response body and the bandwidth measured between
 * startSampling and stopSampling. headerMap, paramMap and token are set through NetManager and
 * read on each request. Other methods and non-form POST bodies get no sign.
 */
package com.branodex.branodex_base.net;

import android.text.TextUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.branodex.branodex_base.util.LogUtils;
import com.facebook.network.connectionclass.ConnectionClassManager;
import com.facebook.network.connectionclass.ConnectionQuality;
import com.facebook.network.connectionclass.DeviceBandwidthSampler;
import com.upyun.library.utils.UpYunUtils;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class SignInterceptor implements Interceptor {


    /**
     * Appended as the last piece of the string that is hashed for "sign", for both GET and POST.
     */
    private static String SECRET = "YOUR_SIGN_SECRET";
    /**
     * LogUtils.withTag throws unless LogUtils.init has already run, so the interceptor can be
     * built only after it.
     */
    private LogUtils logger = LogUtils.withTag(getClass().getSimpleName());
    private boolean logEnabled;
    /**
     * The caller's map is stored by reference, so later changes to it show up in later requests.
     */
    private Map<String, String> headerMap;
    private Map<String, String> paramMap;
    private String token;

    public SignInterceptor(boolean logEnabled) {
        this.logEnabled = logEnabled;
    }

    public void setParams(Map<String, String> headerMap, Map<String, String> paramMap) {
        this.headerMap = headerMap;
        this.paramMap = paramMap;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public Response intercept(Interceptor.Chain chain)
            throws IOException {
        DeviceBandwidthSampler.getInstance().startSampling();

        Request request = chain.request();
        // Only the exact strings "GET" and "POST" are matched; PUT, DELETE and other methods pass
        // through unsigned.
        if (request.method().equals("GET")) {
            request = addSignToGet(request);
        } else if (request.method().equals("POST")) {
            request = addSignToPost(request);
        }


        // headers(...) replaces every header already on the request with the headerMap entries.
        if (headerMap != null && headerMap.size() > 0) {
            request = request.newBuilder().headers(Headers.of(headerMap)).build();
        }
        if (logEnabled) {
            // The URL is decoded only to make the log readable; the request still carries the
            // encoded URL.
            logger.debug("request: " + URLDecoder.decode(request.url().toString(), "UTF-8"));
            Response response = chain.proceed(request);
            logConnectionQuality();

            MediaType mediaType = response.body().contentType();
            // string() reads and uses up the body, so a new body is built from the same text and
            // media type. Callers downstream can still read it.
            String bodyString = response.body().string();

            logger.debug("response: " + bodyString);
            return response.newBuilder().body(ResponseBody.create(mediaType, bodyString))
                    .build();
        } else {
            // Without logging, the response is returned untouched and its body is left unread.
            Response response = chain.proceed(request);
            logConnectionQuality();
            return response;
        }

    }

    private void logConnectionQuality() {
        // 测试网络速度
        DeviceBandwidthSampler.getInstance().stopSampling();
        ConnectionQuality connectionQuality = ConnectionClassManager.getInstance().getCurrentBandwidthQuality();
        double kbps = ConnectionClassManager.getInstance().getDownloadKBitsPerSecond();
        logger.debug("connectionQuality:" + connectionQuality + ", downloadKBitsPerSecond:" + kbps + " kb/s");
    }

    /**
     * add sign in get request
     */
    private Request addSignToGet(Request request) {
        // Copies the URL so the request's own URL object is not touched until the rebuilt one is
        // set.
        HttpUrl httpUrl = request.url().newBuilder().build();

        // add common params
        if (paramMap != null && paramMap.size() > 0) {
            // The token is passed only inside this block, so a GET sent while paramMap is null
            // or empty carries no token.
            HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
            Iterator<Map.Entry<String, String>> iterator = paramMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> stringStringEntry = iterator.next();
                // A name already in the URL gets a second value here, but the sign below uses only
                // the first value, which is the one from the original URL.
                urlBuilder.addQueryParameter(stringStringEntry.getKey(), stringStringEntry.getValue());
            }
            if (!TextUtils.isEmpty(token)) {
                urlBuilder.addQueryParameter("token", token);
            }
            httpUrl = urlBuilder.build();
        }

        // sign over the sorted parameter names and their first values, followed by the secret
        Set<String> noRepeat = httpUrl.queryParameterNames();
        ArrayList<String> lsNoRepeat = new ArrayList<>();
        lsNoRepeat.addAll(noRepeat);
        // Sorting makes the hashed string independent of the parameter order. For example,
        // ?b=2&a=1 hashes "a1b2" followed by SECRET.
        Collections.sort(lsNoRepeat);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < lsNoRepeat.size(); i++) {
            builder.append(lsNoRepeat.get(i));
            builder.append(httpUrl.queryParameterValues(lsNoRepeat.get(i)) != null && httpUrl.queryParameterValues(lsNoRepeat.get(i)).size() > 0 ? httpUrl.queryParameterValues(lsNoRepeat.get(i)).get(0) : "");
        }
        builder.append(SECRET);
        // "sign" is added after the hash is computed, so it is not part of its own input.
        httpUrl = httpUrl.newBuilder().addQueryParameter("sign", UpYunUtils.md5(builder.toString())).build();
        request = request.newBuilder().url(httpUrl).build();
        return request;
    }

    /**
     * add sign in post request
     */
    private Request addSignToPost(Request request) throws UnsupportedEncodingException {
        // Only form bodies are rewritten; JSON, multipart and empty bodies are sent unchanged and
        // without a sign.
        if (request.body() instanceof FormBody) {
            FormBody.Builder builder = new FormBody.Builder();
            FormBody formBody = (FormBody) request.body();
            boolean hasToken = false;
            for (int i = 0; i < formBody.size(); i++) {
                if ("token".equals(formBody.encodedName(i))) {
                    hasToken = true;
                }
                // addEncoded keeps the values exactly as they were encoded, so copying does not
                // encode them twice.
                builder.addEncoded(formBody.encodedName(i), formBody.encodedValue(i));
            }
            // Unlike GET, the token is added whenever the body has none, whether or not
            // paramMap is set.
            if (!hasToken && !TextUtils.isEmpty(token)) {
                builder.addEncoded("token", token);
            }
            formBody = builder.build();


            // add common params
            if (paramMap != null && paramMap.size() > 0) {
                Iterator<Map.Entry<String, String>> iterator = paramMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> stringStringEntry = iterator.next();
                    // Each pass rebuilds formBody from the same builder, so the last build holds
                    // every common parameter. Names already in the body are added again.
                    formBody = builder.addEncoded(stringStringEntry.getKey(), stringStringEntry.getValue()).build();
                }
            }

            // add sign params;
            Map<String, String> valueMap = new HashMap<>();
            // keyList can hold a name twice, while valueMap keeps only the last value. With body
            // a=1 and common parameter a=2, the hashed text is "a2a2" plus SECRET; a GET would use
            // the first value instead.
            List<String> keyList = new ArrayList<>();
            for (int i = 0; i < formBody.size(); i++) {
                keyList.add(formBody.encodedName(i));
                // Values are decoded before hashing, so the sign is computed over plain text.
                // Names are not decoded, and URLDecoder turns "+" into a space.
                String encode = URLDecoder.decode(formBody.encodedValue(i), "UTF-8");
                valueMap.put(formBody.encodedName(i), encode);
            }
            Collections.sort(keyList);

            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < keyList.size(); i++) {
                stringBuilder.append(keyList.get(i));
                stringBuilder.append(valueMap.get(keyList.get(i)));
            }
            stringBuilder.append(SECRET);
            // "sign" goes onto the same builder after the hash, so it lands last and is left out
            // of the hashed string.
            formBody = builder.addEncoded("sign", UpYunUtils.md5(stringBuilder.toString())).build();

            request = request.newBuilder().post(formBody).build();
        }
        return request;
    }
}
