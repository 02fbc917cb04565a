/*
 * Debounced click handler that forwards a tap to the OCR activity's onOpenClicked, ignoring taps
 * that follow in quick succession.
 */
package com.prilaria.pdf.scanner.office.lens.features.ocr.presentation;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class OcrOpenClickListener extends DebouncingOnClickListener {
  final OCRActivity_ViewBinding binding;
  final OCRActivity activity;

  OcrOpenClickListener(OCRActivity_ViewBinding binding, OCRActivity activity) {
    this.binding = binding;
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    activity.onOpenClicked();
  }
}
