// Stand-in for OpenCV's org.opencv.android.OpenCVLoader: loads the natives of the served desktop OpenCV (org.openpnp:opencv).
package org.opencv.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class OpenCVLoader {
    public static final String OPENCV_VERSION_3_3_0 = "3.3.0";

    private static Boolean loaded;

    public static synchronized boolean initDebug() {
        if (loaded == null) {
            try {
                nu.pattern.OpenCV.loadLocally();
                loaded = true;
            } catch (Throwable e) {
                Log.e("OpenCVLoader", "native OpenCV not loaded", e);
                loaded = false;
            }
        }
        return loaded;
    }

    public static boolean initAsync(String version, Context context, final LoaderCallbackInterface callback) {
        // Ignores version and context and loads the natives here, unlike OpenCV, which binds to
        // the OpenCV Manager app.
        final boolean ok = initDebug();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onManagerConnected(ok ? LoaderCallbackInterface.SUCCESS : LoaderCallbackInterface.INIT_FAILED);
            }
        });
        return ok;
    }
}
