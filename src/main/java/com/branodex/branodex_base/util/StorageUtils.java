/*
 * Builds an "azj" directory path under external storage when it is mounted, or under the app's
 * internal files directory otherwise, and creates the directory if it is absent. getCropDir adds a
 * "crop" subfolder inside it.
 */
package com.branodex.branodex_base.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StorageUtils {
    /**
     * 获取应用程序根目录
     */
    public static String getAppDir(Context context) {
        String appDir;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // The path ends with a separator, so getCropDir can append "crop" directly.
            appDir = Environment.getExternalStorageDirectory().getPath() + File.separator + "azj" + File.separator;
        } else {
            appDir = context.getFilesDir().getPath() + File.separator + "azj" + File.separator;
        }
        File appDirFile = new File(appDir);
        if (!appDirFile.exists()) {
            // The path is returned whether or not mkdirs succeeds.
            appDirFile.mkdirs();
        }
        return appDir;
    }

    public static String getCropDir(Context context){
        String appDir = getAppDir(context);
        File cropDir = new File(appDir+"crop");
        if(!cropDir.exists()){
            cropDir.mkdirs();
        }
        return cropDir.getPath();
    }
}
