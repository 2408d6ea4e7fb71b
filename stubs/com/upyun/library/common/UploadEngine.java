// Stand-in for the UpYun SDK's com.upyun.library.common.UploadEngine (library not served): posts the file as
// multipart/form-data to the backend stand-in at <azj.host>upload; listeners are called on the main thread.
package com.upyun.library.common;

import android.os.Handler;
import android.os.Looper;

import com.upyun.library.listener.UpCompleteListener;
import com.upyun.library.listener.UpProgressListener;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class UploadEngine {
    private static final UploadEngine INSTANCE = new UploadEngine();

    public static UploadEngine getInstance() {
        return INSTANCE;
    }

    /** operator and password would sign the request for UpYun storage; the backend stand-in checks neither. */
    public void formUpload(final File file, final Map<String, ?> params, String operator, String password,
                           final UpCompleteListener completeListener, final UpProgressListener progressListener) {
        // The target is the backend named by the azj.host system property, not UpYun's storage
        // API; when the property is unset, the listener is told of failure and no thread starts.
        final String host = System.getProperty("azj.host");
        if (host == null || host.isEmpty()) {
            complete(completeListener, false, "azj.host is not set");
            return;
        }
        Thread t = new Thread(() -> {
            try {
                String answer = post(host + "upload", file, params, progressListener);
                JSONObject json = new JSONObject(answer);
                // Success is judged from the backend's JSON reply: code 0 passes the whole reply
                // on, any other code passes its message, and a non-200 status or an unparsable
                // reply fails with the exception text.
                if (json.optInt("code", -1) == 0) {
                    complete(completeListener, true, answer);
                } else {
                    complete(completeListener, false, json.optString("message", answer));
                }
            } catch (Exception e) {
                complete(completeListener, false, String.valueOf(e.getMessage()));
            }
        }, "upload");
        t.setDaemon(true);
        t.start();
    }

    private static String post(String url, File file, Map<String, ?> params, final UpProgressListener progress) throws IOException {
        String boundary = "----upload" + Long.toHexString(System.nanoTime());
        StringBuilder head = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, ?> e : params.entrySet()) {
                head.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"")
                        .append(e.getKey()).append("\"\r\n\r\n").append(e.getValue()).append("\r\n");
            }
        }
        head.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"file\"; filename=\"")
                .append(file.getName()).append("\"\r\nContent-Type: application/octet-stream\r\n\r\n");
        byte[] pre = head.toString().getBytes(StandardCharsets.UTF_8);
        byte[] post = ("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8);
        final long total = pre.length + file.length() + post.length;

        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try {
            c.setConnectTimeout(15000);
            c.setReadTimeout(60000);
            c.setDoOutput(true);
            c.setRequestMethod("POST");
            c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            c.setFixedLengthStreamingMode(total);
            long sent = 0;
            try (OutputStream out = c.getOutputStream(); InputStream in = new FileInputStream(file)) {
                out.write(pre);
                sent += pre.length;
                byte[] buf = new byte[65536];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    sent += n;
                    progress(progress, sent, total);
                }
                out.write(post);
                progress(progress, total, total);
            }
            int code = c.getResponseCode();
            InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream is = in) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = is.read(buf)) != -1) body.write(buf, 0, n);
                }
            }
            String answer = new String(body.toByteArray(), StandardCharsets.UTF_8);
            if (code != HttpURLConnection.HTTP_OK) throw new IOException("HTTP " + code + " " + answer);
            return answer;
        } finally {
            c.disconnect();
        }
    }

    private static void progress(final UpProgressListener l, final long done, final long total) {
        if (l == null) return;
        new Handler(Looper.getMainLooper()).post(() -> l.onRequestProgress(done, total));
    }

    private static void complete(final UpCompleteListener l, final boolean ok, final String result) {
        if (l == null) return;
        new Handler(Looper.getMainLooper()).post(() -> l.onComplete(ok, result));
    }
}
