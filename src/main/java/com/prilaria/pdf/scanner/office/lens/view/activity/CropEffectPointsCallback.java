package com.prilaria.pdf.scanner.office.lens.view.activity;

import android.graphics.PointF;

import com.e.a.b.a_2;

/**
 * Subclass of a_2 typed on PointF arrays, tied to one CropEffectActivity.
 */
class CropEffectPointsCallback extends a_2<PointF[]> {
  final CropEffectActivity activity;

  CropEffectPointsCallback(CropEffectActivity activity) {
    this.activity = activity;
  }
}
