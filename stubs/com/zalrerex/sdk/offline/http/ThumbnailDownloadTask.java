// Stand-in for the live-class SDK's ThumbnailDownloadTask (SDK not served): saves a replay's thumbnail beside
// its files, then tells its observer.
package com.zalrerex.sdk.offline.http;

import com.zalrerex.sdk.config.MtConfig;
import com.zalrerex.sdk.offline.DownloadConfig;
import com.zalrerex.sdk.offline.OfflineFileUtil;
import com.zalrerex.sdk.offline.mode.DownloadInfoMode;
import com.zalrerex.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class ThumbnailDownloadTask implements Runnable {
    private final DownLoadManager manager;
    private final String url;
    private final DownloadInfoMode mode;

    ThumbnailDownloadTask(DownLoadManager manager, String url, DownloadInfoMode mode) {
        this.manager = manager;
        this.url = url;
        this.mode = mode;
    }

    @Override
    public void run() {
        File file = OfflineFileUtil.getSaveFile(url, mode.id);
        if (file.length() > 0 || fetch(url, file)) {
            manager.notifyObserver(mode);
        }
    }

    /** GETs url into file (through a temporary file); false if that failed. */
    static boolean fetch(String url, File file) {
        File part = new File(file.getPath() + ".part");
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestProperty("User-Agent", MtConfig.userAgent);
            conn.setConnectTimeout(DownloadConfig.TIMEOUT);
            conn.setReadTimeout(DownloadConfig.TIMEOUT);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                LogUtil.error("DownLoadManager", url + ": HTTP " + conn.getResponseCode());
                return false;
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            return part.renameTo(file);
        } catch (Exception e) {
            LogUtil.error("DownLoadManager", url + ": " + e);
            part.delete();
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
