package com.branodex.zongjieclientandroid.util;

import android.content.Context;

import com.branodex.branodex_base.util.StorageUtils;

import java.io.File;

/**
 * 应用的各个存储目录，不存在时创建
 */
public class FileUtil {

    /**
     * 应用根目录，以分隔符结尾
     */
    public static String getAzjRootDir(Context context) {
        return StorageUtils.getAppDir(context);
    }

    public static String getAzjTaskDir(Context context) {
        return getDir(context, "task");
    }

    public static String getAzjTaskVoiceDir(Context context) {
        return getDir(context, "voice");
    }

    public static String getAzjTempDir(Context context) {
        return getDir(context, "temp");
    }

    public static String getAzjNoteDownloadDir(Context context) {
        return getDir(context, "note");
    }

    /**
     * 根目录的上一级，升级包放在其下的azj目录中
     */
    public static File getBaseDataDir(Context context) {
        return new File(getAzjRootDir(context)).getParentFile();
    }

    private static String getDir(Context context, String name) {
        File dir = new File(getAzjRootDir(context) + name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
