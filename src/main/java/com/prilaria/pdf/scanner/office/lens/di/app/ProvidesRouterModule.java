package com.prilaria.pdf.scanner.office.lens.di.app;

import com.prilaria.pdf.scanner.office.lens.injection.AppRouter;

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
    public static Cicerone<AppRouter> provideCicerone(
            final AppRouter router) {
        return Cicerone.create(router);
    }

    @Singleton
    @Provides
    public static NavigatorHolder provideNavigatorHolder(
            final Cicerone<AppRouter> cicerone) {
        return cicerone.getNavigatorHolder();
    }
}
