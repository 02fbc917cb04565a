/*
 * Shadows android.hardware.Camera so a test can take a photo without hardware. Every camera
 * reports facing back, and takePicture immediately hands the JPEG callback either the bytes a test
 * put in picture or a generated photo of a page.
 */
package com.prilaria.pdf.scanner.office.lens;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;

/**
 * The device camera, on the host's side: a Robolectric shadow of android.hardware.Camera (use it
 * with @Config(shadows = HostCamera.class)) with one back camera, whose takePicture hands the JPEG
 * callback the bytes of {@link #picture}: the start's -Dcamera photo, or else a generated page.
 * Preview frames go to the app through ShadowCamera's invokePreviewCallback.
 */
@Implements(Camera.class)
public class HostCamera extends ShadowCamera {

    /**
     * Shared by every test in the run: it stays set until a test resets it to null, which brings
     * back the generated page.
     */
    public static byte[] picture;

    @RealObject
    private Camera camera;

    @Implementation
    protected static void getCameraInfo(int id, Camera.CameraInfo info) {
        // Every id reports the same back-facing camera with orientation 0; the id is ignored.
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 0;
    }

    @Override
    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        // Only the JPEG callback is called, synchronously, so the shutter and raw callbacks never
        // fire and jpeg must not be null.
        jpeg.onPictureTaken(picture != null ? picture : page(), camera);
    }

    /** A photo of a page: a slightly skewed sheet with printed words on a dark desk, 1200x1600 JPEG. */
    public static byte[] page() {
        Bitmap photo = Bitmap.createBitmap(1200, 1600, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(0xFF3E3A36);
        Path sheet = new Path();
        // The corners are slightly off a rectangle, e.g. the top edge drops 60 px over 860 px,
        // giving the page detection a skewed sheet.
        sheet.moveTo(180, 160);
        sheet.lineTo(1040, 220);
        sheet.lineTo(1000, 1450);
        sheet.lineTo(140, 1400);
        sheet.close();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFFF5F5F0);
        canvas.drawPath(sheet, paint);
        paint.setColor(0xFF303030);
        paint.setTextSize(72);
        String[] words = {"INVOICE", "PAPER 12", "INK 30", "TOTAL 42"};
        for (int i = 0; i < words.length; i++) {
            // The lines' baselines fall at y 420, 620, 820 and 1020, all inside the sheet.
            canvas.drawText(words[i], 280, 420 + 200 * i, paint);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
