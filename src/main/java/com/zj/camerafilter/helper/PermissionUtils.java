/*
 * Asks at runtime for the permissions from a given list that the activity does not yet hold. Both
 * public methods filter the list with checkSelfPermission and pass the remaining names to
 * ActivityCompat.requestPermissions. One uses request code 0 and the other a code chosen by the
 * caller, and the activity gets that code back in onRequestPermissionsResult. Below Android 6.0
 * (API 23) nothing is requested, because permissions there are granted at install time.
 */
package com.zj.camerafilter.helper;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {
    private static final String TAG = "";

    public static void requestMissingPermissions(Activity activity, String[] permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionsList = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                // Only permissions not granted now are kept, so an already granted one is never
                // asked for again.
                if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    Log.i(TAG, "Contact permissions has NOT been granted. Requesting permissions.");
                    permissionsList.add(permission);
                }
            }
            PermissionUtils.requestPermissions(activity, permissionsList.toArray(new String[permissionsList.size()]), 0);
        }
    }

    public static void requestMissingPermissionsWithCode(int code, Activity activity, String[] permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionsList = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    Log.i(TAG, "Contact permissions has NOT been granted. Requesting permissions.");
                    permissionsList.add(permission);
                }
            }
            // The caller's code comes back unchanged with the result, which lets one activity tell
            // several requests apart.
            PermissionUtils.requestPermissions(activity, permissionsList.toArray(new String[permissionsList.size()]), code);
        }
    }


    private static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
