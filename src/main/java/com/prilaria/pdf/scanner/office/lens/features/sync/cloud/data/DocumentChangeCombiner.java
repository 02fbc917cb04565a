/*
 * Zip combiner for a Drive file replacement. It keeps the document marked changed when either
 * boolean result is false, so the next sync tries again, and it returns the first argument
 * unchanged.
 */
package com.prilaria.pdf.scanner.office.lens.features.sync.cloud.data;

import io.reactivex.functions.Function3;

import com.prilaria.pdf.scanner.office.lens.sync.cloud.model.DriveSyncItem;

public final class DocumentChangeCombiner implements Function3 {

    private final DriveSyncItem change;

    public DocumentChangeCombiner(DriveSyncItem change) {

        this.change = change;
    }

    @Override
    public final Object apply(Object driveSyncItem, Object imgUpload, Object origUpload) throws Exception {
        boolean changed = !(Boolean) imgUpload
                || !(Boolean) origUpload;

        change.getDocument().setChanged(changed);
        return driveSyncItem;
    }
}
