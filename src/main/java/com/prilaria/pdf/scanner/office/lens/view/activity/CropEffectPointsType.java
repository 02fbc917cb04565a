/*
 * Gives Gson the PointF[] type through TypeToken's subclass capture; the activity reference is
 * stored and never read here.
 */
package com.prilaria.pdf.scanner.office.lens.view.activity;

import android.graphics.PointF;

import com.google.gson.reflect.TypeToken;

/**
 * Subclass of TypeToken typed on PointF arrays, tied to one CropEffectActivity.
 */
class CropEffectPointsType extends TypeToken<PointF[]> {
  final CropEffectActivity activity;

  CropEffectPointsType(CropEffectActivity activity) {
    this.activity = activity;
  }
}
