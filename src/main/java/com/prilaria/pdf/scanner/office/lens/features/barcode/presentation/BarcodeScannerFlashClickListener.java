/*
 * Sends a click on the scanner screen's flash control to BarcodeScannerActivity.onFlashPressed;
 * ButterKnife's debouncing base class calls doClick from onClick and ignores rapid repeat clicks.
 */
package com.prilaria.pdf.scanner.office.lens.features.barcode.presentation;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class BarcodeScannerFlashClickListener extends DebouncingOnClickListener {
  final BarcodeScannerActivity_ViewBinding binding;

  final BarcodeScannerActivity activity;

  BarcodeScannerFlashClickListener(BarcodeScannerActivity_ViewBinding binding, BarcodeScannerActivity activity) {
    this.binding = binding;
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    activity.onFlashPressed();
  }
}
