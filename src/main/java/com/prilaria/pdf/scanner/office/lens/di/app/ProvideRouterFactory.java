package com.prilaria.pdf.scanner.office.lens.di.app;

import com.prilaria.pdf.scanner.office.lens.injection.SingletonService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.terrakok.cicerone.Cicerone;
import ru.terrakok.cicerone.NavigatorHolder;

import javax.inject.Provider;

public final class ProvideRouterFactory implements Factory<NavigatorHolder> {
    private final Provider<Cicerone<SingletonService>> routerHolder;

    public ProvideRouterFactory(Provider<Cicerone<SingletonService>> routerHolder) {
        this.routerHolder = routerHolder;
    }

    /**
     * Reads the Cicerone provider on each call. This factory is wrapped in DoubleCheck, which
     * ensures getNavigatorHolder() runs once.
     */
    @Override
    public NavigatorHolder get() {
        return provideRouterStatic(routerHolder);
    }

    public static ProvideRouterFactory create(Provider<Cicerone<SingletonService>> routerHolder) {
        return new ProvideRouterFactory(routerHolder);
    }

    public static NavigatorHolder provideRouterStatic(
            Provider<Cicerone<SingletonService>> routerHolder) {
        return proxyProvideRouter(routerHolder.get());
    }

    /**
     * Throws NullPointerException if getNavigatorHolder() on the holder yields null.
     */
    public static NavigatorHolder proxyProvideRouter(
            Cicerone<SingletonService> routerHolder) {
        return Preconditions.checkNotNull(
                ProvidesRouterModule.provideRouter(routerHolder),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
