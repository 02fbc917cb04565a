/*
 * Binds the folder RecyclerView field of MoveToFragmentDialog and hooks the cancel button to a
 * debouncing listener. unbind clears both once and throws if called again.
 */
package com.prilaria.pdf.scanner.office.lens.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prilaria.pdf.scanner.office.lens.R;

public class MoveToFragmentDialog_ViewBinding implements Unbinder {
  private MoveToFragmentDialog target;

  private View viewCancel;

  @UiThread
  public MoveToFragmentDialog_ViewBinding(final MoveToFragmentDialog target, View source) {
    this.target = target;

    View view;
    // Throws at bind time if lv_folder_list is absent or is not a RecyclerView.
    target.foldersList = Utils.findRequiredViewAsType(source, R.id.lv_folder_list, "field 'foldersList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onClick'");
    viewCancel = view;
    view.setOnClickListener(new MoveToFragmentCancelListener(this, target));
  }

  @Override
  @CallSuper
  public void unbind() {
    MoveToFragmentDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.foldersList = null;

    // Removing the listener means the button no longer holds the dialog after unbind.
    viewCancel.setOnClickListener(null);
    viewCancel = null;
  }
}
