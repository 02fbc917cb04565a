/*
 * Forwards clicks on the Google Drive row to CloudTypeDialog.onClick after ButterKnife's
 * debouncing drops rapid repeats. The id of the passed view makes the dialog choose code 1.
 */
package com.prilaria.pdf.scanner.office.lens.view.dialog;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class CloudTypeGoogleDriveListener extends DebouncingOnClickListener {
  final CloudTypeDialog_ViewBinding binding;

  final CloudTypeDialog dialog;

  CloudTypeGoogleDriveListener(CloudTypeDialog_ViewBinding binding, CloudTypeDialog target) {
    this.binding = binding;
    dialog = target;
  }

  @Override
  public void doClick(View view) {
    dialog.onClick(view);
  }
}
