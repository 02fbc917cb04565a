/*
 * Debounced click handler for the cancel control of the failed-language dialog; doClick hands the
 * tap to the fragment's onCancelClick, and the debouncing drops clicks that arrive in quick
 * succession.
 */
package com.prilaria.pdf.scanner.office.lens.features.ocr.presentation;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class OcrFailedCancelClickListener extends DebouncingOnClickListener {
  final OcrFailedLanguageDialogFragment_ViewBinding binding;
  final OcrFailedLanguageDialogFragment fragment;

  OcrFailedCancelClickListener(OcrFailedLanguageDialogFragment_ViewBinding binding, OcrFailedLanguageDialogFragment fragment) {
    this.binding = binding;
    this.fragment = fragment;
  }

  @Override
  public void doClick(View view) {
    fragment.onCancelClick();
  }
}
