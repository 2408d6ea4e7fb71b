// Stand-in for AndroidUtilCode's com.blankj.utilcode.util.DeviceUtils (device getters from android.os.Build).
package com.blankj.utilcode.util;

import android.os.Build;

public final class DeviceUtils {

    public static String getSDKVersionName() {
        return Build.VERSION.RELEASE;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        String model = Build.MODEL;
        return model == null ? "" : model.trim().replaceAll("\\s*", "");
    }
}
