/*
 * Reads and toggles the full-screen flag through the window's layout attributes.
 */
package com.branodex.branodex_base.util;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/**
 * 窗口相关工具类
 */
public class WindowUtils {

    public static boolean isFullScreen(Activity activity) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Returns true only when the full-screen bit is set in the current flags.
        return (lp.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
    }
    public static void setFullScreen(Activity activity, boolean fullScreen) {
        if (activity == null) return;
        Window window = activity.getWindow();
        // The changes to lp take effect only when setAttributes is called at the end.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        if (fullScreen) {
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            // Entering full screen also hides the soft keyboard and makes the layout resize for
            // it. Leaving full screen keeps this mode.
            lp.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        } else {
            lp.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        }
        window.setAttributes(lp);
    }
}
