package com.prilaria.pdf.scanner.office.lens.view.activity.signature;

import android.view.MotionEvent;
import android.view.View;

/**
 * Passes every touch event on the root_image container to SignEditActivity.onTouch and returns its
 * result, so a true return consumes the gesture; touches are not debounced.
 */
class SignEditTouchListener implements View.OnTouchListener {
  final SignEditActivity_ViewBinding binding;
  final SignEditActivity activity;

  SignEditTouchListener(SignEditActivity_ViewBinding binding, SignEditActivity activity) {
    this.binding = binding;
    this.activity = activity;
  }

  @Override
  public boolean onTouch(View view, MotionEvent event) {
    return this.activity.onTouch(view, event);
  }
}
