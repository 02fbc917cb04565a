/*
 * Compresses a bitmap into a new file in the app's documents folder under a random name and
 * returns the path. Page images are written as JPEG and signatures as PNG, with qualities taken
 * from ExportQuality.
 */
package com.prilaria.pdf.scanner.office.lens.common.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.prilaria.pdf.scanner.office.lens.common.utils.FileUtils;
import com.prilaria.pdf.scanner.office.lens.model.enums.ExportQuality;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

import timber.log.Timber;

/** Writes images into FileUtils.getCacheDir() and returns their paths (null when one can't be written). */
public class BitmapEncoder {

    /** A page image, as JPEG. */
    public static String saveToFile(Bitmap bitmap, Context context) {
        return write(bitmap, Bitmap.CompressFormat.JPEG, ExportQuality.DEFAULT_FOR_USER.getQuality(), ".jpg");
    }

    public static String saveToFile(Bitmap bitmap) {
        return saveToFile(bitmap, null);
    }

    /** A signature, as PNG so that it keeps its transparency. */
    public static String encode(Bitmap bitmap) {
        // PNG is lossless, so Android ignores the quality value here.
        return write(bitmap, Bitmap.CompressFormat.PNG, ExportQuality.SIGNATURE.getQuality(), ".png");
    }

    private static String write(Bitmap bitmap, Bitmap.CompressFormat format, int quality, String suffix) {
        // The random UUID in the name means each call makes a new file and never overwrites an
        // earlier one.
        File file = new File(FileUtils.getCacheDir(), "page_" + UUID.randomUUID() + suffix);
        try (OutputStream out = new FileOutputStream(file)) {
            // The bitmap is left as it is, and the caller keeps it.
            bitmap.compress(format, quality, out);
            return file.getPath();
        } catch (IOException e) {
            Timber.e(e);
            return null;
        }
    }
}
