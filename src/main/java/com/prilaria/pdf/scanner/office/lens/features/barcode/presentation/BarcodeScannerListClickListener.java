/*
 * Sends a click on the scanner screen's list control to BarcodeScannerActivity.onListPressed;
 * ButterKnife's debouncing base class calls doClick from onClick and swallows rapid repeat clicks.
 */
package com.prilaria.pdf.scanner.office.lens.features.barcode.presentation;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class BarcodeScannerListClickListener extends DebouncingOnClickListener {
  final BarcodeScannerActivity_ViewBinding binding;

  final BarcodeScannerActivity activity;

  BarcodeScannerListClickListener(BarcodeScannerActivity_ViewBinding binding, BarcodeScannerActivity activity) {
    this.binding = binding;
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    activity.onListPressed();
  }
}
