package com.prilaria.pdf.scanner.office.lens.di.app;

import com.prilaria.pdf.scanner.office.lens.injection.SingletonService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import h.a.a.b_2;

import javax.inject.Provider;

public final class ProvideRouterHolderFactory implements Factory<b_2<SingletonService>> {
    private final Provider<SingletonService> singletonService;

    public ProvideRouterHolderFactory(Provider<SingletonService> singletonService) {
        this.singletonService = singletonService;
    }

    /**
     * Holds a Provider rather than the service, so SingletonService is resolved only when get()
     * runs. Through DoubleCheck the same service object arrives each time.
     */
    @Override
    public b_2<SingletonService> get() {
        return provideRouterHolderStatic(singletonService);
    }

    public static ProvideRouterHolderFactory create(Provider<SingletonService> singletonService) {
        return new ProvideRouterHolderFactory(singletonService);
    }

    public static b_2<SingletonService> provideRouterHolderStatic(
            Provider<SingletonService> singletonService) {
        return proxyProvideRouterHolder(singletonService.get());
    }

    /**
     * Throws NullPointerException if the module returns null instead of a value.
     */
    public static b_2<SingletonService> proxyProvideRouterHolder(
            SingletonService singletonService) {
        return Preconditions.checkNotNull(
                ProvidesRouterModule.provideRouterHolder(singletonService),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
