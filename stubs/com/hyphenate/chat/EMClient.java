// Stand-in for the Hyphenate chat SDK's EMClient (served SDK needs native code and the IM server): chat state is
// kept in memory; login is checked by the backend stand-in (POST <azj.host>hx/login), whose answer's
// data.groups [{groupId, groupName, description, announcement, owner, admins, members}] become known groups.
package com.hyphenate.chat;

import android.content.Context;

import com.hyphenate.EMCallBack;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class EMClient {
    static final int ERROR_GENERAL = 1;
    static final int ERROR_NETWORK = 2;

    private static final EMClient INSTANCE = new EMClient();

    private final EMChatManager chatManager = new EMChatManager();
    private final EMGroupManager groupManager = new EMGroupManager();
    private final EMPushManager pushManager = new EMPushManager();
    private volatile String currentUser = "";
    private volatile boolean loggedIn;

    public static EMClient getInstance() {
        return INSTANCE;
    }

    public void init(Context context, EMOptions options) {
        // Nothing to set up: no native engine, no server connection.
    }

    /** Checks the account with the backend on a background thread and calls back from that thread. */
    public void login(final String username, final String password, final EMCallBack callback) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Unlike the SDK, which logs in to the IM server, this checks the account with a
                // form POST to the backend named by the azj.host system property; without that
                // property, login fails with ERROR_GENERAL.
                String host = System.getProperty("azj.host");
                if (host == null || host.isEmpty()) {
                    callback.onError(ERROR_GENERAL, "azj.host is not set");
                    return;
                }
                JSONObject answer;
                try {
                    answer = postForm((host.endsWith("/") ? host : host + "/") + "hx/login",
                            "username=" + URLEncoder.encode(username, "UTF-8")
                                    + "&password=" + URLEncoder.encode(password, "UTF-8"));
                } catch (Exception e) {
                    callback.onError(ERROR_NETWORK, String.valueOf(e));
                    return;
                }
                int code = answer.optInt("code", ERROR_GENERAL);
                if (code != 0) {
                    callback.onError(code, answer.optString("message"));
                    return;
                }
                JSONObject data = answer.optJSONObject("data");
                if (data != null) {
                    groupManager.addGroups(data.optJSONArray("groups"));
                }
                currentUser = username;
                loggedIn = true;
                callback.onSuccess();
            }
        }, "EMClient-login");
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Only clears the local login and returns 0. unbindToken is ignored and no server is told,
     * whereas the SDK unbinds the push token when it is true.
     */
    public int logout(boolean unbindToken) {
        loggedIn = false;
        currentUser = "";
        return 0;
    }

    public void logout(boolean unbindToken, EMCallBack callback) {
        logout(unbindToken);
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public String getCurrentUser() {
        return currentUser;
    }

    boolean isLoggedIn() {
        return loggedIn;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMPushManager pushManager() {
        return pushManager;
    }

    private static JSONObject postForm(String url, String form) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(form.getBytes("UTF-8"));
            out.close();
            int status = conn.getResponseCode();
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            if (in == null) {
                throw new java.io.IOException("HTTP " + status);
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                body.write(buf, 0, n);
            }
            in.close();
            return new JSONObject(body.toString("UTF-8"));
        } finally {
            conn.disconnect();
        }
    }
}
