/*
 * Looks up this app's own package info through the AzjApp instance to report its version code and
 * version name, plus a fixed device-type string.
 */
package com.branodex.zongjieclientandroid.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.branodex.zongjieclientandroid.AzjApp;

public class AppInfoUtil {
    public static int getAppVersionCode() {
        PackageManager manager = AzjApp.getInstance().getPackageManager();
        // Returned as-is if the package lookup throws NameNotFoundException.
        int versionCode = 10000;
        try {
            PackageInfo info = manager.getPackageInfo(AzjApp.getInstance().getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static String getAppVersionName() {
        PackageManager manager = AzjApp.getInstance().getPackageManager();
        // Stays empty, with the stack trace printed, when the lookup fails.
        String versionName = "";
        try {
            PackageInfo info = manager.getPackageInfo(AzjApp.getInstance().getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static String getDeviceType() {
        // A constant, the same on every device.
        return "ANDROID";
    }
}
