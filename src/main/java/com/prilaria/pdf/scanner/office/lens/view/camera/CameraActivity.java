/*
 * Hosts the camera screen: it places CameraFragment in the fragment container, gives the back key
 * to that fragment when it implements OnBackPressedListener, and opens the barcode scanner from
 * its button. It also gives the camera code two ways out: handleError, which reports a failure and
 * closes the screen, and finishWithResult, which hands the capture mode and documents back to the
 * caller as an OK result.
 */
package com.prilaria.pdf.scanner.office.lens.view.camera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.prilaria.pdf.scanner.office.lens.R;
import com.prilaria.pdf.scanner.office.lens.core.analytics.AnalyticsTracker;
import com.prilaria.pdf.scanner.office.lens.features.barcode.presentation.BarcodeScannerActivity;
import com.prilaria.pdf.scanner.office.lens.model.Document;
import com.prilaria.pdf.scanner.office.lens.model.enums.CaptureMode;
import com.prilaria.pdf.scanner.office.lens.view.activity.ProgressBaseActivity;
import com.prilaria.pdf.scanner.office.lens.view.fragment.OnBackPressedListener;
import com.google.gson.Gson;

import java.util.List;

import timber.log.Timber;

public class CameraActivity extends ProgressBaseActivity {

    /**
     * Static, set true in onStart and false in onStop, so it tracks the most recent start or stop
     * of any instance.
     */
    static boolean isInForeground;

    public void openBarcodeScanner() {
        // The scanner's answer returns through onActivityResult under request code 1023.
        startActivityForResult(new Intent(this, BarcodeScannerActivity.class), 1023);
    }

    @Override
    public void onBackPressed() {
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (f instanceof OnBackPressedListener) {
            ((OnBackPressedListener)f).onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);

        View btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(view -> onBackPressed());

        View btnQR = findViewById(R.id.btn_qr);
        btnQR.setOnClickListener(v -> openBarcodeScanner());

        // On recreation the fragment manager restores the existing fragment, so a new one is added
        // only on first creation.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, CameraFragment.newInstance(), CameraFragment.FRAGMENT_TAG)
                    .commit();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsTracker.getInstance().logCameraOpened();
        isInForeground = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isInForeground = false;
    }

    /**
     * Called from worker threads such as the one in PictureTakenCallback, so the toast and finish
     * are posted to the UI thread while logging runs on the calling thread.
     */
    public void handleError(Throwable error) {
        Timber.e(error);
        Crashlytics.logException(error);
        hideProgress();
        runOnUiThread(() -> {
            Toast.makeText(this, getString(R.string.alert_sorry), Toast.LENGTH_LONG).show();
            finish();
        });
    }

    public void finishWithResult(CaptureMode captureMode, List<Document> docArray) {

        Intent returnIntent = new Intent();
        // The capture mode code travels in the intent flags, not in an extra.
        returnIntent.setFlags(captureMode.getCode());
        Gson serializer = new Gson();
        // Gson writes a null list as the text "null", which is what SINGLE mode sends.
        String listString = serializer.toJson(docArray);
        returnIntent.putExtra("DocumentArray", listString);

        // When this activity is embedded in a parent activity, the result is set on the parent.
        if (getParent() == null) {
            setResult(Activity.RESULT_OK, returnIntent);
        } else {
            getParent().setResult(Activity.RESULT_OK, returnIntent);
        }
        finish();
    }

}
