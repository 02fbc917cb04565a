/*
 * Forwards a click to SignCropActivity.onClick with the clicked view. DebouncingOnClickListener
 * drops further clicks until its posted reset runs, so a quick double tap reaches onClick only
 * once.
 */
package com.prilaria.pdf.scanner.office.lens.view.activity.signature;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class SignCropCancelClickListener extends DebouncingOnClickListener {
  final SignCropActivity_ViewBinding binding;
  final SignCropActivity activity;

  SignCropCancelClickListener(SignCropActivity_ViewBinding binding, SignCropActivity activity) {
    this.binding = binding;
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    this.activity.onClick(view);
  }
}
