/*
 * Debounced click handler for the OCR screen that answers a tap by calling the activity's
 * onBackPressed, so taps in quick succession count once.
 */
package com.prilaria.pdf.scanner.office.lens.features.ocr.presentation;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class OcrBackClickListener extends DebouncingOnClickListener {
  final OCRActivity_ViewBinding binding;
  final OCRActivity activity;

  OcrBackClickListener(OCRActivity_ViewBinding binding, OCRActivity activity) {
    this.binding = binding;
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    activity.onBackPressed();
  }
}
