package com.prilaria.pdf.scanner.office.lens.view.activity.signature;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * SignEditActivity_ViewBinding attaches this to btn_checkbox. A debounced click is passed straight
 * to SignEditActivity.onClick along with the clicked view.
 */
class SignEditCheckboxClickListener extends DebouncingOnClickListener {
  final SignEditActivity_ViewBinding binding;
  final SignEditActivity activity;

  SignEditCheckboxClickListener(SignEditActivity_ViewBinding binding, SignEditActivity activity) {
    this.binding = binding;
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    this.activity.onClick(view);
  }
}
