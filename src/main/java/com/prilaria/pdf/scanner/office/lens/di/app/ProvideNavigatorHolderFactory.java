/*
 * Derives the NavigatorHolder from a Cicerone supplied by another provider. Like the Cicerone
 * factory, get() passes through a static helper that resolves the dependency, then through a proxy
 * that calls ProvidesRouterModule.provideNavigatorHolder and checks the result for null. In
 * DaggerAppComponent both this factory and its Cicerone provider are wrapped in DoubleCheck, so
 * the holder comes from the single shared Cicerone.
 */
package com.prilaria.pdf.scanner.office.lens.di.app;

import com.prilaria.pdf.scanner.office.lens.injection.AppRouter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.terrakok.cicerone.Cicerone;
import ru.terrakok.cicerone.NavigatorHolder;

import javax.inject.Provider;

public final class ProvideNavigatorHolderFactory implements Factory<NavigatorHolder> {
    /**
     * Stores the provider rather than a Cicerone, so constructing this factory builds neither the
     * Cicerone nor the router.
     */
    private final Provider<Cicerone<AppRouter>> cicerone;

    public ProvideNavigatorHolderFactory(Provider<Cicerone<AppRouter>> cicerone) {
        this.cicerone = cicerone;
    }

    /**
     * Reads the Cicerone provider on each call. This factory is wrapped in DoubleCheck, which
     * ensures getNavigatorHolder() runs once.
     */
    @Override
    public NavigatorHolder get() {
        return provideNavigatorHolderStatic(cicerone);
    }

    public static ProvideNavigatorHolderFactory create(Provider<Cicerone<AppRouter>> cicerone) {
        return new ProvideNavigatorHolderFactory(cicerone);
    }

    public static NavigatorHolder provideNavigatorHolderStatic(
            Provider<Cicerone<AppRouter>> cicerone) {
        // Resolves the Cicerone on every call; it is the same object only when the supplied
        // provider caches it.
        return proxyProvideNavigatorHolder(cicerone.get());
    }

    /**
     * Throws NullPointerException if getNavigatorHolder() on the holder yields null.
     */
    public static NavigatorHolder proxyProvideNavigatorHolder(
            Cicerone<AppRouter> cicerone) {
        return Preconditions.checkNotNull(
                ProvidesRouterModule.provideNavigatorHolder(cicerone),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
