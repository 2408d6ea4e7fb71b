// Stand-in for the live-class SDK's OfflineFileUtil (SDK not served): where a download's files are saved,
// one folder per download id on external storage.
package com.zalrerex.sdk.offline;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class OfflineFileUtil {
    static File getSaveDir(String id) {
        return new File(Environment.getExternalStorageDirectory(), "zalrerex/offline/" + id);
    }

    /** The file for url: its last path segment, prefixed with the url's hash so equal names don't clash. */
    public static File getSaveFile(String url, String id) {
        File dir = getSaveDir(id);
        dir.mkdirs();
        int query = url.indexOf('?');
        String path = query >= 0 ? url.substring(0, query) : url;
        return new File(dir, Integer.toHexString(url.hashCode()) + "_" + path.substring(path.lastIndexOf('/') + 1));
    }

    /** Keeps the response headers of a downloaded file beside it, as <file>.headers. */
    public static void saveHeaders(File file, String headers) throws IOException {
        FileOutputStream out = new FileOutputStream(file.getPath() + ".headers");
        try {
            out.write(headers.getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }
}
