/*
 * Makes the back key dismiss the owning MoveToFragmentDialog in place of the default back
 * handling, which would cancel this window.
 */
package com.prilaria.pdf.scanner.office.lens.view.dialog;

import android.content.Context;
import android.support.v7.app.AppCompatDialog;

class MoveToFragmentBackDialog extends AppCompatDialog {
  final MoveToFragmentDialog dialog;

  MoveToFragmentBackDialog(MoveToFragmentDialog owner, Context context, int theme) {
    super(context, theme);
    dialog = owner;
  }

  @Override
  public void onBackPressed() {
    dialog.dismiss();
  }
}
