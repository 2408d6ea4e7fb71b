/*
 * Loads OpenCV for the app and runs an adaptive-threshold filter once the library is ready.
 * createLoaderCallback must run before loadOpenCv, because both branches of loadOpenCv use the
 * stored callback. Either the bundled library loads at once and the callback is fired by hand, or
 * the OpenCV Manager is asked asynchronously and calls back later; in both cases a SUCCESS status
 * sets the shared ready flag. Until then, applyAdaptiveThreshold returns its input unchanged.
 */
package com.zj.camerafilter.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import org.opencv.android.BaseLoaderCallback;
import org.opencv.android.InstallCallbackInterface;
import org.opencv.android.LoaderCallbackInterface;
import org.opencv.android.OpenCVLoader;
import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

public final class OpenCvHelper {
    private static BaseLoaderCallback loaderCallback;
    /**
     * Volatile because the loader callback sets it and filter calls read it, and those calls can
     * run on other threads.
     */
    private static volatile boolean openCvReady;

    static public void createLoaderCallback(final Context context){
        // Only the first call creates the callback, so any Context passed on later calls is
        // ignored.
        if (loaderCallback == null) {
            loaderCallback = new BaseLoaderCallback(context) {
                //to use OpenCV when ready
                public void onManagerConnected(int status) {
                    switch (status) {
                        case LoaderCallbackInterface.SUCCESS: {
                            openCvReady = true;
                            break;
                        }
                        default: {
                            // Any other status goes to the base class handling and leaves
                            // openCvReady false, so filters keep passing images through unchanged.
                            super.onManagerConnected(status);
                            break;
                        }
                    }
                }

                public void onPackageInstall(int operation, InstallCallbackInterface callback) {
                    super.onPackageInstall(operation, callback);
                }
            };
        }
    }

    static public void loadOpenCv(final Context context) {
        // Load opencv from within the app, fall back to the OpenCV manager
        boolean loaded = OpenCVLoader.initDebug();
        if(!loaded){
            Log.w("OpenCV","static loading library fail,Using Manager for initialization");
            OpenCVLoader.initAsync(OpenCVLoader.OPENCV_VERSION_3_3_0, context, loaderCallback);
        } else {
            Log.w("OpenCV","OpenCV library found inside package. Using it!");
            // Calling the callback by hand sends the bundled-library case through the same SUCCESS
            // path, so openCvReady is set before this method returns.
            loaderCallback.onManagerConnected(LoaderCallbackInterface.SUCCESS);
        }
    }

    static public Bitmap applyAdaptiveThreshold(Bitmap bitmap, int kernelSize) {
        // While the library is not ready the caller gets back the very same Bitmap object, which
        // callers can detect by identity.
        if (!openCvReady) return bitmap;
        Bitmap bmThreshImage = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Mat imgColor = new Mat();
        Mat grayMat = new Mat();
        Mat blurredMat = new Mat();
        Mat threshMat = new Mat();
        Utils.bitmapToMat(bitmap, imgColor);
        Imgproc.cvtColor(imgColor, grayMat, Imgproc.COLOR_RGB2GRAY);
        // Edge-preserving smoothing runs before thresholding: the diameter is kernelSize,
        // sigmaColor is twice that and sigmaSpace is half by integer division, so kernelSize 11
        // gives 11, 22 and 5.
        Imgproc.bilateralFilter(grayMat, blurredMat,
                kernelSize, kernelSize * 2, kernelSize / 2);
        // Each pixel becomes 255 if it is brighter than the mean of its 25x25 neighbourhood minus
        // 10, and 0 otherwise, which gives a black-and-white result.
        Imgproc.adaptiveThreshold(blurredMat, threshMat,
                255,
                Imgproc.ADAPTIVE_THRESH_MEAN_C, Imgproc.THRESH_BINARY,
                25, 10);

        Utils.matToBitmap(threshMat, bmThreshImage);
        // Mats hold native memory that the Java garbage collector does not track, so each one is
        // released after use.
        imgColor.release();
        grayMat.release();
        blurredMat.release();
        threshMat.release();
        Log.d("WLTest", "o bmp width:" + bitmap.getWidth() +", height:"+ bitmap.getHeight()
                +", new bmp width:"+bmThreshImage.getWidth() +", height:"+ bmThreshImage.getHeight());
        return bmThreshImage;
    }
}
