/*
 * RxJava BiFunction that hands two document lists to DriveSync.linkParents and returns the first
 * list object itself, not that call's result.
 */
package com.prilaria.pdf.scanner.office.lens.features.sync.cloud.data;

import io.reactivex.functions.BiFunction;

import java.util.List;

public final class DriveParentLinker implements BiFunction {
    private final DriveSync driveSync;

    public DriveParentLinker(DriveSync driveSync) {
        this.driveSync = driveSync;
    }

    @Override
    public final Object apply(Object obj, Object obj2) {
        List list = (List) obj;
        driveSync.linkParents(list, (List) obj2);
        return list;
    }
}
