package com.prilaria.pdf.scanner.office.lens.features.sync.cloud.data;

import io.reactivex.functions.BiFunction;

import java.util.List;

public final class DriveParentLinker implements BiFunction {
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
