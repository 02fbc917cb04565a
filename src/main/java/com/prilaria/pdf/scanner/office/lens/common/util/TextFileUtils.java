/*
 * Saves and loads page text as UTF-8 files in the app's documents folder, each under a new random
 * name. Both methods log an IOException instead of throwing it.
 */
package com.prilaria.pdf.scanner.office.lens.common.util;

import com.prilaria.pdf.scanner.office.lens.common.utils.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

import timber.log.Timber;

/** The recognized text of a page, kept as a UTF-8 file beside the page images. */
public class TextFileUtils {

    /** Writes the text to a new file and returns its path; "" when it cannot be written. */
    public static String writeToFile(String text) {
        File file = new File(FileUtils.getCacheDir(), "text_" + UUID.randomUUID() + ".txt");
        try (OutputStream out = new FileOutputStream(file)) {
            // UTF-8 is given explicitly so the text reads back the same whatever the platform's
            // default charset is.
            out.write(text.getBytes("UTF-8"));
            return file.getPath();
        } catch (IOException e) {
            Timber.e(e);
            return "";
        }
    }

    /** The text of a file; "" when it cannot be read. */
    public static String readFromFile(String path) {
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the file, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            // Decoding once, after all bytes are collected, keeps a multi-byte character that is
            // split across two 8192-byte reads intact.
            return bytes.toString("UTF-8");
        } catch (IOException e) {
            Timber.e(e);
            return "";
        }
    }
}
