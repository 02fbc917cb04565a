/*
 * Passes a debounced click on the cancel icon to SignTextDialog.onClick. That id makes the dialog
 * close without calling its listener.
 */
package com.prilaria.pdf.scanner.office.lens.view.dialog;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class SignTextCancelListener extends DebouncingOnClickListener {
  final SignTextDialog_ViewBinding binding;

  final SignTextDialog dialog;

  SignTextCancelListener(SignTextDialog_ViewBinding binding, SignTextDialog target) {
    this.binding = binding;
    dialog = target;
  }

  @Override
  public void doClick(View view) {
    dialog.onClick(view);
  }
}
