package com.prilaria.pdf.scanner.office.lens.di.app;

import com.prilaria.pdf.scanner.office.lens.injection.SingletonService;

import dagger.Provides;

import ru.terrakok.cicerone.Cicerone;
import ru.terrakok.cicerone.NavigatorHolder;

import javax.inject.Singleton;

@dagger.Module
public abstract class ProvidesRouterModule {

    /**
     * Both bindings are scoped singletons: the component builds one Cicerone and derives one
     * NavigatorHolder from it.
     */
    @Singleton
    @Provides
    public static Cicerone<SingletonService> provideCicerone(
            final SingletonService singletonService) {
        return Cicerone.create(singletonService);
    }

    @Singleton
    @Provides
    public static NavigatorHolder provideNavigatorHolder(
            final Cicerone<SingletonService> cicerone) {
        return cicerone.getNavigatorHolder();
    }
}
