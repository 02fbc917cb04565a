/*
 * Dagger factory for AppRouter: get and newAppRouter both construct a new AppRouter on every call,
 * so any single shared instance must come from the scoping around this factory, not from the
 * factory itself.
 */
package com.prilaria.pdf.scanner.office.lens.injection;

import dagger.internal.Factory;

public final class AppRouterFactory implements Factory<AppRouter> {

    /**
     * The factory holds no state, so one shared instance serves every caller.
     */
    private static final AppRouterFactory INSTANCE = new AppRouterFactory();

    public static AppRouterFactory getInstance() {
        return INSTANCE;
    }

    public static AppRouter newAppRouter() {
        return new AppRouter();
    }

    @Override
    public AppRouter get() {
        return newAppRouter();
    }
}
