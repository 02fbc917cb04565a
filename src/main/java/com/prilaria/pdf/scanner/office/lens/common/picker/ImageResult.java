/*
 * Holds the paths of images copied into the app's folder. fromUris reads each Uri through the
 * ContentResolver, decodes it, and writes it out again as a JPEG with BitmapEncoder.
 */
package com.prilaria.pdf.scanner.office.lens.common.picker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.prilaria.pdf.scanner.office.lens.common.util.BitmapEncoder;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/** Picked or received images, as files of the app. */
public class ImageResult {

    private final List<String> paths;

    public ImageResult(List<String> paths) {
        this.paths = paths;
    }

    /** Copies the images behind the Uris into the app's files; one that can't be read as an image is left out. */
    public static ImageResult fromUris(Context context, List<Uri> uris) {
        // The paths keep the order of the Uris, minus any that failed.
        List<String> paths = new ArrayList<>();
        for (Uri uri : uris) {
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                // decodeStream returns null for data that is not an image, and a null bitmap skips
                // the save.
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                String path = bitmap == null ? null : BitmapEncoder.saveToFile(bitmap, context);
                if (path != null) {
                    paths.add(path);
                }
            } catch (IOException | RuntimeException e) {
                // An unreadable Uri, whether an IOException or a RuntimeException such as
                // SecurityException, is logged and skipped, so the other images still load.
                Timber.e(e);
            }
        }
        return new ImageResult(paths);
    }

    /** The first image's path, or null when there is none. */
    public String getPath() {
        return paths.isEmpty() ? null : paths.get(0);
    }

    public List<String> getPaths() {
        return paths;
    }
}
