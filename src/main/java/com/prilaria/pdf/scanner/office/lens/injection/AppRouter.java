/*
 * A Router subclass with no members of its own; injecting it gives callers one Router to send
 * navigation commands through.
 */
package com.prilaria.pdf.scanner.office.lens.injection;

import ru.terrakok.cicerone.Router;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Scoped with an injectable no-arg constructor, so a component holding this scope hands out one
 * shared instance.
 */
@Singleton
public class AppRouter extends Router {

    @Inject
    public AppRouter() {

    }
}
