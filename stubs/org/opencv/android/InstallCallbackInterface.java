// Stand-in for OpenCV's org.opencv.android.InstallCallbackInterface: only a parameter type for the app (no OpenCV Manager off-device).
package org.opencv.android;

public interface InstallCallbackInterface {
}
