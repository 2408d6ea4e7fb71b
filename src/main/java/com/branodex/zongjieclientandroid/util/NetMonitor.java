package com.branodex.zongjieclientandroid.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.branodex.branodex_base.util.NetworkUtils;

/**
 * 网络状态
 */
public class NetMonitor {
    public static final int NETWORK_NONE = -1;
    public static final int NETWORK_MOBILE = 0;
    public static final int NETWORK_WIFI = 1;

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    /**
     * 当前连接类型：NETWORK_NONE 无网络，NETWORK_WIFI wifi，其余已连接的网络都算 NETWORK_MOBILE
     */
    public static int getNetWorkState(Context context) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return NETWORK_NONE;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null) {
            return NETWORK_NONE;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
    }
}
