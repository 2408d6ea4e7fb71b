/*
 * Hosts the push SDK's service. Each Android lifecycle callback is logged and then forwarded to
 * GTServiceManager, whose start mode and binder are returned unchanged. Two static helpers bind
 * and unbind the user id as the push alias.
 */
package com.branodex.zongjieclientandroid.service.impl;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.GTServiceManager;
import com.igexin.sdk.PushManager;
import com.branodex.branodex_base.util.LogUtils;

public class PushService extends Service {

    private LogUtils azjLogger = LogUtils.withTag(getClass().getSimpleName());

    @Override
    public void onCreate() {
        super.onCreate();
        azjLogger.debug("onCreate");
        GTServiceManager.getInstance().onCreate(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        azjLogger.debug("onStartCommand, flags=" + flags + ", startId = " + startId);
        // The return value of the super call is discarded, so the SDK's return value decides the
        // restart behaviour.
        return GTServiceManager.getInstance().onStartCommand(this, intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        azjLogger.debug("onBind");
        return GTServiceManager.getInstance().onBind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        azjLogger.debug("onDestroy");
        GTServiceManager.getInstance().onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        azjLogger.debug("onLowMemory");
        GTServiceManager.getInstance().onLowMemory();
    }

    /**
     * The id is converted with String.valueOf, so a null userId is sent as the text "null" instead
     * of throwing; unBindAlias converts the same way.
     */
    public static boolean bindAlias(Context ctx, Integer userId){

        return PushManager.getInstance().bindAlias(ctx,String.valueOf(userId));
    }

    public static boolean unBindAlias(Context context , Integer userId){

        return PushManager.getInstance().unBindAlias(context,String.valueOf(userId),true);
    }

}
