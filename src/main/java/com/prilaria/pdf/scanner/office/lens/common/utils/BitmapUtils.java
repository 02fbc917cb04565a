/*
 * Loads, scales, rotates and cleans up bitmaps for the scanner. Most methods return a new bitmap
 * and leave the source untouched. decodeRotated recycles its own decoded bitmap once it is turned.
 * prepareForOcr works through OpenCV Mats and releases them before returning.
 */
package com.prilaria.pdf.scanner.office.lens.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

public class BitmapUtils {

    private static final int THUMBNAIL_SIZE = 256;

    /** The image of a file, or null when it cannot be read. */
    public static Bitmap decodeFile(Context context, String path) {
        return BitmapFactory.decodeFile(path);
    }

    /** The image scaled to fit THUMBNAIL_SIZE; null stays null. */
    public static Bitmap createThumbnail(Bitmap source) {
        if (source == null) {
            return null;
        }
        // Scales the longer side down to 256 and never up. For example, 1024x768 gives a scale of
        // 0.25 and a size of 256x192, while 100x50 keeps a scale of 1.
        float scale = Math.min(1f, (float) THUMBNAIL_SIZE / Math.max(source.getWidth(), source.getHeight()));
        // Math.max(1, ...) keeps a very thin image valid: 2000x10 scales by 0.128, and its height
        // rounds to 1 rather than 0.
        return Bitmap.createScaledBitmap(source, Math.max(1, Math.round(source.getWidth() * scale)),
                Math.max(1, Math.round(source.getHeight() * scale)), true);
    }

    /** A new bitmap turned by degrees (clockwise); the source stays as it is, null stays null. */
    public static Bitmap rotate(Bitmap source, float degrees) {
        if (source == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Filtered, and sized to the turned bounds, so a 90-degree turn swaps width and height.
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /** Decodes a camera JPEG and turns it upright by the camera's rotation (degrees). */
    public static Bitmap decodeRotated(Context context, byte[] jpeg, int rotation) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        if (rotation == 0) {
            return bitmap;
        }
        Bitmap rotated = rotate(bitmap, rotation);
        // The decoded bitmap is only an intermediate, so its memory is freed at once.
        bitmap.recycle();
        return rotated;
    }

    public static Bitmap loadBitmap(Context context, String path) {
        return decodeFile(context, path);
    }

    /** Black text on white for text recognition: grey, then a threshold that follows the local light. */
    public static Bitmap prepareForOcr(Bitmap source) {
        Mat rgba = new Mat();
        Utils.bitmapToMat(source, rgba, false);
        Mat grey = new Mat();
        Imgproc.cvtColor(rgba, grey, Imgproc.COLOR_RGBA2GRAY);
        // Block size is 31, which OpenCV requires to be odd, and the constant is 15. A pixel turns
        // white only when it is brighter than the mean of its 31x31 neighbourhood minus 15.
        Imgproc.adaptiveThreshold(grey, grey, 255, Imgproc.ADAPTIVE_THRESH_MEAN_C, Imgproc.THRESH_BINARY, 31, 15);
        // ARGB_8888 is used because matToBitmap accepts only ARGB_8888 or RGB_565.
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(grey, result);
        // Releases native memory that the garbage collector does not account for.
        rgba.release();
        grey.release();
        return result;
    }
}
