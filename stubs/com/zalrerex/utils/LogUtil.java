// Stand-in for the live-class SDK's LogUtil (SDK not served): writes to android.util.Log.
package com.zalrerex.utils;

import android.util.Log;

public class LogUtil {
    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
