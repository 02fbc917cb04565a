package com.prilaria.pdf.scanner.office.lens.di.app;

import com.prilaria.pdf.scanner.office.lens.sync.cloud.repository.SyncRepositoryImpl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideLanguageFactory implements Factory<SyncRepositoryImpl> {
    private static final ProvideLanguageFactory INSTANCE = new ProvideLanguageFactory();

    /**
     * Stateless, so one shared INSTANCE serves all callers. Each get() calls the module again, and
     * DoubleCheck in the component keeps the single instance.
     */
    @Override
    public SyncRepositoryImpl get() {
        return provideLanguageStatic();
    }

    public static ProvideLanguageFactory create() {
        return INSTANCE;
    }

    public static SyncRepositoryImpl provideLanguageStatic() {
        return proxyProvideLanguage();
    }

    /**
     * Throws NullPointerException if create() returns null.
     */
    public static SyncRepositoryImpl proxyProvideLanguage() {
        return Preconditions.checkNotNull(
                ProvidesLanguageModule.provideLanguage(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
