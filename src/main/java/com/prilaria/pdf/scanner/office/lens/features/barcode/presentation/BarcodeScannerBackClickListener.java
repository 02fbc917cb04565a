/*
 * Sends a click on the barcode scanner screen's back control to
 * BarcodeScannerActivity.onBackPressed; ButterKnife's DebouncingOnClickListener calls doClick from
 * onClick and drops rapid repeat clicks.
 */
package com.prilaria.pdf.scanner.office.lens.features.barcode.presentation;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class BarcodeScannerBackClickListener extends DebouncingOnClickListener {
  final BarcodeScannerActivity_ViewBinding binding;

  final BarcodeScannerActivity activity;

  BarcodeScannerBackClickListener(BarcodeScannerActivity_ViewBinding binding, BarcodeScannerActivity activity) {
    this.binding = binding;
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    activity.onBackPressed();
  }
}
