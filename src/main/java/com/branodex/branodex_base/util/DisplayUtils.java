/*
 * Static helpers that convert dp and sp to pixels and read the screen size, status bar height,
 * visible frame top and screen size class. One of them formats a byte count.
 */
package com.branodex.branodex_base.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import java.lang.reflect.Field;

public class DisplayUtils {
    public static int dipToPx(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel. For example,
        // 10dp at density 2.625 gives 26.25 + 0.5 = 26.75, which becomes 26.
        return (int) (dipValue * scale + 0.5F);
    }

    public static int spToPx(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    public static int getScreenWidth(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        Class<?> c = null;
        Object obj = null;
        Field field = null;
        int x = 0, statusBarHeight = 0;
        try {
            // Reads the status bar height resource id by reflection on an internal class; any
            // failure along the way returns -1.
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            // The field's value is a resource id, which getDimensionPixelSize then turns into
            // pixels.
            x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
            statusBarHeight = -1;
        }
        return statusBarHeight;
    }

    public static String formatFileSize(long s) {
        // 文件大小
        String fileSizeString = "0MB";
        if (s >= 1024 * 1024 * 1024) {
            // s*10 is divided as a long before the rounding, so the tenths are cut off. For
            // example, 1.55 GB gives 15, which prints as "1.5GB".
            fileSizeString = Math.round(s * 10 / (1024 * 1024 * 1024)) / 10.0f + "GB";
        } else if (s >= 1024 * 1024) {
            fileSizeString = Math.round(s * 10 / (1024 * 1024)) / 10.0f + "MB";
        } else if (s >= 1024) {
            // Kilobyte sizes are also reported in MB. For example, 512000 bytes gives 5120000 /
            // 1024 / 1024 ≈ 4.88, rounded to 5, which prints as "0.5MB". Sizes under 1024 bytes
            // stay "0MB".
            fileSizeString = Math.round(s * 10.0f / 1024 / 1024) / 10.0f + "MB";
        }
        return fileSizeString;
    }

    public static int getVisibleTop(Activity activity) {
        Rect r = new Rect();
        // 获得窗口大小
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        // 获得应用占用屏幕的位置
        return r.top;
    }
        public static boolean isLargeScreen(Context context){

        // Masking keeps only the size bits, so this returns true for large and xlarge screens.
        if((context.getResources().getConfiguration().screenLayout
                &Configuration.SCREENLAYOUT_SIZE_MASK)
                >=Configuration.SCREENLAYOUT_SIZE_LARGE){
            return true;
        }

        return false;
    }
}
