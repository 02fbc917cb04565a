package com.prilaria.pdf.scanner.office.lens.features.barcode.presentation;

import android.Manifest;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.google.zxing.Result;
import com.prilaria.pdf.scanner.office.lens.R;
import com.prilaria.pdf.scanner.office.lens.common.utils.PermissionHelper;
import com.prilaria.pdf.scanner.office.lens.data.repository.DocumentRepository;
import com.prilaria.pdf.scanner.office.lens.features.barcode.model.QrResult;
import com.prilaria.pdf.scanner.office.lens.view.activity.ProgressBaseActivity;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * Scans a QR or barcode with the camera. A decoded code is stored, its result screen opens and
 * this screen closes back to the camera screen with RESULT_OK.
 */
public class BarcodeScannerActivity extends ProgressBaseActivity implements ZXingScannerView.ResultHandler {

    ConstraintLayout root;
    ImageView btnFlash;
    Drawable icFlashOn;
    Drawable icFlashOff;
    private CustomScannerView scannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_barcode_scanner);
        ButterKnife.bind(this);
        scannerView = new CustomScannerView(this, this);
        // Under the buttons, filling the screen.
        root.addView(scannerView, 0, new ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onResume() {
        super.onResume();
        scannerView.setResultHandler(this);
        PermissionHelper.runWithPermissions(this, scannerView::startCamera, new String[]{Manifest.permission.CAMERA});
    }

    @Override
    protected void onPause() {
        super.onPause();
        scannerView.stopCamera();
    }

    @Override
    public void handleResult(Result rawResult) {
        QrResult result = new QrResult(rawResult.getText(), System.currentTimeMillis());
        DocumentRepository.getInstance().saveQrResult(result);
        BarcodeResultActivity.start(this, result);
        setResult(RESULT_OK);
        finish();
    }

    void onFlashPressed() {
        scannerView.toggleFlash();
        btnFlash.setImageDrawable(scannerView.getFlash() ? icFlashOn : icFlashOff);
    }

    void onListPressed() {
        BarcodeHistoryActivity.start(this);
    }
}
