// Stand-in for AndroidUtilCode's com.blankj.utilcode.util.AppUtils: the served 1.30.7 registers androidx.lifecycle callbacks on first use.
package com.blankj.utilcode.util;

import android.app.ActivityThread;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class AppUtils {

    public static String getAppVersionName() {
        Application app = ActivityThread.currentApplication();
        if (app == null) return "";
        try {
            PackageInfo pi = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
            return pi == null || pi.versionName == null ? "" : pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
