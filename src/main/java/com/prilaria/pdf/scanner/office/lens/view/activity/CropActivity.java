/*
 * The image arrives through ScanApplication.capturedImage rather than an extra. The corners handed
 * to the crop view are fractions of the image size: onCreate divides pixel corners by the image
 * dimensions, and cropPage multiplies them back before passing them on. Next puts a copy of the
 * image into the image storage and the pixel corners into ScanApplication.cropPoints and the
 * extras, then starts CropEffectActivity. A RESULT_OK from that chain is passed through unchanged
 * as this screen's result.
 */
package com.prilaria.pdf.scanner.office.lens.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.prilaria.pdf.scanner.office.lens.R;
import com.prilaria.pdf.scanner.office.lens.ScanApplication;
import com.prilaria.pdf.scanner.office.lens.common.views.simplecropview.SimpleCropImageView;
import com.tapscanner.polygondetect.PolygonDetector;

/**
 * The crop screen: the captured or picked image with the page's corners as the detector finds them
 * (the whole image when it finds none), to be dragged into place. Next crops it through
 * CropEffectActivity, which leads on to the filter editor; their result is this screen's.
 * Extras, both handed on: "document" and "sortid" when the page belongs to a stored document;
 * "cropPoints", a stored page's corners (image pixels) to start from instead of the detected ones.
 */
public class CropActivity extends ProgressBaseActivity implements SimpleCropImageView.CropCallback {

    /**
     * Matches the crop effect's answer in onActivityResult.
     */
    private static final int REQUEST_CROP_EFFECT = 1004;

    private SimpleCropImageView cropView;
    private ImageView magnifier;
    private Bitmap image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        // Without an image there is nothing to crop, so the screen closes at once with a toast.
        image = ScanApplication.getInstance().capturedImage;
        if (image == null) {
            Toast.makeText(this, R.string.alert_fail_read_image, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        cropView = findViewById(R.id.crop_view);
        magnifier = findViewById(R.id.iv_magnifier);
        String stored = getIntent().getStringExtra("cropPoints");
        // An empty or missing extra runs the detector on the image; otherwise the stored JSON is
        // parsed.
        PointF[] corners = TextUtils.isEmpty(stored) ? new PolygonDetector().detect(image) : new Gson().fromJson(stored, PointF[].class);
        // Converts pixels to fractions of the image, e.g. x 600 in a 1200-wide image becomes 0.5;
        // it needs at least four corners whenever the array is not null, and a null array goes on
        // to setEdge unchanged.
        for (int i = 0; corners != null && i < 4; i++) {
            corners[i].set(corners[i].x / image.getWidth(), corners[i].y / image.getHeight());
        }
        cropView.setCallback(this);
        cropView.setEdge(corners);
        cropView.setImageBitmap(image);
        findViewById(R.id.btn_back).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.btn_next).setOnClickListener(v -> cropPage());
    }

    /** Hands the image and the quad (in image pixels) to the crop effect. */
    private void cropPage() {
        // The edge comes back as fractions and is turned into pixels in place: 0.5 across a
        // 1200-wide image becomes 600.
        PointF[] points = cropView.getEdge();
        for (PointF point : points) {
            point.set(point.x * image.getWidth(), point.y * image.getHeight());
        }
        String cropPoints = new Gson().toJson(points);
        // EditFiltersActivity later reads these corners from ScanApplication when it stores the
        // page.
        ScanApplication.getInstance().cropPoints = cropPoints;
        // The crop effect recycles the bitmap it is given: it gets a copy, this screen keeps showing the image.
        ScanApplication.getImageStorage().putBitmap(image.copy(Bitmap.Config.ARGB_8888, false), true, true);
        // The sortid extra defaults to -1 when none was given; the image and view sizes travel
        // with the corners.
        Intent intent = new Intent(this, CropEffectActivity.class)
                .putExtra("document", getIntent().getSerializableExtra("document"))
                .putExtra("sortid", getIntent().getIntExtra("sortid", -1))
                .putExtra("rectwidth", image.getWidth())
                .putExtra("rectheight", image.getHeight())
                .putExtra("viewWidth", cropView.getWidth())
                .putExtra("viewHeight", cropView.getHeight())
                .putExtra("cropPoints", cropPoints);
        startActivityForResult(intent, REQUEST_CROP_EFFECT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A saved page ends the crop; a cancelled filter editor comes back here.
        if (requestCode == REQUEST_CROP_EFFECT && resultCode == Activity.RESULT_OK) {
            // The data (the mParent and mName from the filter editor) goes back to the caller
            // unchanged.
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onCropPointMoved(float x, float y, RectF imageRect) {
        // The magnifier shows only while a corner is being dragged; the crop view gets it through
        // getMagnifierView, and onCropFinished hides it again.
        magnifier.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCropFinished(boolean moved) {
        magnifier.setVisibility(View.GONE);
    }

    @Override
    public ImageView getMagnifierView() {
        return magnifier;
    }
}
