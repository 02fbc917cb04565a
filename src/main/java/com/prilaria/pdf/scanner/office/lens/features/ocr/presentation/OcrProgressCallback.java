/*
 * Links OCR manager events to the OCR activity. On start it shows a progress message from the
 * ocr_process string. On success it hides the progress and shows the result; on failure it hides
 * the progress, shows the failed dialog and reports the exception to Crashlytics.
 */
package com.prilaria.pdf.scanner.office.lens.features.ocr.presentation;

import com.crashlytics.android.Crashlytics;
import com.prilaria.pdf.scanner.office.lens.R;
import com.prilaria.pdf.scanner.office.lens.ocrengine.OcrManager;
import com.prilaria.pdf.scanner.office.lens.core.ocrengine.model.OcrResult;

class OcrProgressCallback implements OcrManager.Callback {
    final OCRActivity activity;

    OcrProgressCallback(OCRActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        this.activity.showProgress(this.activity.getResources().getText(R.string.ocr_process).toString());
    }

    @Override
    public void onSuccess(OcrResult result) {
        // Posted with runOnUiThread so the views change on the UI thread, whichever thread
        // delivers the result.
        this.activity.runOnUiThread(() -> {
            this.activity.hideProgress();
            this.activity.showOcrResult(result);
        });
    }

    @Override
    public void onError(Throwable e) {
        this.activity.runOnUiThread(() -> {
            this.activity.hideProgress();
            this.activity.showOcrFailedDialog();
            Crashlytics.logException(e);
        });
    }
}
