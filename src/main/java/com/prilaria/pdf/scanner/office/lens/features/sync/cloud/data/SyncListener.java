package com.prilaria.pdf.scanner.office.lens.features.sync.cloud.data;

public interface SyncListener {
    void onStart();

    void onProgress(int value);

    /**
     * Called by SyncTask.onSyncComplete after stop(). onError always passes false.
     */
    void onFinished(boolean success);
}
