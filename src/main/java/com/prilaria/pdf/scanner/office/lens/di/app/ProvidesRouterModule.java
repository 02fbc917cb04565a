package com.prilaria.pdf.scanner.office.lens.di.app;

import com.prilaria.pdf.scanner.office.lens.injection.SingletonService;

import dagger.Provides;

import h.a.a.b_2;
import h.a.a.e_2;

import javax.inject.Singleton;

@dagger.Module
public abstract class ProvidesRouterModule {

    /**
     * Both bindings are scoped singletons: the component builds one b_2 and derives one e_2 from
     * it.
     */
    @Singleton
    @Provides
    public static b_2<SingletonService> provideRouterHolder(
            final SingletonService singletonService) {
        return b_2.a(singletonService);
    }

    @Singleton
    @Provides
    public static e_2 provideNavigatorHolder(
            final b_2<SingletonService> routerHolder) {
        return routerHolder.a();
    }
}
