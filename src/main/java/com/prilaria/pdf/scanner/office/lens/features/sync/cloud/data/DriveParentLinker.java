package com.prilaria.pdf.scanner.office.lens.features.sync.cloud.data;

import b.c.d.b_2;

import java.util.List;

public final class DriveParentLinker implements b_2 {
    private final DriveSync dropbox;

    public DriveParentLinker(DriveSync dropbox) {
        this.dropbox = dropbox;
    }

    @Override
    public final Object apply(Object obj, Object obj2) {
        List list = (List) obj;
        dropbox.linkParents(list, (List) obj2);
        return list;
    }
}
