/*
 * Sync task for mode 0: start saves mode 0 through the listener, refresh does nothing, and it is
 * built without context, router or repository.
 */
package com.prilaria.pdf.scanner.office.lens.features.sync.cloud.data;

public class OfflineSync extends SyncTask {

    private final SyncListener syncController;

    public OfflineSync(SyncListener syncListener) {
        super(null, null, null, syncListener);
        this.syncController = syncListener;
    }

    @Override
    final public void refresh() {

    }

    @Override
    final public void start() {
        syncController.onSyncModeChanged(0);
    }
}
