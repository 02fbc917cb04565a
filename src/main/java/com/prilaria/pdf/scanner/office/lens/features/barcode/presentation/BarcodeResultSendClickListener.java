/*
 * Sends a click on the result screen's send control to BarcodeResultActivity.onSendClicked; the
 * ButterKnife debouncing base class calls doClick and drops rapid repeat clicks.
 */
package com.prilaria.pdf.scanner.office.lens.features.barcode.presentation;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class BarcodeResultSendClickListener extends DebouncingOnClickListener {
  final BarcodeResultActivity_ViewBinding binding;

  final BarcodeResultActivity activity;

  BarcodeResultSendClickListener(BarcodeResultActivity_ViewBinding binding, BarcodeResultActivity activity) {
    this.binding = binding;
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    activity.onSendClicked();
  }
}
