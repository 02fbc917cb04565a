/*
 * Wraps DocumentRepository for the screens. Reads filter the full document list by parent in
 * memory. Every write marks the rows it touches as changed, saves them through the store, and then
 * calls requestSync(false) once after the whole batch. Folders, documents and pages share one
 * table and form a tree through parent uids, which savePage builds and deleteTree walks.
 */
package com.prilaria.pdf.scanner.office.lens.data.repository;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.prilaria.pdf.scanner.office.lens.common.utils.BitmapUtils;
import com.prilaria.pdf.scanner.office.lens.common.utils.FileUtils;

import com.prilaria.pdf.scanner.office.lens.features.sync.cloud.data.SyncRequester;
import com.prilaria.pdf.scanner.office.lens.model.Document;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** The document store as the screens use it: after each change it asks for a cloud sync. */
public class SyncingDocumentRepository {

    private final DocumentRepository store;
    private final SyncRequester syncRequester;

    public SyncingDocumentRepository(DocumentRepository store, SyncRequester syncRequester) {
        this.store = store;
        this.syncRequester = syncRequester;
    }

    /** The documents and folders under a parent ("" for the top level), less those waiting for cloud deletion. */
    public List<Document> getDocuments(String parent) {
        List<Document> children = new ArrayList<>();
        // blockingGet runs the full query on the calling thread.
        for (Document document : store.getDocuments(true).blockingGet()) {
            // parent must be non-null; a row whose parent column is null never matches.
            if (parent.equals(document.parent) && !document.isDeleteFromCloud()) {
                children.add(document);
            }
        }
        return children;
    }

    public List<Document> getFolders() {
        List<Document> folders = new ArrayList<>();
        // Lists only top-level folders; folders nested under another parent are not included.
        for (Document document : getDocuments("")) {
            if (document.isFolder()) {
                folders.add(document);
            }
        }
        return folders;
    }

    /** The page images of a document: its pages' images, or its own when it has no pages. */
    public List<String> getPageImages(Document document) {
        List<String> images = new ArrayList<>();
        List<Document> pages = getDocuments(document.uid);
        // The list is a fresh ArrayList, so adding the document itself is safe; a document without
        // page rows counts as its own single page.
        if (pages.isEmpty()) {
            pages.add(document);
        }
        for (Document page : pages) {
            // path takes precedence over imgPath. Example: an empty path with imgPath a.jpg gives
            // a.jpg, and a page with both empty is left out.
            String image = TextUtils.isEmpty(page.path) ? page.imgPath : page.path;
            if (!TextUtils.isEmpty(image)) {
                images.add(image);
            }
        }
        return images;
    }

    /** Moves the documents into the folder. */
    public void moveDocuments(List<Document> documents, Document folder) {
        for (Document document : documents) {
            document.parent = folder.uid;
            document.setChanged(true);
            store.saveDocument(document);
        }
        syncRequester.requestSync(false);
    }

    /**
     * Stores a page image as page sortId of the document, in place of the page stored there, or as
     * page 1 of a new top-level document (named by its date) when document is null. The document
     * shows its first page. Page rows are unnamed, as the cloud sync pairs each named document with
     * its unnamed first page. Asks for a sync; returns the document.
     */
    public Document savePage(Document document, int sortId, String path, String imgPath, String cropPoints) {
        long now = System.currentTimeMillis();
        if (document == null) {
            document = new Document(UUID.randomUUID().toString());
            document.name = DateFormat.format("yyyy-MM-dd HH.mm.ss", now).toString();
            document.date = now;
            // A new document always gets page 1, whatever sortId was passed.
            sortId = 1;
        }
        Document page = new Document(UUID.randomUUID().toString());
        // Reuses the stored page at that position so it keeps its uid. If two pages share the
        // position, the last in sort order wins; if none is there, a fresh uid is used.
        for (Document stored : getDocuments(document.uid)) {
            if (stored.sortID == sortId) {
                page = stored;
            }
        }
        page.parent = document.uid;
        page.sortID = sortId;
        page.date = now;
        page.path = path;
        page.imgPath = imgPath;
        page.cropPoints = cropPoints;
        // The thumbnail is made from path, not from imgPath.
        page.thumb = FileUtils.saveThumbnail(BitmapUtils.createThumbnail(BitmapUtils.decodeFile(null, path)));
        page.setChanged(true);
        store.saveDocument(page);
        // Only page 1 copies its image, crop points and thumbnail onto the document row; saving
        // any other page leaves the document row untouched.
        if (sortId == 1) {
            document.path = path;
            document.imgPath = imgPath;
            document.thumb = page.thumb;
            document.cropPoints = cropPoints;
            document.setChanged(true);
            store.saveDocument(document);
        }
        syncRequester.requestSync(false);
        return document;
    }

    /**
     * Deletes the document and everything under it (a folder's documents, a document's pages).
     * With deleteCloud, a row that has a cloud copy is only marked, so the next sync deletes the
     * cloud copy and then the row; without it the cloud copy stays.
     */
    public void deleteDocument(Context context, Document document, boolean deleteCloud) {
        List<Document> all = store.getDocuments(true).blockingGet();
        // One snapshot of every row serves the whole recursive walk, so the table is read only
        // once.
        deleteTree(document, all, deleteCloud);
        syncRequester.requestSync(false);
    }

    private void deleteTree(Document document, List<Document> all, boolean deleteCloud) {
        // Depth first: children are handled before their parent, so a folder's documents and their
        // pages go before the folder itself.
        for (Document child : all) {
            if (document.uid.equals(child.parent)) {
                deleteTree(child, all, deleteCloud);
            }
        }
        // A row marked here is saved with its deletion flag set, which also hides it from
        // getDocuments from then on. A row without a cloud copy is removed at once.
        if (deleteCloud && document.hasCloudCopy()) {
            document.setDeleteFromCloud(true);
            store.saveDocument(document);
        } else {
            store.deleteDocument(document);
        }
    }

    /** Stores changed documents (a new name, order or image). */
    public void updateDocuments(List<Document> documents) {
        for (Document document : documents) {
            document.setChanged(true);
            store.saveDocument(document);
        }
        syncRequester.requestSync(false);
    }
}
