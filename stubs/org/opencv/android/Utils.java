// Stand-in for OpenCV's org.opencv.android.Utils: copies ARGB_8888 Bitmap pixels to/from an RGBA (or gray/RGB) 8-bit Mat.
package org.opencv.android;

import android.graphics.Bitmap;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

public class Utils {

    public static void bitmapToMat(Bitmap bmp, Mat mat) {
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        int[] px = new int[w * h];
        // getPixels gives unpremultiplied colours, so translucent pixels differ from OpenCV's
        // default, which copies Android's premultiplied bytes unchanged.
        bmp.getPixels(px, 0, w, 0, 0, w, h);
        byte[] buf = new byte[w * h * 4];
        for (int i = 0, j = 0; i < px.length; i++) {
            int c = px[i];
            buf[j++] = (byte) (c >> 16);
            buf[j++] = (byte) (c >> 8);
            buf[j++] = (byte) c;
            buf[j++] = (byte) (c >>> 24);
        }
        mat.create(h, w, CvType.CV_8UC4);
        mat.put(0, 0, buf);
    }

    public static void matToBitmap(Mat mat, Bitmap bmp) {
        int w = mat.cols();
        int h = mat.rows();
        int ch = mat.channels();
        if (w != bmp.getWidth() || h != bmp.getHeight() || mat.depth() != CvType.CV_8U || ch == 2 || ch > 4) {
            throw new IllegalArgumentException("Mat " + mat + " does not fit bitmap " + bmp.getWidth() + "x" + bmp.getHeight());
        }
        Mat src = mat.isContinuous() ? mat : mat.clone();
        byte[] buf = new byte[w * h * ch];
        src.get(0, 0, buf);
        if (src != mat) src.release();
        int[] px = new int[w * h];
        for (int i = 0, j = 0; i < px.length; i++, j += ch) {
            int r = buf[j] & 0xff;
            int g = ch == 1 ? r : buf[j + 1] & 0xff;
            int b = ch == 1 ? r : buf[j + 2] & 0xff;
            int a = ch == 4 ? buf[j + 3] & 0xff : 0xff;
            px[i] = (a << 24) | (r << 16) | (g << 8) | b;
        }
        // Here, too, the Mat counts as unpremultiplied.
        bmp.setPixels(px, 0, w, 0, 0, w, h);
    }
}
