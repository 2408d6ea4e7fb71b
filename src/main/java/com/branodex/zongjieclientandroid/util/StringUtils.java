package com.branodex.zongjieclientandroid.util;

import android.content.Context;

/**
 * 字符串资源
 */
public class StringUtils {

    /** context为空时返回空串 **/
    public static String getString(Context context, int resId) {
        if (context == null) {
            return "";
        }
        return context.getResources().getString(resId);
    }
}
