package com.prilaria.pdf.scanner.office.lens.features.sync.cloud.data;

import b.c.d.g_2;

import java.util.List;

public final class ThumbnailLoader implements g_2 {
    private final DropboxSync task;

    public ThumbnailLoader(DropboxSync task) {
        this.task = task;
    }

    @Override
    public final Object apply(Object obj) {
        List documents = (List) obj;
        task.loadThumbnails(documents);
        return documents;
    }
}
