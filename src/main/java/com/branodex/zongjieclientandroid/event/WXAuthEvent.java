package com.branodex.zongjieclientandroid.event;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

/**
 * WeChat login answer, posted by the WeChat callback activity.
 */
public class WXAuthEvent {

    private final SendAuth.Resp resp;

    public WXAuthEvent(SendAuth.Resp resp) {
        this.resp = resp;
    }

    public SendAuth.Resp getResp() {
        return resp;
    }
}
