/*
 * Static helpers that check and toggle the window's fullscreen flag, read the orientation, and
 * start an activity with optional extras. They also restart at the login screen in a fresh task.
 */
package com.branodex.zongjieclientandroid.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.branodex.zongjieclientandroid.ui.LoginActivity;

public class ActivityUtil {

    public static boolean isFullScreen(Activity activity) {
        // Masking with FLAG_FULLSCREEN before comparing keeps other window flags from affecting
        // the answer.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
    }

    public static void setFullScreen(Activity activity, boolean enable) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
        if (enable) {
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            // Enabling also overwrites softInputMode to hide the keyboard and resize for it;
            // disabling leaves softInputMode unchanged.
            attrs.softInputMode = (WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        } else {
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // The edited attributes take effect on the window only through this setAttributes call.
        window.setAttributes(attrs);
    }

    public static boolean isPortrait(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static void jump(Context context, Class clazz) {
        jump(context, clazz, null);
    }

    public static void jump(Context context, Class clazz, Bundle payload) {
        Intent intent = new Intent(context, clazz);
        // A null payload starts the activity with no extras; the two-argument jump always passes
        // null.
        if (payload != null) {
            intent.putExtras(payload);
        }
        context.startActivity(intent);
    }

    public static void jumpToLoginActivity(Context context) {
        Intent i = new Intent(context, LoginActivity.class);
        // CLEAR_TASK with NEW_TASK removes every existing activity in the task, so back cannot
        // return past login; NEW_TASK also lets a non-activity context start it.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(i);
    }
}
