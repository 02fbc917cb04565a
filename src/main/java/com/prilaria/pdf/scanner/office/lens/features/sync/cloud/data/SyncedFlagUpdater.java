/*
 * Stateless RxJava BiFunction shared through INSTANCE: it casts its inputs to a Document and a
 * Boolean, passes them to DriveSync.markDeleted, and returns that same Document.
 */
package com.prilaria.pdf.scanner.office.lens.features.sync.cloud.data;

import io.reactivex.functions.BiFunction;

import com.prilaria.pdf.scanner.office.lens.model.Document;

public final class SyncedFlagUpdater implements BiFunction {
    public static final SyncedFlagUpdater INSTANCE = new SyncedFlagUpdater();

    private SyncedFlagUpdater() {}

    @Override
    public final Object apply(Object obj, Object obj2) throws Exception {
        Document document = (Document) obj;
        DriveSync.markDeleted(document, (Boolean) obj2);
        return document;
    }
}
