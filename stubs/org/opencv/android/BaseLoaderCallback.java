// Stand-in for OpenCV's org.opencv.android.BaseLoaderCallback: logs a failed load; there is no OpenCV Manager to install.
package org.opencv.android;

import android.content.Context;
import android.util.Log;

public abstract class BaseLoaderCallback implements LoaderCallbackInterface {
    protected Context mAppContext;

    public BaseLoaderCallback(Context context) {
        mAppContext = context;
    }

    @Override
    public void onManagerConnected(int status) {
        if (status != SUCCESS) {
            Log.e("OpenCVLoader", "OpenCV initialization failed, status " + status);
        }
    }

    @Override
    public void onPackageInstall(int operation, InstallCallbackInterface callback) {
        Log.w("OpenCVLoader", "OpenCV Manager install requested; not available here");
    }
}
