/*
 * Returns the Context held by an AppModule by passing it through the static helper chain, which
 * throws NullPointerException if provideContext() yields null.
 */
package com.prilaria.pdf.scanner.office.lens.di.app;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideContextFactory implements Factory<Context> {
    /**
     * Holds a reference to the module, but AppModule keeps its Context in a static field, so get()
     * returns the Context of the most recently constructed AppModule.
     */
    private final AppModule module;

    public ProvideContextFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public Context get() {
        return provideContextStatic(module);
    }

    public static ProvideContextFactory create(AppModule module) {
        return new ProvideContextFactory(module);
    }

    public static Context provideContextStatic(AppModule module) {
        return proxyProvideContext(module);
    }

    public static Context proxyProvideContext(AppModule instance) {
        return Preconditions.checkNotNull(
                instance.provideContext(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
