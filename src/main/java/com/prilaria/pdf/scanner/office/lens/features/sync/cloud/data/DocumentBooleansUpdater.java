/*
 * RxJava BiFunction for zip: it casts both inputs to Boolean, passes them with the captured
 * Document to DriveSync.markUploaded, and returns that same Document.
 */
package com.prilaria.pdf.scanner.office.lens.features.sync.cloud.data;

import io.reactivex.functions.BiFunction;

import com.prilaria.pdf.scanner.office.lens.model.Document;

public final class DocumentBooleansUpdater implements BiFunction {
    private final Document document;

    public DocumentBooleansUpdater(Document document) {
        this.document = document;
    }

    @Override
    public final Object apply(Object obj, Object obj2) throws Exception {
        Document document = this.document;
        DriveSync.markUploaded(document, (Boolean) obj, (Boolean) obj2);
        return document;
    }
}
