package com.prilaria.pdf.scanner.office.lens.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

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
        float scale = Math.min(1f, (float) THUMBNAIL_SIZE / Math.max(source.getWidth(), source.getHeight()));
        return Bitmap.createScaledBitmap(source, Math.max(1, Math.round(source.getWidth() * scale)),
                Math.max(1, Math.round(source.getHeight() * scale)), true);
    }

    // OCR: the page image as it is sent to the OCR server.
    /** The long side of an A4 page at 300 dpi: more detail does not help recognition. */
    private static final int OCR_MAX_SIDE = 3508;

    /** The image scaled down to OCR_MAX_SIDE; a smaller image (or null) is returned as it is. */
    public static Bitmap prepareForOcr(Bitmap source) {
        if (source == null || Math.max(source.getWidth(), source.getHeight()) <= OCR_MAX_SIDE) {
            return source;
        }
        float scale = (float) OCR_MAX_SIDE / Math.max(source.getWidth(), source.getHeight());
        return Bitmap.createScaledBitmap(source, Math.round(source.getWidth() * scale),
                Math.round(source.getHeight() * scale), true);
    }
}
