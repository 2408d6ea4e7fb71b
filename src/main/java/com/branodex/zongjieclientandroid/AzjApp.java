/*
 * Stores the Application as a static instance. On process start it sets up logging, the user
 * model, the start image manager, the chat SDK, the push SDK and the WeChat API, in that order.
 * getWXAPI returns the WeChat API object created here.
 */
package com.branodex.zongjieclientandroid;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.branodex.branodex_base.util.LogUtils;
import com.branodex.zongjieclientandroid.common.Constant;
import com.branodex.zongjieclientandroid.manager.StartImageManager;
import com.branodex.zongjieclientandroid.model.UserModel;
import com.branodex.zongjieclientandroid.service.impl.PushHandlerService;
import com.branodex.zongjieclientandroid.service.impl.PushService;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;
import com.igexin.sdk.PushManager;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class AzjApp extends Application {

    /**
     * Set at the start of onCreate and null before that runs.
     */
    private static AzjApp instance;
    private IWXAPI wxapi;

    public static AzjApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // 日志必须最先初始化，很多类在加载时就调用LogUtils.withTag
        LogUtils.init((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        UserModel.getInstance().init();
        StartImageManager.getInstance().init(this);
        // 环信、个推、微信
        EMClient.getInstance().init(this, new EMOptions());
        PushManager.getInstance().initialize(this, PushService.class);
        PushManager.getInstance().registerPushIntentService(this, PushHandlerService.class);
        wxapi = WXAPIFactory.createWXAPI(this, Constant.WX_APP_ID, true);
        // Registers the app id with WeChat so that later WeChat API calls made through this object
        // are tied to it.
        wxapi.registerApp(Constant.WX_APP_ID);
    }

    public IWXAPI getWXAPI() {
        return wxapi;
    }
}
