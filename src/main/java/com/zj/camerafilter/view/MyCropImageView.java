/*
 * Crop view that shows a filtered version of a source bitmap and can crop either the source or the
 * filtered image. Setting a bitmap stores it as the original, clears the cached colour mask and
 * starts a ThresholdTask. The task computes the filter off the main thread, then shows the result
 * through the parent's setImageBitmap, going round the override here. While the task runs, a host
 * CaptureActivity is told to start and later stop its loading indicator. Cropping maps the crop
 * window from view coordinates into bitmap pixels through the image matrix.
 */
package com.zj.camerafilter.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.AttributeSet;

import com.edmodo.cropper.CropImageView;
import com.edmodo.cropper.cropwindow.edge.Edge;
import com.zj.camerafilter.CaptureActivity;
import com.zj.camerafilter.helper.OpenCvHelper;

public class MyCropImageView extends CropImageView {
    private int[] filterParams = {9, 11, 15}; // for preview filter: kernel sizes of the color masks, 增强 and 省墨
    /**
     * Last filter index run by the task; -1 means none has run since the latest bitmap was set.
     */
    private int currentFilter = -1;
    private Bitmap originalBitmap;
    /**
     * Colour class of each pixel of the original, stored row by row at index row*width+column; it
     * is built once per original and reset whenever a new bitmap is set.
     */
    byte[] pixelMask;
    Handler handler;
    private class ThresholdTask extends AsyncTask<Integer, Object, Object> {
        @Override
        protected Object doInBackground(Integer... integers) {
            return runFilter(integers);
        }

        @Override
        protected void onPostExecute(Object o) {
            showResult((Bitmap)o);
        }

        /**
         * Index mapping: 0 is the unfiltered original, 1 a threshold with kernel 11, 2 a threshold
         * with kernel 9 with red areas whitened, 3 the same with blue areas whitened, and 4 a
         * threshold with kernel 15. Any other index yields null, and that null is then set as the
         * image.
         */
        protected Bitmap runFilter(Integer... indexs) {
            if (indexs == null || indexs.length <= 0) return null;
            int index = indexs[0];
            currentFilter = index;
            if (originalBitmap == null) return null;
            if (index == 0) return originalBitmap;
            if (index == 1) return OpenCvHelper.applyAdaptiveThreshold(originalBitmap, filterParams[1]);
            if (index == 2) return applyColorMask(4);
            if (index == 3) return applyColorMask(5);
            if (index == 4) return OpenCvHelper.applyAdaptiveThreshold(originalBitmap, filterParams[2]);

            // if no selected filter, return null
            return null;
        }


        private Bitmap applyColorMask(int index) {
            Bitmap threshBmp = OpenCvHelper.applyAdaptiveThreshold(originalBitmap, filterParams[0]);
            // While OpenCV is still loading the helper returns the original itself: the mask goes
            // on a copy, so the original stays as it was.
            if (threshBmp == originalBitmap) {
                threshBmp = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
            }
            final int w = threshBmp.getWidth();
            final int h = threshBmp.getHeight();

            // classify pixels of the original once: 1 = red, 0 = dark gray, 2 = blue
            if (pixelMask == null) {
                // Pixels that match no rule keep the array's default 0, the same value as dark
                // gray.
                pixelMask = new byte[w*h];
                for (int i=0; i<h; ++i) {
                    for (int j =0; j<w; ++j) {
                        final int pixel = originalBitmap.getPixel(j,i);
                        final int red = Color.red(pixel);
                        final int green = Color.green(pixel);
                        final int blue = Color.blue(pixel);
                        // Red needs green below 210 and red above both other channels by 15, or by
                        // 30 for darker reds under 100. For example, RGB 180,120,100 counts as red
                        // since 180 > 120 + 15, but RGB 90,70,60 does not, since 90 is not above
                        // 100.
                        if (green < 210 &&
                                ( (red >= 100 && red > Math.max(green, blue) && red > green + 15)
                                        || (red < 100 && red > Math.max(green, blue) && red > green + 30)) ) {
                            pixelMask[i*w+j] = 1;
                        } else if (Math.max(Math.max(green, blue), red) < 150
                                && Math.max(Math.max(green, blue), red)
                                - Math.min(Math.min(green, blue), red) < 20) {
                            // Dark gray means the brightest channel is under 150 and all channels
                            // lie within 20 of each other.
                            pixelMask[i*w+j] = 0;
                        }
                        else if (blue > 240 || blue > Math.max(red, green)) {
                            // Blue means a blue channel above 240, or blue above both other
                            // channels.
                            pixelMask[i*w+j] = 2;
                        }
                    }
                }
            }

            for (int i=0; i<h; ++i) {
                for (int j=0; j<w; ++j) {
                    // Filter index 2 passes 4 and whitens red pixels, and index 3 passes 5 and
                    // whitens blue ones; every other pixel comes from the threshold output.
                    if ( (index == 4 && pixelMask[i*w+j] == 1) || (index == 5 && pixelMask[i*w+j] == 2) )
                        threshBmp.setPixel(j,i, Color.WHITE);
                }
            }
            return threshBmp;
        }

        protected void showResult(Bitmap newBitmap) {
            super.onPostExecute(newBitmap);
            if (getContext() instanceof CaptureActivity) {
                ((CaptureActivity) getContext()).stopLoading();
            }
            setImageBmp(newBitmap);
        }
    }

    public MyCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new Handler();
    }

    public MyCropImageView(Context context) {
        super(context);
        handler = new Handler();
    }


    // for edit
    public int getCurFilter() {
        // Reports one less than the task's index, so task filter 3 reads as 2; no filter yet, 0
        // and 1 all read as 0.
        if (currentFilter > 0) {
            return currentFilter -1;
        } else return 0;
    }

    public Bitmap getOriginalBitmap() {
        return originalBitmap;
    }


    @Override
    public void setImageBitmap(Bitmap bitmap) {
        originalBitmap = bitmap;
        currentFilter = -1;
        pixelMask = null;
        // A new bitmap always starts with filter 1, the kernel-11 threshold.
        setThreshFilter(1);
    }


    public Bitmap getBitmapToCrop(boolean scale) {
        if (scale) {
            // true crops the unfiltered original; false crops the bitmap now on display, which
            // carries the applied filter.
            return getCroppedBitmap(originalBitmap);
        } else {
            Drawable img = getDrawable();
            if (img == null || !(img instanceof BitmapDrawable)) return null;

            return getCroppedBitmap( ((BitmapDrawable) img).getBitmap() ); // get the filtered image as cropped original
        }
    }

    public Bitmap getCroppedBitmap(Bitmap bmp) {// for preview and save
        if (bmp == null) return null;
        final float[] points = new float[9];
        getImageMatrix().getValues(points);
        final float sx = points[Matrix.MSCALE_X];
        final float sy = points[Matrix.MSCALE_Y];
        final float tx = points[Matrix.MTRANS_X];
        final float ty = points[Matrix.MTRANS_Y];

        // Undoes the image matrix's scale and translation: with sx 0.5, tx 20 and a left crop edge
        // at 120, x is (120 - 20) / 0.5 = 200 bitmap pixels. Only the scale and translation
        // entries are read.
        final float x = (-tx + Edge.LEFT.getCoordinate())/sx;
        final float y = (-ty + Edge.TOP.getCoordinate())/sy;
        final float width = Edge.getWidth()/sx;
        final float height = Edge.getHeight()/sy;

        // Width and height are capped at what remains to the right of x and below y, so the
        // rectangle does not run past the bitmap's right or bottom edge.
        return Bitmap.createBitmap(bmp, (int) x, (int) y,
                (int) Math.min(width, bmp.getWidth() - x),
                (int) Math.min(height, bmp.getHeight() - y));
    }



    public void setImageBitmapWithFilter(Bitmap bitmap, int index) {

        originalBitmap = bitmap;
        currentFilter = -1;
        pixelMask = null;
        // Unlike setImageBitmap, this lets the caller pick the first filter to run.
        setThreshFilter(index);
    }

    public void setThreshFilter(int index) {
        if (getContext() instanceof CaptureActivity) {
            ((CaptureActivity) getContext()).startLoading();
        }

        // Each call starts a fresh task, because an AsyncTask instance can run only once.
        ThresholdTask thresholdTask = new ThresholdTask();
        thresholdTask.execute(index);
    }

    private void setImageBmp(Bitmap bitmap) {
        // Calls the parent's setImageBitmap directly, because going through the override would
        // overwrite originalBitmap and start another filter task.
        super.setImageBitmap(bitmap);
    }
}
