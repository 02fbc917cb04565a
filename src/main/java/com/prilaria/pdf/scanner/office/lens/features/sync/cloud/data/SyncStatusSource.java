/*
 * Declares one source of sync status values, delivered as an RxJava Observable of integers.
 */
package com.prilaria.pdf.scanner.office.lens.features.sync.cloud.data;

import io.reactivex.Observable;

public interface SyncStatusSource {
    /**
     * Implementations decide when and how often the sync status is delivered.
     */
    Observable<Integer> observeSyncStatus();
}
