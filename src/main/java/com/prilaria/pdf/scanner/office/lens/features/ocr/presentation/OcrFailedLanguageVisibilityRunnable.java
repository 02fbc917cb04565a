/*
 * Polls the failed-language fragment every 16 ms on the given handler until it is visible, then
 * calls the callback's onVisible 16 ms later. Once the fragment is neither visible nor added,
 * polling stops and the callback never runs.
 */
package com.prilaria.pdf.scanner.office.lens.features.ocr.presentation;

import android.os.Handler;

class OcrFailedLanguageVisibilityRunnable implements Runnable {
  final OcrFailedLanguageDialogFragment fragment;
  final Handler handler;
  final OcrFailedLanguageDialogFragment.FailedVisibleCallback callback;

  OcrFailedLanguageVisibilityRunnable(OcrFailedLanguageDialogFragment fragment, Handler handler, OcrFailedLanguageDialogFragment.FailedVisibleCallback callback) {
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
