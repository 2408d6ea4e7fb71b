// Stand-in for V5KF's V5ClientConfig (SDK not served; customer service needs V5KF's servers): keeps the
// visitor's nickname and id for the stand-in chat screen; the other settings have no chat to apply to.
package com.v5kf.client.lib;

import android.content.Context;

public class V5ClientConfig {
    public static boolean USE_HTTPS = true;
    public static int SOCKET_TIMEOUT = 10000;

    private static final V5ClientConfig INSTANCE = new V5ClientConfig();

    private String nickname;
    private String uid;

    public static V5ClientConfig getInstance(Context context) {
        return INSTANCE;
    }

    public void setHeartBeatEnable(boolean enable) {
    }

    public void setHeartBeatTime(int millis) {
    }

    public void setShowLog(boolean show) {
    }

    public void setLogLevel(int level) {
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getNickname() {
        return nickname;
    }

    public void setGender(int gender) {
    }

    public void setAvatar(String avatar) {
    }

    public void setVip(int vip) {
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
