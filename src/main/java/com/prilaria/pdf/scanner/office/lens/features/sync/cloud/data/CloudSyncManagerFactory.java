/*
 * A Dagger Factory for CloudSyncManager built from six providers. create and the constructor only
 * store the providers. get passes them to the static newInstance, which calls each provider and
 * hands the results to the CloudSyncManager constructor. newInstance can also be called without a
 * factory instance.
 */
package com.prilaria.pdf.scanner.office.lens.features.sync.cloud.data;

import android.content.Context;

import com.prilaria.pdf.scanner.office.lens.sync.cloud.model.keys.DriveSyncKeys;
import com.prilaria.pdf.scanner.office.lens.sync.cloud.model.keys.DropboxSyncKeys;
import com.prilaria.pdf.scanner.office.lens.sync.cloud.repository.SyncRepository;
import com.prilaria.pdf.scanner.office.lens.injection.AppRouter;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Every get() builds a new CloudSyncManager, so no instance is cached by this factory.
 */
public final class CloudSyncManagerFactory implements Factory<CloudSyncManager> {
    /**
     * These are final and set once in the constructor; the factory never replaces them.
     */
    private final Provider<Context> contextProvider;
    private final Provider<CloudPrefs> cloudPrefsProvider;
    private final Provider<SyncRepository> dataStoreProvider;
    private final Provider<DropboxSyncKeys> dropboxSyncKeysProvider;
    private final Provider<DriveSyncKeys> driveSyncKeysProvider;
    private final Provider<AppRouter> routerProvider;

    /**
     * The parameter order differs from the field order. Callers must pass providers in this order,
     * which is also the CloudSyncManager constructor order.
     */
    public CloudSyncManagerFactory(Provider<Context> contextProvider,
            Provider<AppRouter> routerProvider,
            Provider<SyncRepository> dataStoreProvider,
            Provider<CloudPrefs> cloudPrefsProvider,
            Provider<DriveSyncKeys> driveSyncKeysProvider,
            Provider<DropboxSyncKeys> dropboxSyncKeysProvider) {
        this.contextProvider = contextProvider;
        this.routerProvider = routerProvider;
        this.dataStoreProvider = dataStoreProvider;
        this.cloudPrefsProvider = cloudPrefsProvider;
        this.driveSyncKeysProvider = driveSyncKeysProvider;
        this.dropboxSyncKeysProvider = dropboxSyncKeysProvider;
    }

    /**
     * create simply calls the constructor, taking the arguments in the same order.
     */
    public static CloudSyncManagerFactory create(Provider<Context> contextProvider,
            Provider<AppRouter> routerProvider,
            Provider<SyncRepository> dataStoreProvider,
            Provider<CloudPrefs> cloudPrefsProvider,
            Provider<DriveSyncKeys> driveSyncKeysProvider,
            Provider<DropboxSyncKeys> dropboxSyncKeysProvider) {
        return new CloudSyncManagerFactory(contextProvider,
                routerProvider,
                dataStoreProvider,
                cloudPrefsProvider,
                driveSyncKeysProvider,
                dropboxSyncKeysProvider);
    }

    /**
     * Each provider is resolved once, at call time, and the values go to CloudSyncManager in this
     * method's parameter order.
     */
    public static CloudSyncManager newInstance(Provider<Context> contextProvider,
            Provider<AppRouter> routerProvider,
            Provider<SyncRepository> dataStoreProvider,
            Provider<CloudPrefs> cloudPrefsProvider,
            Provider<DriveSyncKeys> driveSyncKeysProvider,
            Provider<DropboxSyncKeys> dropboxSyncKeysProvider) {
        // Java evaluates the arguments left to right, so the providers are called in this order:
        // context, router, repository, prefs, Drive keys, Dropbox keys. If any of them throws, no
        // manager is built.
        return new CloudSyncManager(contextProvider.get(),
                routerProvider.get(),
                dataStoreProvider.get(),
                cloudPrefsProvider.get(),
                driveSyncKeysProvider.get(),
                dropboxSyncKeysProvider.get());
    }

    /**
     * All six provider types differ, so the compiler rejects a call that swaps two of them.
     */
    @Override
    public CloudSyncManager get() {
        // All six providers are resolved again on each call, so a provider that returns fresh
        // objects yields fresh dependencies per manager.
        return newInstance(
                contextProvider, routerProvider, dataStoreProvider, cloudPrefsProvider, driveSyncKeysProvider, dropboxSyncKeysProvider);
    }
}
