/*
 * Dagger factory for DriveSyncKeys: one shared, stateless factory instance whose get() constructs
 * a fresh DriveSyncKeys on each call.
 */
package com.prilaria.pdf.scanner.office.lens.sync.cloud.model.keys;

import dagger.internal.Factory;

public final class DriveSyncKeysFactory implements Factory<DriveSyncKeys> {
  private static final DriveSyncKeysFactory INSTANCE = new DriveSyncKeysFactory();

  public static DriveSyncKeysFactory getInstance() {
    return INSTANCE;
  }

  public static DriveSyncKeys newInstance() {
    return new DriveSyncKeys();
  }

  /**
   * Returns a new object on each call; this method does no caching of its own.
   */
  @Override
  public DriveSyncKeys get() {
    return newInstance();
  }
}
