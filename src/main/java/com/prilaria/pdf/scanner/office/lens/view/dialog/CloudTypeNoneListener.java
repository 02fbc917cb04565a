/*
 * Forwards clicks on the "none" row to CloudTypeDialog.onClick after ButterKnife's debouncing
 * drops rapid repeats. The id of the passed view makes the dialog choose code 0.
 */
package com.prilaria.pdf.scanner.office.lens.view.dialog;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class CloudTypeNoneListener extends DebouncingOnClickListener {
  final CloudTypeDialog_ViewBinding binding;

  final CloudTypeDialog dialog;

  CloudTypeNoneListener(CloudTypeDialog_ViewBinding binding, CloudTypeDialog target) {
    this.binding = binding;
    dialog = target;
  }

  @Override
  public void doClick(View view) {
    dialog.onClick(view);
  }
}
