/*
 * Sends a click on the barcode history screen's back control to
 * BarcodeHistoryActivity.onBackPressed; the ButterKnife debouncing base class calls doClick and
 * drops rapid repeat clicks.
 */
package com.prilaria.pdf.scanner.office.lens.features.barcode.presentation;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class HistoryBackClickListener extends DebouncingOnClickListener {
  final BarcodeHistoryActivity_ViewBinding binding;

  final BarcodeHistoryActivity activity;

  HistoryBackClickListener(BarcodeHistoryActivity_ViewBinding binding, BarcodeHistoryActivity activity) {
    this.binding = binding;
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    activity.onBackPressed();
  }
}
