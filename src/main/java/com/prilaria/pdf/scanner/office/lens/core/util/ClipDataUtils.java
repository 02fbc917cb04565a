/*
 * Collects the Uri of every item in a shared ClipData and, if there is at least one, restarts the
 * app at MainActivity with them.
 */
package com.prilaria.pdf.scanner.office.lens.core.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import com.prilaria.pdf.scanner.office.lens.view.activity.main.MainActivity;

import java.util.ArrayList;

public class ClipDataUtils {

    /**
     * Hands the images of a shared ClipData to MainActivity, as the splash does with its extras.
     * Returns false when the clip holds no image Uri.
     */
    public static boolean handleSharedClipData(Activity activity, ClipData clipData) {
        ArrayList<Uri> uris = new ArrayList<>();
        // A null clip ends the loop at once, and items without a Uri, such as plain text, are
        // skipped.
        for (int i = 0; clipData != null && i < clipData.getItemCount(); i++) {
            Uri uri = clipData.getItemAt(i).getUri();
            if (uri != null) {
                uris.add(uri);
            }
        }
        if (uris.isEmpty()) {
            return false;
        }
        Intent mainIntent = new Intent(activity.getApplicationContext(), MainActivity.class);
        // 1 marks a single shared image and 2 several; the Uri list itself goes under image_list.
        mainIntent.putExtra("receive_image_type", uris.size() == 1 ? 1 : 2);
        mainIntent.putParcelableArrayListExtra("image_list", uris);
        // Clearing the task makes MainActivity the only activity in a fresh task, started from the
        // application context.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(mainIntent);
        return true;
    }
}
