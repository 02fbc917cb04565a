package com.prilaria.pdf.scanner.office.lens.view.activity;

import android.view.View;

import butterknife.a.b_2;

/**
 * Forwards like EditFooterClickListener: the clicked view goes to onFooterClicked(View).
 */
class EditFooterTapListener extends b_2 {
  final EditActivity_ViewBinding binding;

  final EditActivity activity;

  EditFooterTapListener(EditActivity_ViewBinding binding, EditActivity activity) {
    super();
    this.binding = binding;
    this.activity = activity;
  }

  @Override
  public void a(View p0) {
    activity.onFooterClicked(p0);
  }
}
