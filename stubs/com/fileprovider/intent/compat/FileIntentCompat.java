// Stand-in for FileIntentCompat (library not served): puts a File into an Intent as data, through a FileProvider on API 24+.
package com.fileprovider.intent.compat;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

public class FileIntentCompat {
    /** Uses the FileProvider "<package>.fileprovider" on API 24+ when the app declares one, else a file: uri. */
    public static void setDataAndType(Context context, Intent intent, String type, File file, boolean writeAble) {
        Uri uri = null;
        String authority = context.getPackageName() + ".fileprovider";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && context.getPackageManager().resolveContentProvider(authority, 0) != null) {
            try {
                uri = FileProvider.getUriForFile(context, authority, file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                if (writeAble) {
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
            } catch (IllegalArgumentException e) {
                // the provider's paths do not cover this file: fall back to a file uri
                uri = null;
            }
        }
        if (uri == null) {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, type);
    }
}
