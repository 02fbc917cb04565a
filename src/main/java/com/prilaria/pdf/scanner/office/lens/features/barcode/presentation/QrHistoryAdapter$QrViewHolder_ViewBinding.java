/*
 * Binds the history row's name and date TextViews and its root View from an inflated item layout
 * into a QrViewHolder, and clears them again in unbind.
 */
package com.prilaria.pdf.scanner.office.lens.features.barcode.presentation;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prilaria.pdf.scanner.office.lens.R;

public class QrHistoryAdapter$QrViewHolder_ViewBinding implements Unbinder {
  private QrHistoryAdapter.QrViewHolder target;

  @UiThread
  public QrHistoryAdapter$QrViewHolder_ViewBinding(QrHistoryAdapter.QrViewHolder target,
      View source) {
    this.target = target;

    // These lookups fail at once if an id is missing or a TextView id points to another view type,
    // rather than leaving a null field.
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.root = Utils.findRequiredView(source, R.id.root, "field 'root'");
  }

  @Override
  @CallSuper
  public void unbind() {
    QrHistoryAdapter.QrViewHolder target = this.target;
    // unbind may run only once; the target reference is cleared before its fields, so a second
    // call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.date = null;
    target.root = null;
  }
}
