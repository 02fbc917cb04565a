/*
 * Debounced bridge from one EditActivity footer control to onFooterClicked, which receives the
 * tapped view.
 */
package com.prilaria.pdf.scanner.office.lens.view.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Passes the clicked view itself through to EditActivity.onFooterClicked(View).
 */
class EditFooterSignClickListener extends DebouncingOnClickListener {
  final EditActivity_ViewBinding binding;

  final EditActivity activity;

  EditFooterSignClickListener(EditActivity_ViewBinding binding, EditActivity activity) {
    super();
    this.binding = binding;
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    // Runs only for taps the base class lets through; a second tap before its posted re-enable is
    // dropped.
    activity.onFooterClicked(view);
  }
}
