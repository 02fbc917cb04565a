/*
 * Turns the bytes the camera delivers into a saved image on a worker thread. In SINGLE mode it
 * hands the bitmap and its file path to the application, releases the camera and finishes the
 * activity; in any other mode it adds the path to the fragment's batch and makes the shutter
 * clickable again. Out-of-memory, null-pointer and illegal-argument failures end the screen
 * through CameraActivity.handleError.
 */
package com.prilaria.pdf.scanner.office.lens.view.camera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;

import com.prilaria.pdf.scanner.office.lens.ScanApplication;
import com.prilaria.pdf.scanner.office.lens.common.util.BitmapEncoder;
import com.prilaria.pdf.scanner.office.lens.common.utils.BitmapUtils;
import com.prilaria.pdf.scanner.office.lens.core.analytics.AnalyticsTracker;
import com.prilaria.pdf.scanner.office.lens.model.enums.CaptureMode;

class PictureTakenCallback implements Camera.PictureCallback {
    final CameraFragment fragment;

    PictureTakenCallback(CameraFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {

        // Rotation is read and focus reset on the callback thread, before the worker starts.
        int rotation = fragment.getRotation();
        fragment.resetFocus();
        new Thread(() -> {
            try {

                ((Activity) fragment.activity).runOnUiThread(
                        () -> {
                            // Clears the focus bracket by making it inactive with an empty
                            // rectangle, then invalidates so the view redraws.
                            fragment.drawingView.setHaveTouch(
                                    false, new Rect(0, 0, 0, 0), false);
                            fragment.drawingView.invalidate();
                        });

                Bitmap bitmap = BitmapUtils.decodeRotated(fragment.activity, data, rotation);
                if (CameraFragment.captureMode.equals(CaptureMode.SINGLE)) {
                    String image = BitmapEncoder.saveToFile(bitmap, fragment.activity);
                    ScanApplication.getInstance().setCapturedImage(bitmap, image);
                    AnalyticsTracker.getInstance().logCapture("single");
                    fragment.releaseCamera();
                    ((CameraActivity) fragment.activity).finishWithResult(CaptureMode.SINGLE, null);
                } else {
                    String image = BitmapEncoder.saveToFile(bitmap, fragment.activity);
                    fragment.addImage(image);
                    // The bitmap is no longer needed once written; SINGLE mode keeps it because
                    // the application now holds it.
                    bitmap.recycle();
                    ((Activity) fragment.activity).runOnUiThread(() -> fragment.shutterButton.setClickable(true));
                }

            } catch (OutOfMemoryError e) {
                // Requests a collection before handleError reports the failure and closes the
                // screen.
                System.gc();

                ((CameraActivity) fragment.activity).handleError(e);

            } catch (NullPointerException | IllegalArgumentException e) {
                ((CameraActivity) fragment.activity).handleError(e);
            }
        }).start();
    }
}
