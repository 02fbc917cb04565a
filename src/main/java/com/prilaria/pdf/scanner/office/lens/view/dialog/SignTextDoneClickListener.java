/*
 * Holds the binding and the SignTextDialog it serves; doClick, called by DebouncingOnClickListener
 * for each click it lets through, passes the clicked view to the dialog's onClick.
 */
package com.prilaria.pdf.scanner.office.lens.view.dialog;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Forwards the done button's click to the dialog. Repeat clicks are dropped until the
 * previous one is handled.
 */
class SignTextDoneClickListener extends DebouncingOnClickListener {
  final SignTextDialog_ViewBinding binding;

  final SignTextDialog dialog;

  SignTextDoneClickListener(SignTextDialog_ViewBinding binding, SignTextDialog target) {
    this.binding = binding;
    dialog = target;
  }

  @Override
  public void doClick(View view) {
    dialog.onClick(view);
  }
}
