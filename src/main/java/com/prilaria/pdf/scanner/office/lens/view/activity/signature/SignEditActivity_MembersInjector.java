package com.prilaria.pdf.scanner.office.lens.view.activity.signature;

import com.prilaria.pdf.scanner.office.lens.features.sync.cloud.data.SyncRequester;

import dagger.MembersInjector;

/**
 * Dagger assigns syncRequester directly, so the field must stay visible within this package.
 */
public final class SignEditActivity_MembersInjector implements MembersInjector<SignEditActivity> {
  @Override
  public void injectMembers(SignEditActivity instance) {
  }

  public static void injectSyncRequester(SignEditActivity instance, SyncRequester syncRequester) {
    instance.syncRequester = syncRequester;
  }
}
