/*
 * Dagger member injection for CloudSyncActivity: each static method assigns one field directly, so
 * the navigator holder, sync requester and sync manager fields must be reachable from this
 * package. injectMembers as written assigns nothing.
 */
package com.prilaria.pdf.scanner.office.lens.view.activity;

import com.prilaria.pdf.scanner.office.lens.features.sync.cloud.data.CloudSyncManager;
import com.prilaria.pdf.scanner.office.lens.features.sync.cloud.data.SyncRequester;

import dagger.MembersInjector;

import ru.terrakok.cicerone.NavigatorHolder;

public final class CloudSyncActivity_MembersInjector implements MembersInjector<CloudSyncActivity> {
    @Override
    public void injectMembers(CloudSyncActivity instance) {
    }

    public static void injectNavigatorHolder(CloudSyncActivity instance, NavigatorHolder navigatorHolder) {
        instance.navigatorHolder = navigatorHolder;
    }

    public static void injectSyncRequester(CloudSyncActivity instance, SyncRequester syncRequester) {
        instance.syncRequester = syncRequester;
    }

    public static void injectSyncManager(CloudSyncActivity instance, CloudSyncManager syncManager) {
        instance.syncManager = syncManager;
    }
}
