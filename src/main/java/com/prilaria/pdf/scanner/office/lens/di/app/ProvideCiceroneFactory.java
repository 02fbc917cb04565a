/*
 * Creates a Cicerone around the AppRouter obtained from a provider. get() calls
 * provideCiceroneStatic, which resolves the router, and then proxyProvideCicerone, which calls
 * ProvidesRouterModule.provideCicerone and rejects a null result. DaggerAppComponent uses create()
 * and wraps the factory in DoubleCheck.
 */
package com.prilaria.pdf.scanner.office.lens.di.app;

import com.prilaria.pdf.scanner.office.lens.injection.AppRouter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.terrakok.cicerone.Cicerone;

import javax.inject.Provider;

public final class ProvideCiceroneFactory implements Factory<Cicerone<AppRouter>> {
    private final Provider<AppRouter> router;

    public ProvideCiceroneFactory(Provider<AppRouter> router) {
        this.router = router;
    }

    /**
     * Holds a Provider rather than the router, so AppRouter is resolved only when get()
     * runs. Through DoubleCheck the same service object arrives each time.
     */
    @Override
    public Cicerone<AppRouter> get() {
        return provideCiceroneStatic(router);
    }

    public static ProvideCiceroneFactory create(Provider<AppRouter> router) {
        return new ProvideCiceroneFactory(router);
    }

    public static Cicerone<AppRouter> provideCiceroneStatic(
            Provider<AppRouter> router) {
        // Each call reads the router provider once and builds a new Cicerone; reuse depends on the
        // caller caching the result.
        return proxyProvideCicerone(router.get());
    }

    public static Cicerone<AppRouter> proxyProvideCicerone(
            AppRouter router) {
        // Throws NullPointerException with this message if the module method returns null.
        return Preconditions.checkNotNull(
                ProvidesRouterModule.provideCicerone(router),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
