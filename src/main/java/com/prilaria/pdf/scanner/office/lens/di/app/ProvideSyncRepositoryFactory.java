/*
 * Stateless factory whose get() obtains a SyncRepositoryImpl from ProvidesSyncRepositoryModule and
 * throws NullPointerException if the result is null.
 */
package com.prilaria.pdf.scanner.office.lens.di.app;

import com.prilaria.pdf.scanner.office.lens.sync.cloud.repository.SyncRepositoryImpl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideSyncRepositoryFactory implements Factory<SyncRepositoryImpl> {
    /**
     * The factory has no dependencies, so one shared object is enough, and create() always returns
     * it.
     */
    private static final ProvideSyncRepositoryFactory INSTANCE = new ProvideSyncRepositoryFactory();

    @Override
    public SyncRepositoryImpl get() {
        return provideSyncRepositoryStatic();
    }

    public static ProvideSyncRepositoryFactory create() {
        return INSTANCE;
    }

    public static SyncRepositoryImpl provideSyncRepositoryStatic() {
        // Does no caching: every call asks the module for a repository. The single instance per
        // component comes from the DoubleCheck wrapper.
        return proxyProvideSyncRepository();
    }

    public static SyncRepositoryImpl proxyProvideSyncRepository() {
        return Preconditions.checkNotNull(
                ProvidesSyncRepositoryModule.provideSyncRepository(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
