/*
 * Stands in for the camera behind the QR scanner view. install registers a back camera and grants
 * the permission before the scanner starts. start waits for the scanner to add its preview,
 * creates the preview's surface and reaches the camera the scanner opened. showFrame then feeds
 * that camera one NV21 frame, either blank or with a centered QR code, and lets the main thread
 * handle the decode.
 */
package com.prilaria.pdf.scanner.office.lens;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import java.lang.reflect.Field;
import java.util.Arrays;

import me.dm7.barcodescanner.core.BarcodeScannerView;
import me.dm7.barcodescanner.core.CameraPreview;
import me.dm7.barcodescanner.core.CameraWrapper;

/**
 * The host's camera for the QR scanner, through Robolectric's camera shadow: the device has a back
 * camera, the user grants it, the window system creates the preview's surface, and the camera
 * delivers a preview frame (NV21) that shows a QR code drawn with zxing's encoder.
 */
public final class QrCamera {

    /** Before the scanner starts: a back camera, and the user's grant of the camera permission. */
    public static void install() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        // Camera id 0 is registered as back-facing with orientation 90.
        ShadowCamera.addCameraInfo(0, info);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /** Waits for the running scanner's camera, creates its preview surface and returns the camera. */
    public static Camera start(Activity scanner) throws Exception {
        View decor = scanner.getWindow().getDecorView();
        CameraPreview preview = null;
        // The scanner opens the camera on its own thread, then adds the preview on the main thread.
        for (int i = 0; i < 500 && (preview = AppGraph.find(decor, CameraPreview.class)) == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        preview.surfaceCreated(shadowOf(preview).getFakeSurfaceHolder());
        // What surfaceChanged does once the surface exists (the shadow's holder has no Surface).
        preview.showCameraPreview();
        // Reads the library's private mCameraWrapper field by reflection, so renaming it in the
        // library breaks this lookup.
        Field wrapper = BarcodeScannerView.class.getDeclaredField("mCameraWrapper");
        wrapper.setAccessible(true);
        return ((CameraWrapper) wrapper.get(AppGraph.find(decor, BarcodeScannerView.class))).mCamera;
    }

    /** Shows the running scanner a frame holding the QR code of text (none when text is null). */
    public static void showFrame(Activity scanner, String text) throws Exception {
        // Each frame repeats start, so the surface is created again before every frame.
        Camera camera = start(scanner);
        Camera.Size size = camera.getParameters().getPreviewSize();
        // NV21 holds w*h luma bytes plus w*h/2 interleaved chroma bytes, e.g. 640x480 gives 307200
        // + 153600 = 460800.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, 0, size.width * size.height, (byte) 255);
        // Luma 255 with chroma 128 makes a plain white frame with no color.
        Arrays.fill(frame, size.width * size.height, frame.length, (byte) 128);
        if (text != null) {
            // The code takes half the shorter side and is centered, e.g. 640x480 gives side 240,
            // left 200 and top 120; the matrix's real size is used because the encoder can return
            // a larger one.
            int side = Math.min(size.width, size.height) / 2;
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
            int left = (size.width - code.getWidth()) / 2;
            int top = (size.height - code.getHeight()) / 2;
            for (int y = 0; y < code.getHeight(); y++) {
                for (int x = 0; x < code.getWidth(); x++) {
                    if (code.get(x, y)) {
                        // Only the luma plane is written: each dark module becomes black.
                        frame[(top + y) * size.width + left + x] = 0;
                    }
                }
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        AppGraph.idle();
    }
}
