/*
 * Dagger factory that builds CloudPrefs from a context provider. get() makes a new CloudPrefs on
 * every call and resolves the provider's context each time. create wraps a provider in the
 * factory, while newInstance builds a CloudPrefs directly.
 */
package com.prilaria.pdf.scanner.office.lens.features.sync.cloud.data;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SyncDataFactory implements Factory<CloudPrefs> {
    private final Provider<Context> contextProvider;

    public SyncDataFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public CloudPrefs get() {
        return newInstance(contextProvider);
    }

    public static SyncDataFactory create(Provider<Context> contextProvider) {
        return new SyncDataFactory(contextProvider);
    }

    public static CloudPrefs newInstance(Provider<Context> context) {
        return new CloudPrefs(context.get());
    }
}
