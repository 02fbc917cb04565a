/*
 * Sends a click on its view to the activity's sync handler; ButterKnife's debouncing base drops a
 * repeat tap that arrives too quickly after the previous one.
 */
package com.prilaria.pdf.scanner.office.lens.view.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class CloudSyncSyncClickListener extends DebouncingOnClickListener {
  final CloudSyncActivity_ViewBinding binding;

  final CloudSyncActivity activity;

  CloudSyncSyncClickListener(CloudSyncActivity_ViewBinding binding, CloudSyncActivity activity) {
    super();
    this.binding = binding;
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    // Every accepted click makes this same call, whichever view was tapped.
    activity.onSyncClicked();
  }
}
