/*
 * Runs the crop step for one page: it takes the current bitmap from image storage and the crop
 * corners from the intent, crops a full-size copy with the image processor, plays ten preview
 * frames on a background thread, then stores the cropped bitmap and opens EditFiltersActivity. The
 * flow starts in onCreate with readIntentExtras, then processCropImage, which hands off to
 * cropRegions, whose last frame calls saveBitmapAndProceed. sourceMat, polygonDetector,
 * regionPoints and scaleFactor are shared between these steps, and the editor's result is passed
 * back to this activity's caller.
 */
package com.prilaria.pdf.scanner.office.lens.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.prilaria.pdf.scanner.office.lens.R;
import com.prilaria.pdf.scanner.office.lens.ScanApplication;
import com.prilaria.pdf.scanner.office.lens.model.Document;
import com.prilaria.pdf.scanner.office.lens.view.activity.main.MainActivity;
import com.google.gson.Gson;
import com.tapscanner.polygondetect.PolygonDetector;

import org.opencv.android.Utils;
import org.opencv.core.CvException;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

/**
 *  Activity responsible for the crop effect on a page
 *
 * */

public class CropEffectActivity extends ProgressBaseActivity {

    private Bitmap sourceBitmap;
    private PointF[] cropPoints;
    private Rect cropRect;
    private PolygonDetector polygonDetector;
    /**
     * Uncropped BGR copy of the source, built in processCropImage, then read and released by the
     * cropRegions thread.
     */
    private Mat sourceMat;
    /**
     * Cropped image in RGBA form; this is what saveBitmapAndProceed stores, not the preview
     * frames.
     */
    private Bitmap resultBitmap;
    private ImageView cropImageView;
    private Document document;

    /**
     * Ten rows of four points, one row per preview frame index 0 to 9; zeroed in readIntentExtras
     * and passed to prepareCropSteps before the frames are drawn.
     */
    private PointF[][] regionPoints = new PointF[10][4];
    private ProgressBar progressBar;
    /**
     * Fit-to-view scale set in readIntentExtras; it is zero when the view size extras are absent,
     * which cropRegions treats as no region selected.
     */
    private float scaleFactor;
    private int rectWidth;
    private int rectHeight;
    private int viewWidth;
    private int viewHeight;
    // store the cropped image and open the filter editor
    void saveBitmapAndProceed(Bitmap bitmap) {
        // Called from the cropRegions thread; only the UI work below is posted to the main thread.
        ScanApplication.getImageStorage().putBitmap(bitmap, true, true);

        runOnUiThread(() -> {
            // The storage is checked after the put, and an empty one is logged and ends the
            // activity instead of opening the editor.
            if (ScanApplication.getImageStorage().hasImages()) {
                Intent i = new Intent(this, EditFiltersActivity.class);
                i.putExtra("document", document);
                // sortid is forwarded unchanged, or -1 when this activity was started without it.
                i.putExtra("sortid", getIntent().getIntExtra("sortid", -1));
                // Request code 1001 is the one onActivityResult handles.
                startActivityForResult(i, 1001);
            } else {
                Crashlytics.logException(new Throwable("has no images"));
                Toast.makeText(this, getString(R.string.alert_sorry), Toast.LENGTH_LONG).show();
                finish();
            }
        });
    }
    // crop the source image, then start the crop effect
    void processCropImage() {
        this.cropImageView = findViewById(R.id.iv_cropEffect);
        progressBar = findViewById(R.id.pb_cropState);
        try {
            if (this.sourceBitmap != null) {

                sourceMat = new Mat(sourceBitmap.getHeight(), sourceBitmap.getWidth(), CvType.CV_8UC3);

                // bitmapToMat fills a four-channel RGBA mat, which is then converted into the
                // three-channel BGR sourceMat the processor works on.
                Mat tmpResolution = new Mat(sourceBitmap.getHeight(), sourceBitmap.getWidth(), CvType.CV_8UC4);
                Utils.bitmapToMat(sourceBitmap, tmpResolution, false);
                Imgproc.cvtColor(tmpResolution, sourceMat, Imgproc.COLOR_RGBA2BGR);
                tmpResolution.release();
                // The bitmap is recycled once its pixels are in sourceMat, so only the mat is used
                // from here on.
                sourceBitmap.recycle();

                // The crop runs on a clone, leaving sourceMat uncropped for the preview frames in
                // cropRegions.
                Mat colorMat = this.sourceMat.clone();

                Mat mat2 = new Mat(colorMat.rows(), colorMat.cols(), CvType.CV_8UC3);

                // cropToPolygon works on the mat at the native address, so colorMat holds the
                // cropped image when the call returns.
                ScanApplication.getImageProcessor().cropToPolygon(colorMat.getNativeObjAddr(), this.polygonDetector);
                Imgproc.cvtColor(colorMat, mat2, Imgproc.COLOR_BGR2RGBA);

                // Sized from mat2 after conversion, so the bitmap takes the cropped size rather
                // than the source size.
                this.resultBitmap = Bitmap.createBitmap(mat2.cols(), mat2.rows(), Bitmap.Config.ARGB_8888);
                Utils.matToBitmap(mat2, this.resultBitmap);

                colorMat.release();
                mat2.release();
                cropRegions();
            } else {
                Toast.makeText(this, getString(R.string.alert_sorry), Toast.LENGTH_LONG).show();
                finish();
            }
        } catch (OutOfMemoryError | CvException e) {
            runOnUiThread(() -> {
                timber.log.Timber.e(e);
                Crashlytics.logException(e);
                System.gc();
                Toast.makeText(this, getString(R.string.alert_sorry), Toast.LENGTH_LONG).show();
                finish();
            });
        }
    }

    void readIntentExtras() {
        document = (Document) getIntent().getSerializableExtra("document");
        // Absent size extras default to 0, which gives an empty cropRect or, for the view size, a
        // zero scaleFactor.
        rectWidth = getIntent().getIntExtra("rectwidth", 0);
        rectHeight = getIntent().getIntExtra("rectheight", 0);
        viewWidth  = getIntent().getIntExtra("viewWidth", 0);
        viewHeight = getIntent().getIntExtra("viewHeight", 0);
        String cropPoints    = getIntent().getStringExtra("cropPoints");
        sourceBitmap = ScanApplication.getImageStorage().getBitmap();
        if (sourceBitmap != null) {
            polygonDetector = new PolygonDetector();
            // The JSON corner list is parsed into an array and set on the detector together with
            // cropRect; both the crop and the preview steps use that detector.
            this.cropPoints = new Gson().fromJson(cropPoints, new CropEffectPointsType(this).getType());
            cropRect = new Rect(0, 0, rectWidth, rectHeight);
            polygonDetector.setPoints(this.cropPoints, this.cropRect);

            // The smaller ratio keeps the whole image inside the view: a 1080 by 1920 view and a
            // 2160 by 2880 bitmap give min(0.5, 0.667) = 0.5, so the preview is 1080 by 1440.
            scaleFactor = Math.min((float) viewWidth / sourceBitmap.getWidth(), (float) viewHeight / sourceBitmap.getHeight());
            for (int i = 0; i < 10; i++) {
                regionPoints[i] = new PointF[4];
                for (int y = 0; y < 4; y++) {
                    regionPoints[i][y] = new PointF();
                    regionPoints[i][y].x = 0.0f;
                    regionPoints[i][y].y = 0.0f;
                }
            }
        } else {
            Toast.makeText(this, getString(R.string.alert_fail_read_image), Toast.LENGTH_SHORT).show();
            finish();
        }
    }
    // passes the result of EditFiltersActivity back to the caller
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 1001 is handled; a result code other than OK or CANCELED sets no result but
        // still finishes.
        if (requestCode == 1001) {
            if (resultCode == Activity.RESULT_OK) {
                Intent returnIntent = new Intent();
                // data is read only on RESULT_OK, and mParent and mName are copied into the reply
                // as strings.
                returnIntent.putExtra("mParent", data.getStringExtra("mParent"));
                returnIntent.putExtra("mName", data.getStringExtra("mName"));
                setResult(Activity.RESULT_OK, returnIntent);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Intent returnIntent = new Intent();
                setResult(Activity.RESULT_CANCELED, returnIntent);
            }
            finish();
        }
    }
    // a recreated activity goes back to the main screen
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_effect);

        // A recreated instance skips the crop flow: the task is cleared and MainActivity is
        // started as its only activity.
        if (savedInstanceState != null) {
            Intent i = new Intent(this, MainActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            finish();
        } else {
            // readIntentExtras must run first, since processCropImage uses the bitmap and detector
            // it sets up.
            readIntentExtras();
            processCropImage();
        }
    }
    // show the crop steps on a background thread, then proceed with the result
    void cropRegions() {

        new Thread(() -> {
            try {

                // This is the same object as sourceMat, not a copy, so releasing it releases the
                // source.
                Mat colorMat = sourceMat;

                ScanApplication.getImageProcessor().prepareCropSteps(colorMat.getNativeObjAddr(), polygonDetector, regionPoints);


                Mat tmp = new Mat();
                // Example: with a scaleFactor of 0.5, a 2160 by 2880 mat gives a 1080 by 1440
                // preview size.
                Size targetSize = new Size(colorMat.cols() * scaleFactor, colorMat.rows() * scaleFactor);
                 // A zero scale gives a 0 by 0 size, so the source is released and the user is
                 // told to select a region instead of resizing.
                 if ((targetSize.width > 0 && targetSize.height > 0) || targetSize.area() > 0) {
                    Imgproc.resize(colorMat, tmp, targetSize);
                } else {
                    colorMat.release();
                    runOnUiThread(() ->
                    {Toast.makeText(this, getString(R.string.alert_select_region), Toast.LENGTH_LONG).show(); finish();});

                    return;
                }

                for (int i = 0; i < 10; i++) {
                    // Each frame draws on a fresh clone of the resized image, so marks from
                    // earlier steps do not carry over.
                    Mat mat2 = tmp.clone();
                    ScanApplication.getImageProcessor().drawCropStep(mat2.getNativeObjAddr(), polygonDetector, regionPoints[i], i,
                            viewWidth, viewHeight);

                    Mat bWMat = new Mat(mat2.rows(), mat2.cols(), CvType.CV_8UC3);
                    // The mats are in BGR order; converting to RGB before matToBitmap gives the
                    // bitmap the right color order.
                    Imgproc.cvtColor(mat2, bWMat, Imgproc.COLOR_BGR2RGB);

                    Bitmap bm = Bitmap.createBitmap(bWMat.cols(), bWMat.rows(), Bitmap.Config.ARGB_8888);
                    Utils.matToBitmap(bWMat, bm);
                    mat2.release();
                    bWMat.release();
                    // A final copy of the index for the lambda; the progress bar receives 1
                    // through 10.
                    final int j = i;
                    runOnUiThread(() -> {
                        cropImageView.setImageBitmap(bm);
                        progressBar.setProgress(j + 1);
                    });
                    // Once the tenth frame is posted, the cropped result is saved and the editor
                    // opened; the frames themselves are not kept.
                    if (i == 9) {
                        saveBitmapAndProceed(resultBitmap);
                    }
                }

                tmp.release();
                sourceMat.release();

            } catch (OutOfMemoryError e) {
                Crashlytics.logException(e);
                runOnUiThread(() -> {
                    Toast.makeText(this, getString(R.string.alert_sorry), Toast.LENGTH_LONG).show();
                    finish();
                });
            }
        }).start();
    }

}
