/*
 * Static bitmap helpers for the camera filter: shrink a bitmap so its longer side fits a limit,
 * rotate one about its centre and free the source, write one to a file as JPEG, and resolve an app
 * storage directory. Scaling and rotating return new bitmaps from the platform factory methods.
 * getStorageDir creates the directory and a .nomedia marker in it before it returns the path.
 */
package com.zj.camerafilter.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils2 {
    private final static String appDirName = "";

    public static Bitmap scaleBitmap(Bitmap bitmap, int maxSize) {
        if (bitmap == null) return null;
        int scaledWidth, scaledHeight;
        final int w, h;
        w = bitmap.getWidth();
        h = bitmap.getHeight();
        // The longer side sets the factor, and a square image takes the else branch with the same
        // result. For example, 4000x3000 with maxSize 1000 becomes 1000x750, because
        // 1000*3000/4000 = 750; an image already within maxSize keeps its size.
        if (w > h) {
            if (w > maxSize) {
                scaledWidth = maxSize;
                scaledHeight = (int)( (((1.0f)*maxSize)*h)/(1.0f*w));
            } else {
                scaledWidth = w;
                scaledHeight = h;
            }
        } else {
            if (h > maxSize) {
                scaledHeight = maxSize;
                scaledWidth = (int)( (((1.0f)*maxSize)*w)/(1.0f*h));
            } else {
                scaledWidth = w;
                scaledHeight = h;
            }
        }
        Log.d("WLTest", "o bmp width:" + w +", height:"+ h
            +", scaled bmp  width:"+scaledWidth +", height:"+ scaledHeight);
        // The false filter flag asks for unfiltered (nearest-neighbour) sampling.
        return Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, false);
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int rotateDegree) {
        if (bitmap == null) return null;
        Bitmap ret;
        final int w, h;
        w = bitmap.getWidth();
        h = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.setRotate(rotateDegree, w / 2, h / 2);
        ret = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, false);
        // createBitmap can return the source itself when the matrix changes nothing, as with a
        // 0-degree rotation, and recycling it then would destroy the bitmap being returned.
        if (ret.equals(bitmap)) return ret;

        bitmap.recycle();
        return ret;
    }

    public static File saveBitmapToFile(File file, Bitmap bitmap) {
        if (!file.exists() || file.isDirectory()) {
            file.getParentFile().mkdirs();
        }
        FileOutputStream fos = null;
        try {
            file.deleteOnExit();
            file.createNewFile();
            fos = new FileOutputStream(file);
            // Quality 100 is the highest JPEG quality setting.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch (IOException e) {
            file.deleteOnExit();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    file.deleteOnExit();
                }
            }
        }
        return file;
    }

    public static String getStorageDir(Context context) {
        String appDir;
        // External storage is used only while its state is MEDIA_MOUNTED; otherwise the app's
        // private files directory is the base, and either path ends with a separator.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            appDir = Environment.getExternalStorageDirectory().getPath() + File.separator + appDirName + File.separator;
        } else {
            appDir = context.getFilesDir().getPath() + File.separator + appDirName + File.separator;
        }
        File file = new File(appDir);
        if (!file.exists())
            file.mkdirs();

        // A .nomedia file tells the Android media scanner to skip this directory, so images stored
        // here stay out of gallery apps.
        ensureNoMedia(file.getAbsolutePath());
        return appDir;
    }

    private static void ensureNoMedia(String path) {
        File noMedia = new File(path + (File.separator) + ".nomedia");
        if (!noMedia.exists()) {
            try {
                noMedia.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
