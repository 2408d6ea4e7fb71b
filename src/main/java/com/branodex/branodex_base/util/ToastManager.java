/*
 * Shows one reused toast with a custom layout, placed at the bottom center 50dp up, for either
 * text or a string resource. The same text or resource id is not shown again within two seconds.
 * One instance is created lazily, and every getInstance call replaces the static context.
 */
package com.branodex.branodex_base.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.branodex.branodex_base.R;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * 自定义Toast
 */
public class ToastManager {

    private static ToastManager instance;
    private static Context appContext;

    /**
     * Keys are String text or boxed resource ids, so a text and an id never collide. Entries are
     * never removed.
     */
    private final Map<Object, Long> lastShowTimes = new HashMap<>();
    private static final String TAG = "ToastManager";
    private Toast toast;
    private View toastView;
    private TextView textView;

    private ToastManager(Context context){
        ToastManager.setContext(context);
    }

    /**
     * A double-checked lock creates the instance once. Both else branches still replace the
     * context with the caller's.
     */
    public static ToastManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ToastManager.class) {
                if (instance == null) {
                    instance = new ToastManager(context);
                }else{
                    setContext(context);
                }
            }
        }else{
            setContext(context);
        }

        return instance;
    }

    private static void setContext(Context context){
        ToastManager.appContext = context;
    }


    public void showResource(int resId) {
        showResourceWithDuration(resId, Toast.LENGTH_SHORT);
    }

    public void showText(String str) {
        if (TextUtils.isEmpty(str)) {
            Logger.t(TAG).d("makeText str is null");
        } else {
            showTextWithDuration(str, Toast.LENGTH_SHORT);
        }
    }

    private void showTextWithDuration(final String str, final int duration) {
        if (appContext == null) {
            return;
        }

        // For example, "A" shown at 0 ms is skipped at 1500 ms and shown again at 2100 ms.
        if (lastShowTimes.get(str) == null || System.currentTimeMillis() - lastShowTimes.get(str) > 2000L) {
            // The toast and its views are built once, with the context and duration of the first
            // call. Later contexts only affect the null check and the isFinishing check.
            if (toast == null) {
                toastView = LayoutInflater.from(appContext).inflate(R.layout.custom_toast, null);
                textView = toastView.findViewById(R.id.tv_toast);

                toast = new Toast(appContext);
                // The duration is fixed when the toast is first built; both show paths pass
                // LENGTH_SHORT.
                toast.setDuration(duration);
                toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, DisplayUtils.dipToPx(appContext, 50));
            }

            textView.setText(str);
            toast.setView(toastView);
            toast.show();
            lastShowTimes.put(str, System.currentTimeMillis());
        }
    }
    /**
     * Unlike the text path, this path does not return on a null context, so getInstance must have
     * been called with a context before.
     */
    private void showResourceWithDuration(final int resId, final int duration) {
        if (appContext instanceof Activity) {
            if (((Activity) appContext).isFinishing()) {
                return;
            }
        }

        if (lastShowTimes.get(resId) == null || System.currentTimeMillis() - lastShowTimes.get(resId) > 2000L) {
            if (toast == null) {
                toastView = LayoutInflater.from(appContext).inflate(R.layout.custom_toast, null);
                textView = toastView.findViewById(R.id.tv_toast);

                toast = new Toast(appContext);
                toast.setDuration(duration);
                toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, DisplayUtils.dipToPx(appContext, 50));
            }

            // setText(int) loads the string resource through the view's own context.
            textView.setText(resId);
            toast.setView(toastView);
            toast.show();
            lastShowTimes.put(resId, System.currentTimeMillis());
        }
    }
}
