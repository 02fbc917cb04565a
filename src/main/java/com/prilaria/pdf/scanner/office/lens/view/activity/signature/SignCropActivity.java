/*
 * Lets the user cut the stored signature image down to a frame. onCreate decodes the image from
 * the stored signature path and hands it to the crop view. The crop view reports corner drags back
 * through the CropCallback methods, which show and hide the magnifier. On done, onClick turns the
 * frame's corners into a pixel rectangle of the decoded image, encodes that cut and replaces the
 * stored signature path with the new file's.
 */
package com.prilaria.pdf.scanner.office.lens.view.activity.signature;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.prilaria.pdf.scanner.office.lens.R;
import com.prilaria.pdf.scanner.office.lens.common.util.BitmapEncoder;
import com.prilaria.pdf.scanner.office.lens.common.utils.AppPreferences;
import com.prilaria.pdf.scanner.office.lens.common.views.simplecropview.SimpleCropImageView;
import com.prilaria.pdf.scanner.office.lens.view.activity.ProgressBaseActivity;

import butterknife.ButterKnife;

/**
 * Crops the image at the stored signature path (the one picked on the signature pad). Done writes
 * the framed area as the new signature image, stores its path and returns RESULT_OK; cancel
 * returns RESULT_CANCELED.
 */
public class SignCropActivity extends ProgressBaseActivity implements SimpleCropImageView.CropCallback {

    SimpleCropImageView cropImageView;
    private ImageView magnifier;
    private Bitmap image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_crop);
        ButterKnife.bind(this);
        magnifier = findViewById(R.id.iv_magnifier);
        image = BitmapFactory.decodeFile(AppPreferences.getSignaturePath(this));
        // A missing or unreadable file decodes to null; the activity then cancels at once and
        // leaves the stored path as it was.
        if (image == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        cropImageView.setCallback(this);
        cropImageView.setEdge(null);
        cropImageView.setImageBitmap(image);
    }

    void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.btn_done:
                // The frame's corners are fractions of the image; the signature is the area they enclose.
                RectF area = new RectF(1, 1, 0, 0);
                // Starting from the inverted rectangle 1,1,0,0, the first corner sets all four
                // edges and later ones only widen them; corners (0.2,0.1), (0.8,0.1), (0.8,0.6)
                // and (0.2,0.6) give 0.2 to 0.8 across and 0.1 to 0.6 down.
                for (PointF point : cropImageView.getEdge()) {
                    area.set(Math.min(area.left, point.x), Math.min(area.top, point.y),
                            Math.max(area.right, point.x), Math.max(area.bottom, point.y));
                }
                int left = Math.round(area.left * image.getWidth());
                int top = Math.round(area.top * image.getHeight());
                // For a 1000×500 image with that frame, left is 200 and top 50, width min(800,
                // 600) = 600 and height min(450, 250) = 250. The min keeps the cut inside the
                // right and bottom edges, and the max keeps at least one pixel.
                int width = Math.max(1, Math.min(image.getWidth() - left, Math.round(area.width() * image.getWidth())));
                int height = Math.max(1, Math.min(image.getHeight() - top, Math.round(area.height() * image.getHeight())));
                String path = BitmapEncoder.encode(Bitmap.createBitmap(image, left, top, width, height));
                // A null path means nothing was written, so the stored signature stays the old
                // one.
                if (path == null) {
                    setResult(RESULT_CANCELED);
                } else {
                    AppPreferences.setSignaturePath(this, path);
                    setResult(RESULT_OK);
                }
                finish();
                break;
        }
    }

    @Override
    public void onCropPointMoved(float x, float y, RectF imageRect) {
        magnifier.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCropFinished(boolean moved) {
        magnifier.setVisibility(View.GONE);
    }

    @Override
    public ImageView getMagnifierView() {
        // Hands the crop view the magnifier that the two callbacks above show while a corner moves
        // and hide when the drag ends.
        return magnifier;
    }
}
