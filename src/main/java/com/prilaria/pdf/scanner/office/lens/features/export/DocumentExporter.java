package com.prilaria.pdf.scanner.office.lens.features.export;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.prilaria.pdf.scanner.office.lens.feature.export.options.OutputFormat;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.graphics.image.JPEGFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes a document's page images into the app's export folder, under the document's name: one
 * PDF with a page per image, or one JPEG per page, compressed at the given JPEG quality (0-100).
 */
public final class DocumentExporter {

    private DocumentExporter() {
    }

    /** The app's export folder; the app's FileProvider serves it (xml/file_paths). */
    public static File getExportDir(Context context) {
        return context.getExternalFilesDir("export");
    }

    public static List<File> export(Context context, String name, List<String> pageImages,
                                    OutputFormat format, int quality) throws IOException {
        File dir = getExportDir(context);
        String fileName = name.replace('/', '_');
        List<File> files = new ArrayList<>();
        if (format == OutputFormat.PDF) {
            File file = new File(dir, fileName + ".pdf");
            try (PDDocument pdf = new PDDocument()) {
                for (String image : pageImages) {
                    Bitmap bitmap = BitmapFactory.decodeFile(image);
                    PDPage page = new PDPage(new PDRectangle(bitmap.getWidth(), bitmap.getHeight()));
                    pdf.addPage(page);
                    try (PDPageContentStream content = new PDPageContentStream(pdf, page)) {
                        content.drawImage(JPEGFactory.createFromImage(pdf, bitmap, quality / 100f), 0, 0);
                    }
                    bitmap.recycle();
                }
                pdf.save(file);
            }
            files.add(file);
        } else {
            for (int i = 0; i < pageImages.size(); i++) {
                Bitmap bitmap = BitmapFactory.decodeFile(pageImages.get(i));
                File file = new File(dir, fileName + "_" + (i + 1) + ".jpg");
                try (OutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
                }
                bitmap.recycle();
                files.add(file);
            }
        }
        return files;
    }

    /** Sends the files through the app's FileProvider: ACTION_SEND for one, ACTION_SEND_MULTIPLE for several. */
    public static Intent shareIntent(Context context, List<File> files) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (File file : files) {
            uris.add(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file));
        }
        Intent share = files.size() == 1
                ? new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, uris.get(0))
                : new Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        return share.setType(files.get(0).getName().endsWith(".pdf") ? "application/pdf" : "image/jpeg")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }
}
