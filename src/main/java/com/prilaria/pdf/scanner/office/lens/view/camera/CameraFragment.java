/*
 * Opens the device camera in onResume and releases it in onPause, while the SurfaceHolder
 * callbacks track the preview surface; whichever of the two comes second calls startPreview, which
 * needs both. A touch autofocuses under a drawn frame, the shutter hands the shot to
 * PictureTakenCallback, and the mode buttons set the static captureMode. Batch pages gather in
 * images through addImage, and Done passes that list to CameraActivity.finishWithResult.
 */
package com.prilaria.pdf.scanner.office.lens.view.camera;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prilaria.pdf.scanner.office.lens.R;
import com.prilaria.pdf.scanner.office.lens.model.Document;
import com.prilaria.pdf.scanner.office.lens.model.enums.CaptureMode;
import com.prilaria.pdf.scanner.office.lens.view.fragment.OnBackPressedListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The camera screen's content: the preview of the device camera with the focus frame and the
 * optional grid, the capture mode (one page, or a batch of pages that Done returns) and the shutter.
 */
public class CameraFragment extends Fragment implements OnBackPressedListener, SurfaceHolder.Callback {

    public static final String FRAGMENT_TAG = "camera";
    /**
     * Static, so the chosen mode is shared by every instance and outlives the fragment; only
     * showBottomPanel changes it.
     */
    static CaptureMode captureMode = CaptureMode.SINGLE;

    Context activity;
    DrawingView drawingView;
    View shutterButton;
    View previewView;
    final PreviewSize previewSize = new PreviewSize();
    private GridView gridView;
    private View bottomPanel;
    private View singleButton;
    private View batchButton;
    private TextView doneButton;
    private boolean gridShown;
    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed; onResume checks it so that a surface
     * which already exists still gets the preview.
     */
    private boolean surfaceReady;
    private Camera camera;
    /**
     * Batch pages in shot order; nothing here removes them, so Done returns every page taken since
     * the fragment was made.
     */
    private final List<Document> images = new ArrayList<>();

    public static CameraFragment newInstance() {
        return new CameraFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_camera, container, false);
        previewView = view.findViewById(R.id.preview);
        drawingView = view.findViewById(R.id.drawing_view);
        gridView = view.findViewById(R.id.grid_view);
        bottomPanel = view.findViewById(R.id.bottom_panel);
        singleButton = view.findViewById(R.id.btn_mode_single);
        batchButton = view.findViewById(R.id.btn_mode_batch);
        shutterButton = view.findViewById(R.id.btn_shutter);
        doneButton = view.findViewById(R.id.btn_done);
        ((SurfaceView) previewView).getHolder().addCallback(this);
        previewView.getViewTreeObserver().addOnGlobalLayoutListener(new PreviewLayoutListener(this, drawingView, gridView));
        // focusAt's result is returned: true on the press consumes the gesture, and false lets the
        // touch through.
        previewView.setOnTouchListener((v, event) -> focusAt(event));
        singleButton.setOnClickListener(v -> showBottomPanel(CaptureMode.SINGLE, 0));
        batchButton.setOnClickListener(v -> showBottomPanel(CaptureMode.BATCH, 0));
        // Flips gridShown first and passes the new value, so each tap alternates show and hide.
        view.findViewById(R.id.btn_grid).setOnClickListener(v -> gridView.setGridVisible(gridShown = !gridShown));
        shutterButton.setOnClickListener(v -> takePicture());
        doneButton.setOnClickListener(v -> ((CameraActivity) activity).finishWithResult(CaptureMode.BATCH, images));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Camera.open throws a RuntimeException when the camera can't be opened; the activity
            // gets the error and camera stays null, so touch, shutter and reset do nothing.
            camera = Camera.open();
        } catch (RuntimeException e) {
            ((CameraActivity) activity).handleError(e);
            return;
        }
        // If the surface is already there, surfaceCreated won't run again, so the preview must
        // start here.
        if (surfaceReady) {
            startPreview();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        releaseCamera();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
    }

    private void startPreview() {
        try {
            // The display must be set before startPreview; an IOException from it goes to the
            // activity and the preview stays off.
            camera.setPreviewDisplay(((SurfaceView) previewView).getHolder());
            camera.startPreview();
        } catch (IOException e) {
            ((CameraActivity) activity).handleError(e);
        }
    }

    private void takePicture() {
        if (camera != null) {
            // Blocks repeat taps so a second takePicture can't start while this one runs.
            shutterButton.setClickable(false);
            camera.takePicture(null, null, new PictureTakenCallback(this));
        }
    }

    /** Shows the focus frame where the preview was touched and focuses. */
    private boolean focusAt(MotionEvent event) {
        // Only the press starts focusing; later events of the gesture return false, as does every
        // touch while the camera is closed.
        if (event.getAction() != MotionEvent.ACTION_DOWN || camera == null) {
            return false;
        }
        int x = (int) event.getX();
        int y = (int) event.getY();
        // A 200 by 200 pixel square centred on the touch and not clipped to the view: a press at
        // (300, 500) gives (200, 400, 400, 600).
        Rect frame = new Rect(x - 100, y - 100, x + 100, y + 100);
        drawingView.setHaveTouch(true, frame, false);
        drawingView.invalidate();
        camera.autoFocus((success, focused) -> {
            drawingView.setHaveTouch(true, frame, success);
            drawingView.invalidate();
        });
        return true;
    }

    /** The turn (degrees) that makes the camera's picture upright on this display. */
    int getRotation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(0, info);
        // Display.getRotation gives 0 to 3 for quarter turns, so this yields 0, 90, 180 or 270.
        int degrees = 90 * ((Activity) activity).getWindowManager().getDefaultDisplay().getRotation();
        // Adding 360 keeps the value non-negative: orientation 90 at display rotation 270 gives
        // (90 - 270 + 360) % 360 = 180.
        return (info.orientation - degrees + 360) % 360;
    }

    /** After a shot: drops the focus and runs the preview again. */
    void resetFocus() {
        if (camera != null) {
            // The preview stops after takePicture, so it is started again here; cancelAutoFocus
            // clears the last focus first.
            camera.cancelAutoFocus();
            camera.startPreview();
        }
    }

    synchronized void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /** A batch shot: the page waits for Done. Called off the UI thread. */
    void addImage(String path) {
        // Each page gets a fresh random UUID, with path and imgPath both set to the saved file.
        Document page = new Document(UUID.randomUUID().toString());
        page.path = path;
        page.imgPath = path;
        images.add(page);
        ((Activity) activity).runOnUiThread(() -> {
            doneButton.setText(getString(R.string.str_done_count, images.size()));
            doneButton.setVisibility(View.VISIBLE);
        });
    }

    /** The overlays (focus frame, grid) take the preview's size. */
    void handlePreviewSurfaceSizeChange(View first, View second) {
        for (View overlay : new View[]{first, second}) {
            ViewGroup.LayoutParams params = overlay.getLayoutParams();
            params.width = previewSize.width;
            params.height = previewSize.height;
            overlay.setLayoutParams(params);
        }
    }

    /** Fades the bottom panel in over durationMs with the capture mode marked. */
    void showBottomPanel(CaptureMode mode, int durationMs) {
        captureMode = mode;
        singleButton.setSelected(mode == CaptureMode.SINGLE);
        batchButton.setSelected(mode == CaptureMode.BATCH);
        // Animates only while the panel is not fully opaque; a later mode change just updates the
        // selection.
        if (bottomPanel.getAlpha() < 1f) {
            bottomPanel.animate().alpha(1f).setDuration(durationMs);
        }
    }

    @Override
    public void onBackPressed() {
        ((Activity) activity).finish();
    }
}
