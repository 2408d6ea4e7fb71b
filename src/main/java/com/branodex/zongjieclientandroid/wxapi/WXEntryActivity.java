package com.branodex.zongjieclientandroid.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.branodex.branodex_base.util.EventBusUtils;
import com.branodex.zongjieclientandroid.AzjApp;
import com.branodex.zongjieclientandroid.event.WXAuthEvent;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信回调：把微信的结果交给IWXAPI；授权登录的结果以WXAuthEvent发出
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AzjApp.getInstance().getWXAPI().handleIntent(getIntent(), this);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        AzjApp.getInstance().getWXAPI().handleIntent(intent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            EventBusUtils.post(new WXAuthEvent((SendAuth.Resp) resp));
        }
    }
}
