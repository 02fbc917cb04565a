/*
 * Passes the failed-language dialog's callbacks to the OCR activity: retry opens the language
 * picker again, and cancel reports the language dialog as closed with false.
 */
package com.prilaria.pdf.scanner.office.lens.features.ocr.presentation;

class OcrFailedLanguageDialogListener implements OcrFailedLanguageDialogFragment.Listener {
    final OCRActivity activity;

    OcrFailedLanguageDialogListener(OCRActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRetry() {
        this.activity.showSelectLanguageDialog();
    }

    @Override
    public void onCancel() {
        this.activity.onLanguageDialogClosed(false);
    }
}
