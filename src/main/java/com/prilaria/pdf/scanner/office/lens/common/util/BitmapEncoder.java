package com.prilaria.pdf.scanner.office.lens.common.util;

import android.graphics.Bitmap;

import com.prilaria.pdf.scanner.office.lens.ScanApplication;
import com.prilaria.pdf.scanner.office.lens.model.enums.ExportQuality;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

import timber.log.Timber;

public class BitmapEncoder {

    /** Writes the image as a JPEG into the app's cache folder (the OCR upload) and returns its path. */
    public static String saveToFile(Bitmap bitmap) {
        File file = new File(ScanApplication.getInstance().getCacheDir(), "ocr_" + UUID.randomUUID() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, ExportQuality.OCR_COMPRESSING.getQuality(), out);
        } catch (IOException e) {
            Timber.e(e);
        }
        return file.getPath();
    }
}
