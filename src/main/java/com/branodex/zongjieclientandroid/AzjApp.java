package com.branodex.zongjieclientandroid;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.branodex.branodex_base.util.LogUtils;
import com.branodex.zongjieclientandroid.manager.StartImageManager;
import com.branodex.zongjieclientandroid.model.UserModel;

public class AzjApp extends Application {

    private static AzjApp instance;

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
    }
}
