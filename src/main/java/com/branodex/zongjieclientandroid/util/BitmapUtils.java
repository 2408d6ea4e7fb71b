package com.branodex.zongjieclientandroid.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;

import com.branodex.branodex_base.util.LogUtils;
import com.zj.camerafilter.helper.BitmapUtils2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 图片压缩
 */
public class BitmapUtils {

    private static final int JPEG_QUALITY = 80;

    /**
     * 在子线程把srcPath缩放到maxWidth x maxHeight以内（横图时宽高互换）、按EXIF转正，存成JPEG到destPath，
     * 然后在主线程回调destPath；解码或保存失败时回调原图路径
     */
    public static void compressImage(final String srcPath, final String destPath, final int maxWidth, final int maxHeight,
                                     final CompressImgCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String path = compress(srcPath, destPath, maxWidth, maxHeight) ? destPath : srcPath;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.call(path);
                        }
                    }
                });
            }
        }, "compress").start();
    }

    private static boolean compress(String srcPath, String destPath, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return false;
        }
        int degree = readDegree(srcPath);
        int width = options.outWidth;
        int height = options.outHeight;
        if (degree == 90 || degree == 270) {
            width = options.outHeight;
            height = options.outWidth;
        }
        int boxW = width > height ? Math.max(maxWidth, maxHeight) : Math.min(maxWidth, maxHeight);
        int boxH = width > height ? Math.min(maxWidth, maxHeight) : Math.max(maxWidth, maxHeight);
        float scale = Math.min(1f, Math.min(boxW * 1f / width, boxH * 1f / height));

        // 先按2的幂采样，再精确缩放
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= options.outWidth * scale
                && options.outHeight / (options.inSampleSize * 2) >= options.outHeight * scale) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            return false;
        }
        if (degree != 0) {
            bitmap = BitmapUtils2.rotateBitmap(bitmap, degree);
        }
        int dstW = Math.max(1, Math.round(width * scale));
        int dstH = Math.max(1, Math.round(height * scale));
        if (bitmap.getWidth() != dstW || bitmap.getHeight() != dstH) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, dstW, dstH, true);
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        File dest = new File(destPath);
        if (dest.getParentFile() != null) {
            dest.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(dest)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        } catch (IOException e) {
            LogUtils.withTag("BitmapUtils").warn("compress failed: " + e.getMessage());
            return false;
        } finally {
            bitmap.recycle();
        }
    }

    private static int readDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    public interface CompressImgCallback {
        void call(String compressedFilePath);
    }
}
