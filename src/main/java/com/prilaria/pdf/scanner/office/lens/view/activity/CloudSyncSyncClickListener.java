package com.prilaria.pdf.scanner.office.lens.view.activity;

import android.view.View;

import butterknife.a.b_2;

/**
 * Forwards a click to CloudSyncActivity.onSyncClicked(); the clicked view is not passed on.
 */
class CloudSyncSyncClickListener extends b_2 {
  final CloudSyncActivity_ViewBinding binding;

  final CloudSyncActivity activity;

  CloudSyncSyncClickListener(CloudSyncActivity_ViewBinding binding, CloudSyncActivity activity) {
    super();
    this.binding = binding;
    this.activity = activity;
  }

  @Override
  public void a(View p0) {
    activity.onSyncClicked();
  }
}
