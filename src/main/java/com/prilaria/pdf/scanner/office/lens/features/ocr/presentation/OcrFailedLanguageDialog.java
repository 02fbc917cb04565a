/*
 * Dialog for the failed-language fragment in which the back key does not simply close it but is
 * routed to the fragment's onChangeLanguageClick, same as that button.
 */
package com.prilaria.pdf.scanner.office.lens.features.ocr.presentation;

import android.content.Context;
import android.support.v7.app.AppCompatDialog;

class OcrFailedLanguageDialog extends AppCompatDialog {
  final OcrFailedLanguageDialogFragment fragment;

  OcrFailedLanguageDialog(OcrFailedLanguageDialogFragment fragment, Context context, int theme) {
    super(context, theme);
    this.fragment = fragment;
  }

  @Override
  public void onBackPressed() {
    fragment.onChangeLanguageClick();
  }
}
