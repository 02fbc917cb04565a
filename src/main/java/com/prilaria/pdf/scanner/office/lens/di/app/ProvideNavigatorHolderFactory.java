package com.prilaria.pdf.scanner.office.lens.di.app;

import com.prilaria.pdf.scanner.office.lens.injection.SingletonService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import h.a.a.b_2;
import h.a.a.e_2;

import javax.inject.Provider;

public final class ProvideNavigatorHolderFactory implements Factory<e_2> {
    private final Provider<b_2<SingletonService>> routerHolder;

    public ProvideNavigatorHolderFactory(Provider<b_2<SingletonService>> routerHolder) {
        this.routerHolder = routerHolder;
    }

    /**
     * Reads the b_2 provider on each call. This factory is wrapped in DoubleCheck, which ensures
     * a() runs once.
     */
    @Override
    public e_2 get() {
        return provideNavigatorHolderStatic(routerHolder);
    }

    public static ProvideNavigatorHolderFactory create(Provider<b_2<SingletonService>> routerHolder) {
        return new ProvideNavigatorHolderFactory(routerHolder);
    }

    public static e_2 provideNavigatorHolderStatic(
            Provider<b_2<SingletonService>> routerHolder) {
        return proxyProvideNavigatorHolder(routerHolder.get());
    }

    /**
     * Throws NullPointerException if a() on the holder yields null.
     */
    public static e_2 proxyProvideNavigatorHolder(
            b_2<SingletonService> routerHolder) {
        return Preconditions.checkNotNull(
                ProvidesRouterModule.provideNavigatorHolder(routerHolder),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
