/*
 * Makes the ZXing scanner view use CustomFinderView as its viewfinder overlay by overriding the
 * factory method the library calls to create it.
 */
package com.prilaria.pdf.scanner.office.lens.features.barcode.presentation;

import android.content.Context;

import me.dm7.barcodescanner.core.IViewFinder;
import me.dm7.barcodescanner.zxing.ZXingScannerView;

class CustomScannerView extends ZXingScannerView {
  final BarcodeScannerActivity activity;

  CustomScannerView(BarcodeScannerActivity activity, Context context) {
    super(context);
    this.activity = activity;
  }

  @Override
  protected IViewFinder createViewFinderView(Context context) {
    return new CustomFinderView(context);
  }
}
