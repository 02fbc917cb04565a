package com.prilaria.pdf.scanner.office.lens.di.app;

import com.prilaria.pdf.scanner.office.lens.injection.SingletonService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.terrakok.cicerone.Cicerone;

import javax.inject.Provider;

public final class ProvideRouterHolderFactory implements Factory<Cicerone<SingletonService>> {
    private final Provider<SingletonService> singletonService;

    public ProvideRouterHolderFactory(Provider<SingletonService> singletonService) {
        this.singletonService = singletonService;
    }

    /**
     * Holds a Provider rather than the service, so SingletonService is resolved only when get()
     * runs. Through DoubleCheck the same service object arrives each time.
     */
    @Override
    public Cicerone<SingletonService> get() {
        return provideRouterHolderStatic(singletonService);
    }

    public static ProvideRouterHolderFactory create(Provider<SingletonService> singletonService) {
        return new ProvideRouterHolderFactory(singletonService);
    }

    public static Cicerone<SingletonService> provideRouterHolderStatic(
            Provider<SingletonService> singletonService) {
        return proxyProvideRouterHolder(singletonService.get());
    }

    /**
     * Throws NullPointerException if the module returns null instead of a value.
     */
    public static Cicerone<SingletonService> proxyProvideRouterHolder(
            SingletonService singletonService) {
        return Preconditions.checkNotNull(
                ProvidesRouterModule.provideRouterHolder(singletonService),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
