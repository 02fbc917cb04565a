package com.prilaria.pdf.scanner.office.lens.features.sync.cloud.data;

import b.c.d.e_2;

import com.prilaria.pdf.scanner.office.lens.sync.cloud.model.DriveSyncItem;

public final class DocumentChangeCombiner implements e_2 {

    private final DriveSyncItem change;

    public DocumentChangeCombiner(DriveSyncItem change) {

        this.change = change;
    }

    @Override
    public final Object a(Object driveSyncItem, Object imgUpload, Object origUpload) throws Exception {
        boolean changed = !(Boolean) imgUpload
                || !(Boolean) origUpload;

        change.getDocument().setChanged(changed);
        return driveSyncItem;
    }
}
