/*
 * Dialog for the language picker fragment in which the back key calls the fragment's dismiss, so
 * closing goes through the fragment rather than the dialog alone.
 */
package com.prilaria.pdf.scanner.office.lens.features.ocr.presentation;

import android.content.Context;
import android.support.v7.app.AppCompatDialog;

class OcrSelectLanguageDialog extends AppCompatDialog {

  final OcrSelectLanguageDialogFragment fragment;

  OcrSelectLanguageDialog(OcrSelectLanguageDialogFragment fragment, Context context, int theme) {
    super(context, theme);
    this.fragment = fragment;
  }

  @Override
  public void onBackPressed() {
    fragment.dismiss();
  }
}
