/*
 * On API 23 and above, it collects every requested permission not yet granted and asks for all of
 * them in one system request with request code 0. On older versions it does nothing, since there
 * permissions are granted at install.
 */
package com.branodex.branodex_base.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * android 6.0 动态权限
 */
public class PermissionUtils {

    private static final String TAG = "PermissionUtils";


    public static void checkPermissions(Activity activity, String[] permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionList = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                // Each permission is checked on its own, so only the missing ones are requested.
                if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    // Contact permissions have not been granted.
                    Log.i(TAG, "Contact permissions has NOT been granted. Requesting permissions.");
                    permissionList.add(permission);
                }
            }
            // This call is made even when every permission is already granted, with an empty
            // array.
            requestPermissions(activity, permissionList.toArray(new String[permissionList.size()]));
        }
    }

    private static void requestPermissions(Activity activity, String[] permissions) {
        // The request code is always 0, so the activity's onRequestPermissionsResult has to match
        // 0.
        ActivityCompat.requestPermissions(activity, permissions, 0);
    }
}
