/*
 * Forwards debounced taps on one footer control of EditActivity to its shared onFooterClicked
 * handler, passing the tapped view unchanged.
 */
package com.prilaria.pdf.scanner.office.lens.view.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Forwards like EditFooterSignClickListener: the clicked view goes to onFooterClicked(View).
 */
class EditFooterCropClickListener extends DebouncingOnClickListener {
  final EditActivity_ViewBinding binding;

  final EditActivity activity;

  EditFooterCropClickListener(EditActivity_ViewBinding binding, EditActivity activity) {
    // All debounce state lives in the base class, whose enabled flag is static and therefore
    // shared by every debounced listener.
    super();
    this.binding = binding;
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    activity.onFooterClicked(view);
  }
}
