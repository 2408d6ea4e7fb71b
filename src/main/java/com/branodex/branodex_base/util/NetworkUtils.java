/*
 * Reports whether the active network is both available and connected. It returns false for a null
 * context, a missing connectivity service, no active network or any exception.
 */
package com.branodex.branodex_base.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        boolean bRet = false;
        if (null == context) {
            return bRet;
        }
        try {
            ConnectivityManager nConnectivityMgr = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (nConnectivityMgr == null)
                return false;

            NetworkInfo nNetWorkInfo = nConnectivityMgr
                    .getActiveNetworkInfo();

            if (nNetWorkInfo == null)
                return false;

            // Both flags must hold; a network that is available but still connecting counts as
            // false.
            bRet = (nNetWorkInfo.isAvailable() && nNetWorkInfo.isConnected());
        } catch (Exception ex) {
            return false;
        }
        return bRet;
    }
}
