package org.opencv.android;

import android.graphics.Bitmap;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

/**
 * Stand-in for OpenCV's Android-only Bitmap <-> Mat bridge (the served OpenCV jar is the desktop
 * build): copies the pixels (ARGB ints <-> bytes). A Mat here is RGBA (CV_8UC4), RGB (CV_8UC3) or grey (CV_8UC1).
 */
public class Utils {

    /** Fills mat (made CV_8UC4 of the bitmap's size) with the bitmap's RGBA pixels. */
    public static void bitmapToMat(Bitmap bitmap, Mat mat, boolean unPremultiplyAlpha) {
        // unPremultiplyAlpha is ignored in this stub, unlike OpenCV, which un-premultiplies the
        // pixels only when it is true.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] data = new byte[pixels.length * 4];
        for (int i = 0; i < pixels.length; i++) {
            data[i * 4] = (byte) (pixels[i] >> 16);
            data[i * 4 + 1] = (byte) (pixels[i] >> 8);
            data[i * 4 + 2] = (byte) pixels[i];
            data[i * 4 + 3] = (byte) (pixels[i] >>> 24);
        }
        mat.create(height, width, CvType.CV_8UC4);
        mat.put(0, 0, data);
    }

    /** Writes the mat's pixels into the bitmap, which has the mat's size. */
    public static void matToBitmap(Mat mat, Bitmap bitmap) {
        int channels = mat.channels();
        byte[] data = new byte[(int) mat.total() * channels];
        mat.get(0, 0, data);
        int[] pixels = new int[(int) mat.total()];
        for (int i = 0; i < pixels.length; i++) {
            int r = data[i * channels] & 0xFF;
            int g = channels == 1 ? r : data[i * channels + 1] & 0xFF;
            int b = channels == 1 ? r : data[i * channels + 2] & 0xFF;
            int a = channels == 4 ? data[i * channels + 3] & 0xFF : 0xFF;
            pixels[i] = a << 24 | r << 16 | g << 8 | b;
        }
        bitmap.setPixels(pixels, 0, mat.cols(), 0, 0, mat.cols(), mat.rows());
    }
}
