package com.prilaria.pdf.scanner.office.lens.features.barcode.presentation;

import android.app.Activity;

/**
 * Placeholder so that the camera screen's QR button compiles until the barcode issue writes the
 * scanner in src/main: delete this file then.
 */
public class BarcodeScannerActivity extends Activity {
}
