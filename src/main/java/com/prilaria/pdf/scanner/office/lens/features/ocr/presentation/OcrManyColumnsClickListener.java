/*
 * Passes a debounced tap to OCRActivity.onManyColumnsClicked. The Butter Knife base class ignores
 * repeat taps that arrive before it enables clicks again, so a quick double tap reaches the
 * activity once.
 */
package com.prilaria.pdf.scanner.office.lens.features.ocr.presentation;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class OcrManyColumnsClickListener extends DebouncingOnClickListener {
    final OCRActivity_ViewBinding binding;
    final OCRActivity activity;

    OcrManyColumnsClickListener(OCRActivity_ViewBinding binding, OCRActivity activity) {
        super();
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        this.activity.onManyColumnsClicked();
    }
}
