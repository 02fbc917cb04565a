/*
 * Debounced click handler for the OCR result screen that answers a tap by calling the activity's
 * onBackPressed, ignoring taps that follow in quick succession.
 */
package com.prilaria.pdf.scanner.office.lens.features.ocr.presentation;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class OcrResultBackClickListener extends DebouncingOnClickListener {
  final OCRResultActivity_ViewBinding binding;
  final OCRResultActivity activity;

  OcrResultBackClickListener(OCRResultActivity_ViewBinding binding, OCRResultActivity activity) {
    this.binding = binding;
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    activity.onBackPressed();
  }
}
