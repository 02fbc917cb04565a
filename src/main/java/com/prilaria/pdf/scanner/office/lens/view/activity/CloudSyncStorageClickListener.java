package com.prilaria.pdf.scanner.office.lens.view.activity;

import android.view.View;

import butterknife.a.b_2;

/**
 * Forwards a click to CloudSyncActivity.onCloudStorageClicked(); the clicked view is not passed
 * on.
 */
class CloudSyncStorageClickListener extends b_2 {
  final CloudSyncActivity_ViewBinding binding;

  final CloudSyncActivity activity;

  CloudSyncStorageClickListener(CloudSyncActivity_ViewBinding binding, CloudSyncActivity activity) {
    super();
    this.binding = binding;
    this.activity = activity;
  }

  @Override
  public void a(View p0) {
    activity.onCloudStorageClicked();
  }
}
