/*
 * Sends a click on its view to the activity's cloud storage handler; ButterKnife's debouncing base
 * drops a repeat tap that arrives too quickly after the previous one.
 */
package com.prilaria.pdf.scanner.office.lens.view.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class CloudSyncStorageClickListener extends DebouncingOnClickListener {
  final CloudSyncActivity_ViewBinding binding;

  final CloudSyncActivity activity;

  CloudSyncStorageClickListener(CloudSyncActivity_ViewBinding binding, CloudSyncActivity activity) {
    super();
    this.binding = binding;
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    // The view argument plays no part, so what happens next is decided entirely by the activity.
    activity.onCloudStorageClicked();
  }
}
