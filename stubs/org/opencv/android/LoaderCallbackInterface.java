// Stand-in for OpenCV's org.opencv.android.LoaderCallbackInterface (OpenCV Manager callback, not in the desktop OpenCV package).
package org.opencv.android;

public interface LoaderCallbackInterface {
    int SUCCESS = 0;
    int INIT_FAILED = 0xff;

    void onManagerConnected(int status);

    void onPackageInstall(int operation, InstallCallbackInterface callback);
}
