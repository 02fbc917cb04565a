/*
 * Polls the language picker fragment every 16 ms on the given handler until it is visible, then
 * calls the callback's onVisible 16 ms later. Once the fragment is neither visible nor added,
 * polling stops and the callback never runs.
 */
package com.prilaria.pdf.scanner.office.lens.features.ocr.presentation;

import android.os.Handler;

class OcrSelectLanguageVisibilityRunnable implements Runnable {
  final OcrSelectLanguageDialogFragment fragment;
  final Handler handler;
  final OcrSelectLanguageDialogFragment.SelectVisibleCallback callback;

  OcrSelectLanguageVisibilityRunnable(OcrSelectLanguageDialogFragment fragment, Handler handler, OcrSelectLanguageDialogFragment.SelectVisibleCallback callback) {
    this.fragment = fragment;
    this.handler = handler;
    this.callback = callback;
  }

  @Override
  public void run() {
    if (fragment.isVisible()) {
      handler.postDelayed(callback::onVisible, 16L);
    } else if (fragment.isAdded()) {
      handler.postDelayed(this, 16L);
    }
  }
}
