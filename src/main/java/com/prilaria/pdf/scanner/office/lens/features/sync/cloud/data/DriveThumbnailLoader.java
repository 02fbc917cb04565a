/*
 * RxJava Function that passes a document list to DriveSync.loadThumbnails and returns the same
 * list object, ignoring that call's result.
 */
package com.prilaria.pdf.scanner.office.lens.features.sync.cloud.data;

import io.reactivex.functions.Function;

import java.util.List;

public final class DriveThumbnailLoader implements Function {
    private final DriveSync driveSync;

    public DriveThumbnailLoader(DriveSync driveSync) {
        this.driveSync = driveSync;
    }

    @Override
    public final Object apply(Object obj) {
        List list = (List) obj;
        driveSync.loadThumbnails(list);
        return list;
    }
}
