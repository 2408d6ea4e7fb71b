package com.branodex.zongjieclientandroid.wxapi;

import com.branodex.branodex_base.util.ToastUtils;
import com.branodex.zongjieclientandroid.AzjApp;
import com.branodex.zongjieclientandroid.R;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * 微信授权登录，结果回到WXEntryActivity
 */
public class WXUtils {

    public static void login() {
        AzjApp app = AzjApp.getInstance();
        IWXAPI api = app.getWXAPI();
        if (api == null || !api.isWXAppInstalled()) {
            ToastUtils.showToast(app, app.getString(R.string.share_wx_not_installed));
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "azj_wx_login";
        api.sendReq(req);
    }
}
