/*
 * Provides the Context passed to the constructor as a singleton binding.
 */
package com.prilaria.pdf.scanner.office.lens.di.app;

import android.content.Context;
import android.support.annotation.NonNull;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public class AppModule {
    /**
     * Static, so constructing another AppModule replaces the Context that every instance returns.
     */
    private static Context context;

    public AppModule(@NonNull final Context appContext) {
        context = appContext;
    }

    @Singleton
    @Provides
    public Context provideContext() {
        return context;
    }
}
