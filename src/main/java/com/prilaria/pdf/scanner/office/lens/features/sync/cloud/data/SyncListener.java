/*
 * Callbacks a sync reports to: start, mode changes and completion with a success flag.
 */
package com.prilaria.pdf.scanner.office.lens.features.sync.cloud.data;

public interface SyncListener {
    void onStart();

    void onSyncModeChanged(int mode);

    void onFinished(boolean success);
}
