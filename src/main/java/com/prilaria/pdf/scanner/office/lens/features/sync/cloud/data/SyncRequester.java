/*
 * Sync entry point; manual requests skip CloudSyncManager's Wi-Fi-only check.
 */
package com.prilaria.pdf.scanner.office.lens.features.sync.cloud.data;

public interface SyncRequester {

    void requestSync(boolean manual);

}
