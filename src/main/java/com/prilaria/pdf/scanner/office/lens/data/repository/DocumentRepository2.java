package com.prilaria.pdf.scanner.office.lens.data.repository;

import android.content.Context;

import com.prilaria.pdf.scanner.office.lens.features.sync.cloud.data.SyncRequester;
import com.prilaria.pdf.scanner.office.lens.model.Document;

import java.util.List;

/** The document store as the screens use it: after each change it asks for a cloud sync. */
public class DocumentRepository2 {

    private final DocumentRepository store;
    private final SyncRequester syncRequester;

    public DocumentRepository2(DocumentRepository store, SyncRequester syncRequester) {
        this.store = store;
        this.syncRequester = syncRequester;
    }

    /**
     * Deletes the document and everything under it (a folder's documents, a document's pages).
     * With deleteCloud, a row that has a cloud copy is only marked, so the next sync deletes the
     * cloud copy and then the row; without it the cloud copy stays.
     */
    public void deleteDocument(Context context, Document document, boolean deleteCloud) {
        List<Document> all = store.getDocuments(true).blockingGet();
        deleteTree(document, all, deleteCloud);
        syncRequester.requestSync(false);
    }

    private void deleteTree(Document document, List<Document> all, boolean deleteCloud) {
        for (Document child : all) {
            if (document.uid.equals(child.parent)) {
                deleteTree(child, all, deleteCloud);
            }
        }
        if (deleteCloud && document.hasCloudCopy()) {
            document.setDeleteFromCloud(true);
            store.saveDocument(document);
        } else {
            store.deleteDocument(document);
        }
    }
}
