/*
 * Declares the SyncRepositoryImpl binding, created through SyncRepositoryImpl.create() and scoped
 * as a singleton of the component.
 */
package com.prilaria.pdf.scanner.office.lens.di.app;

import com.prilaria.pdf.scanner.office.lens.sync.cloud.repository.SyncRepositoryImpl;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public abstract class ProvidesSyncRepositoryModule {

    @Singleton
    @Provides
    public static SyncRepositoryImpl provideSyncRepository() {
        return SyncRepositoryImpl.create();
    }
}
