package com.prilaria.pdf.scanner.office.lens.features.sync.cloud.data;

import android.content.Context;

import com.prilaria.pdf.scanner.office.lens.sync.cloud.model.keys.DriveSyncKeys;
import com.prilaria.pdf.scanner.office.lens.sync.cloud.model.keys.DropboxSyncKeys;
import com.prilaria.pdf.scanner.office.lens.sync.cloud.repository.SyncRepository;
import com.prilaria.pdf.scanner.office.lens.injection.SingletonService;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Every get() builds a new CloudSyncManager, so no instance is cached by this factory.
 */
public final class CloudSyncManagerFactory implements Factory<CloudSyncManager> {
    private final Provider<Context> contextProvider;
    private final Provider<CloudPrefs> cloudPrefsProvider;
    private final Provider<SyncRepository> dataStoreProvider;
    private final Provider<DropboxSyncKeys> sourceProvider;
    private final Provider<DriveSyncKeys> entryProvider;
    private final Provider<SingletonService> storeProvider;

    /**
     * The parameter order differs from the field order. Callers must pass providers in this order,
     * which is also the CloudSyncManager constructor order.
     */
    public CloudSyncManagerFactory(Provider<Context> contextProvider,
            Provider<SingletonService> storeProvider,
            Provider<SyncRepository> dataStoreProvider,
            Provider<CloudPrefs> cloudPrefsProvider,
            Provider<DriveSyncKeys> entryProvider,
            Provider<DropboxSyncKeys> sourceProvider) {
        this.contextProvider = contextProvider;
        this.storeProvider = storeProvider;
        this.dataStoreProvider = dataStoreProvider;
        this.cloudPrefsProvider = cloudPrefsProvider;
        this.entryProvider = entryProvider;
        this.sourceProvider = sourceProvider;
    }

    public static CloudSyncManagerFactory create(Provider<Context> contextProvider,
            Provider<SingletonService> storeProvider,
            Provider<SyncRepository> dataStoreProvider,
            Provider<CloudPrefs> cloudPrefsProvider,
            Provider<DriveSyncKeys> entryProvider,
            Provider<DropboxSyncKeys> sourceProvider) {
        return new CloudSyncManagerFactory(contextProvider,
                storeProvider,
                dataStoreProvider,
                cloudPrefsProvider,
                entryProvider,
                sourceProvider);
    }

    /**
     * Each provider is resolved once, at call time, and the values go to CloudSyncManager in this
     * method's parameter order.
     */
    public static CloudSyncManager newInstance(Provider<Context> contextProvider,
            Provider<SingletonService> storeProvider,
            Provider<SyncRepository> dataStoreProvider,
            Provider<CloudPrefs> cloudPrefsProvider,
            Provider<DriveSyncKeys> entryProvider,
            Provider<DropboxSyncKeys> sourceProvider) {
        return new CloudSyncManager(contextProvider.get(),
                storeProvider.get(),
                dataStoreProvider.get(),
                cloudPrefsProvider.get(),
                entryProvider.get(),
                sourceProvider.get());
    }

    @Override
    public CloudSyncManager get() {
        // All six providers are resolved again on each call, so a provider that returns fresh
        // objects yields fresh dependencies per manager.
        return newInstance(
                contextProvider, storeProvider, dataStoreProvider, cloudPrefsProvider, entryProvider, sourceProvider);
    }
}
