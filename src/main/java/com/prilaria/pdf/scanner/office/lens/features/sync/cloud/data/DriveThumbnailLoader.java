package com.prilaria.pdf.scanner.office.lens.features.sync.cloud.data;

import io.reactivex.functions.Function;

import java.util.List;

public final class DriveThumbnailLoader implements Function {
    private final DriveSync dropbox;

    public DriveThumbnailLoader(DriveSync dropbox) {
        this.dropbox = dropbox;
    }

    @Override
    public final Object apply(Object obj) {
        List list = (List) obj;
        dropbox.loadThumbnails(list);
        return list;
    }
}
