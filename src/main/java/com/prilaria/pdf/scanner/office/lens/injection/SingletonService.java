package com.prilaria.pdf.scanner.office.lens.injection;

import framework.core.base.BaseService;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Scoped with an injectable no-arg constructor, so a component holding this scope hands out one
 * shared instance.
 */
@Singleton
public class SingletonService extends BaseService {

    @Inject
    public SingletonService() {

    }
}
