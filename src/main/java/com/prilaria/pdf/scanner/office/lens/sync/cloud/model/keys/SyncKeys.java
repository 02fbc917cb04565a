/*
 * Empty common base type of DriveSyncKeys and DropboxSyncKeys.
 */
package com.prilaria.pdf.scanner.office.lens.sync.cloud.model.keys;

public class SyncKeys {
}
