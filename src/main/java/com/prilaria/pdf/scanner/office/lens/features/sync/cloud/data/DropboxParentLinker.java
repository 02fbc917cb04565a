/*
 * RxJava BiFunction that hands two document lists to DropboxSync.linkParents and returns the first
 * list object itself, not that call's result.
 */
package com.prilaria.pdf.scanner.office.lens.features.sync.cloud.data;

import io.reactivex.functions.BiFunction;

import java.util.List;

public final class DropboxParentLinker implements BiFunction {
    private final DropboxSync task;

    public DropboxParentLinker(DropboxSync task) {
        this.task = task;
    }

    @Override
    public final Object apply(Object obj, Object obj2) {
        List list = (List) obj;
        task.linkParents(list, (List) obj2);
        return list;
    }
}
