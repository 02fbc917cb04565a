/*
 * Connects the history layout to its activity by putting the required RecyclerView into
 * historyList and attaching a click listener to the back button. unbind undoes both.
 */
package com.prilaria.pdf.scanner.office.lens.features.barcode.presentation;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prilaria.pdf.scanner.office.lens.R;

public class BarcodeHistoryActivity_ViewBinding implements Unbinder {
  private BarcodeHistoryActivity target;

  private View backButton;

  @UiThread
  public BarcodeHistoryActivity_ViewBinding(final BarcodeHistoryActivity target, View source) {
    this.target = target;

    View view;
    // ButterKnife's findRequired calls throw if the layout lacks the id or the view has another
    // type, so a changed layout fails fast here.
    target.historyList = Utils.findRequiredViewAsType(source, R.id.history, "field 'historyList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onBackPressed'");
    backButton = view;
    view.setOnClickListener(new HistoryBackClickListener(this, target));
  }

  @Override
  @CallSuper
  public void unbind() {
    BarcodeHistoryActivity target = this.target;
    // A second unbind call throws instead of doing nothing.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.historyList = null;

    // Removing the listener drops its reference to the activity, which the listener was built
    // with.
    backButton.setOnClickListener(null);
    backButton = null;
  }
}
