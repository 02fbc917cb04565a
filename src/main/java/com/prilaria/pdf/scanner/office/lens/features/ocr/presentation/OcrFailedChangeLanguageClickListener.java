/*
 * Debounced click handler for the change-language control of the failed-language dialog; doClick
 * calls the fragment's onChangeLanguageClick, the same method the dialog's back key uses, so both
 * routes behave alike.
 */
package com.prilaria.pdf.scanner.office.lens.features.ocr.presentation;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class OcrFailedChangeLanguageClickListener extends DebouncingOnClickListener {
  final OcrFailedLanguageDialogFragment_ViewBinding binding;
  final OcrFailedLanguageDialogFragment fragment;

  OcrFailedChangeLanguageClickListener(OcrFailedLanguageDialogFragment_ViewBinding binding, OcrFailedLanguageDialogFragment fragment) {
    this.binding = binding;
    this.fragment = fragment;
  }

  @Override
  public void doClick(View view) {
    fragment.onChangeLanguageClick();
  }
}
