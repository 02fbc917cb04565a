package com.prilaria.pdf.scanner.office.lens.injection;

import dagger.internal.Factory;

public final class SingletonServiceFactory implements Factory<SingletonService> {

    /**
     * The factory holds no state, so one shared instance serves every caller.
     */
    private static final SingletonServiceFactory INSTANCE = new SingletonServiceFactory();

    public static SingletonServiceFactory getInstance() {
        return INSTANCE;
    }

    public static SingletonService newService() {
        return new SingletonService();
    }

    @Override
    public SingletonService get() {
        return newService();
    }
}
