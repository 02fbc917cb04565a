/*
 * Sends a click on the barcode result screen's back control to
 * BarcodeResultActivity.onBackPressed; ButterKnife's DebouncingOnClickListener calls doClick from
 * onClick and drops rapid repeat clicks.
 */
package com.prilaria.pdf.scanner.office.lens.features.barcode.presentation;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class BarcodeResultBackClickListener extends DebouncingOnClickListener {
  final BarcodeResultActivity_ViewBinding binding;

  final BarcodeResultActivity activity;

  BarcodeResultBackClickListener(BarcodeResultActivity_ViewBinding binding, BarcodeResultActivity activity) {
    this.binding = binding;
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    activity.onBackPressed();
  }
}
