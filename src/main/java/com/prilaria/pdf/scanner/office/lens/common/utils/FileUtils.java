/*
 * Manages the app's documents folder, which sits in internal storage rather than the system cache,
 * and writes thumbnails into it as JPEG under random names.
 */
package com.prilaria.pdf.scanner.office.lens.common.utils;

import android.graphics.Bitmap;

import com.prilaria.pdf.scanner.office.lens.ScanApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

import timber.log.Timber;

public class FileUtils {

    /** The folder that holds the page images and thumbnails. */
    public static File getCacheDir() {
        File dir = new File(ScanApplication.getInstance().getFilesDir(), "documents");
        // Calling mkdirs each time makes sure the folder exists; it does nothing when the folder
        // is already there.
        dir.mkdirs();
        return dir;
    }

    /** The path of a file of getCacheDir() relative to it. */
    public static String getCachePath(String absolutePath) {
        // Only the name is kept, which works because files sit directly in the folder:
        // ".../documents/thumb_a.jpg" gives "thumb_a.jpg".
        return new File(absolutePath).getName();
    }

    /** Writes the thumbnail into getCacheDir() and returns its path; "" when there is none. */
    public static String saveThumbnail(Bitmap thumbnail) {
        if (thumbnail == null) {
            return "";
        }
        File file = new File(getCacheDir(), "thumb_" + UUID.randomUUID() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getPath();
        } catch (IOException e) {
            Timber.e(e);
            return "";
        }
    }
}
