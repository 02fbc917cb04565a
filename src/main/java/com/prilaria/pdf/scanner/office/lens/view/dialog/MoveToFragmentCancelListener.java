/*
 * Sends a debounced click on the cancel button to MoveToFragmentDialog.onClick. That method takes
 * no arguments, so the clicked view is not passed on.
 */
package com.prilaria.pdf.scanner.office.lens.view.dialog;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class MoveToFragmentCancelListener extends DebouncingOnClickListener {
  final MoveToFragmentDialog_ViewBinding binding;

  final MoveToFragmentDialog dialog;

  MoveToFragmentCancelListener(MoveToFragmentDialog_ViewBinding binding,
      MoveToFragmentDialog target) {
    this.binding = binding;
    dialog = target;
  }

  @Override
  public void doClick(View view) {
    dialog.onClick();
  }
}
