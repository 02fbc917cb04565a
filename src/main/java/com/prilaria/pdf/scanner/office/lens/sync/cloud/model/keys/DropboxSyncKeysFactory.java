/*
 * Dagger factory for DropboxSyncKeys: one shared, stateless factory instance whose get()
 * constructs a fresh DropboxSyncKeys on each call.
 */
package com.prilaria.pdf.scanner.office.lens.sync.cloud.model.keys;

import dagger.internal.Factory;

public final class DropboxSyncKeysFactory implements Factory<DropboxSyncKeys> {
  private static final DropboxSyncKeysFactory INSTANCE = new DropboxSyncKeysFactory();

  public static DropboxSyncKeysFactory getInstance() {
    return INSTANCE;
  }

  public static DropboxSyncKeys newInstance() {
    return new DropboxSyncKeys();
  }

  /**
   * Returns a new object on each call; this method does no caching of its own.
   */
  @Override
  public DropboxSyncKeys get() {
    return newInstance();
  }
}
