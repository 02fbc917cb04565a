/*
 * An RxJava mapping step that has the DropboxSync task load thumbnails for a list of documents,
 * then emits that same list downstream.
 */
package com.prilaria.pdf.scanner.office.lens.features.sync.cloud.data;

import io.reactivex.functions.Function;

import java.util.List;

public final class DropboxThumbnailLoader implements Function {
    private final DropboxSync task;

    public DropboxThumbnailLoader(DropboxSync task) {
        this.task = task;
    }

    @Override
    public final Object apply(Object obj) {
        // The cast assumes the upstream emits a List; any other item throws ClassCastException.
        List documents = (List) obj;
        task.loadThumbnails(documents);
        return documents;
    }
}
