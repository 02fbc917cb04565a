/*
 * Starts the system picker for one or more images and turns its answer into app files. pickImage
 * sends the request with REQUEST_PICK_IMAGE. The activity's onActivityResult passes its arguments
 * to parseResult, which collects the chosen Uris and hands them to ImageResult.fromUris.
 */
package com.prilaria.pdf.scanner.office.lens.common.picker;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import com.prilaria.pdf.scanner.office.lens.ScanApplication;

import java.util.ArrayList;
import java.util.List;

/** Asks the gallery (another app) for images, and reads its answer. */
public class ActivityResultParser {

    public static final int REQUEST_PICK_IMAGE = 1030;

    public static void pickImage(Activity activity) {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT)
                .setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        activity.startActivityForResult(pick, REQUEST_PICK_IMAGE);
    }

    /** The picked images (none when the pick was cancelled), or null for another request's result. */
    public static ImageResult parseResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK_IMAGE) {
            return null;
        }
        List<Uri> uris = new ArrayList<>();
        if (resultCode == Activity.RESULT_OK && data != null) {
            ClipData clip = data.getClipData();
            // Several picked images come back in ClipData.
            for (int i = 0; clip != null && i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
            // A single pick may arrive only through getData. It is read only when ClipData gave
            // nothing, so no image is added twice.
            if (uris.isEmpty() && data.getData() != null) {
                uris.add(data.getData());
            }
        }
        // With no Uris, as on a cancel, this gives an empty ImageResult. The images are decoded
        // and written on the calling thread.
        return ImageResult.fromUris(ScanApplication.getInstance(), uris);
    }
}
