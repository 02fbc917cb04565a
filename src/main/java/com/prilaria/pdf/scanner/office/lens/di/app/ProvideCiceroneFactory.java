package com.prilaria.pdf.scanner.office.lens.di.app;

import com.prilaria.pdf.scanner.office.lens.injection.SingletonService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.terrakok.cicerone.Cicerone;

import javax.inject.Provider;

public final class ProvideCiceroneFactory implements Factory<Cicerone<SingletonService>> {
    private final Provider<SingletonService> singletonService;

    public ProvideCiceroneFactory(Provider<SingletonService> singletonService) {
        this.singletonService = singletonService;
    }

    /**
     * Holds a Provider rather than the service, so SingletonService is resolved only when get()
     * runs. Through DoubleCheck the same service object arrives each time.
     */
    @Override
    public Cicerone<SingletonService> get() {
        return provideCiceroneStatic(singletonService);
    }

    public static ProvideCiceroneFactory create(Provider<SingletonService> singletonService) {
        return new ProvideCiceroneFactory(singletonService);
    }

    public static Cicerone<SingletonService> provideCiceroneStatic(
            Provider<SingletonService> singletonService) {
        return proxyProvideCicerone(singletonService.get());
    }

    /**
     * Throws NullPointerException if the module returns null instead of a value.
     */
    public static Cicerone<SingletonService> proxyProvideCicerone(
            SingletonService singletonService) {
        return Preconditions.checkNotNull(
                ProvidesRouterModule.provideCicerone(singletonService),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
