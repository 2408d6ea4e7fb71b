/*
 * Shows a short system toast with the given text, with no repeat filter and no custom layout.
 */
package com.branodex.branodex_base.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 弹窗工具类
 */
public class ToastUtils {

    public static void showToast(Context context,String text){
        Toast.makeText(context,text, Toast.LENGTH_SHORT).show();
    }

}
