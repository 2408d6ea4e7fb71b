/*
 * Checks the device's manufacturer string against a fixed name, ignoring case.
 */
package com.branodex.branodex_base.util;

import android.os.Build;

/**
 * 设备机型
 */
public class DeviceUtils {

    public static boolean isXiaomi() {
        if ("xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            return true;
        }
        return false;
    }

}
