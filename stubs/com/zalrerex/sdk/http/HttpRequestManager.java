// Stand-in for the live-class SDK's HttpRequestManager (SDK not served): before a download starts it fills
// in the totals still unknown, the number of files and the sum of their lengths.
package com.zalrerex.sdk.http;

import com.zalrerex.sdk.config.MtConfig;
import com.zalrerex.sdk.offline.DownloadConfig;
import com.zalrerex.sdk.offline.mode.DownloadInfoMode;
import com.zalrerex.utils.LogUtil;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class HttpRequestManager {
    private static final HttpRequestManager INSTANCE = new HttpRequestManager();

    public static HttpRequestManager getInstance() {
        return INSTANCE;
    }

    public void onDownloadStart(DownloadInfoMode mode) {
        List<String> urls = new ArrayList<>(mode.simpleFileUrlList);
        urls.addAll(mode.mp4Urllist);
        if (mode.totalNum <= 0) {
            mode.totalNum = urls.size();
        }
        if (mode.totalSize <= 0) {
            long total = 0;
            for (String url : urls) {
                total += Math.max(0, contentLength(url));
            }
            mode.totalSize = total;
        }
    }

    public void onDownloadFinished(DownloadInfoMode mode) {
        LogUtil.debug("HttpRequestManager", "download finished: " + mode.id);
    }

    public void release(String id) {
        // No request state is kept per download.
    }

    private static long contentLength(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestProperty("User-Agent", MtConfig.userAgent);
            conn.setRequestProperty("Accept-Encoding", "identity");
            conn.setConnectTimeout(DownloadConfig.TIMEOUT);
            conn.setReadTimeout(DownloadConfig.TIMEOUT);
            return conn.getResponseCode() == HttpURLConnection.HTTP_OK ? conn.getContentLengthLong() : -1;
        } catch (Exception e) {
            LogUtil.error("HttpRequestManager", "length of " + url + ": " + e);
            return -1;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
