/*
 * Checks the document store, reached once per test object through getInstance. Pages are saved
 * through a helper that sets parent, sort order and image paths. They are read back through
 * getDocuments, whose flag decides whether the folder row is included, and through getDocument by
 * uid. The second test changes a stored document and writes it back with update. It then reads
 * back the name, tags, sync flags and crop points, and deletes the document so the full list is
 * empty.
 */
package com.prilaria.pdf.scanner.office.lens.data.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.prilaria.pdf.scanner.office.lens.common.documents.DocumentFactory;
import com.prilaria.pdf.scanner.office.lens.model.Document;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DocumentRepositoryTest {

    /**
     * The helper and every assertion in a test read and write this same store object.
     */
    private final DocumentRepository store = DocumentRepository.getInstance();

    /**
     * Saves a document with the given uid, parent and sortID, deriving its paths from the uid: uid
     * "doc" gives /docs/doc.jpg and /docs/doc_ori.jpg. It returns the stored object so a test can
     * change it and save it again.
     */
    private Document page(String uid, String parent, int sortID) {
        Document document = new Document(uid);
        document.parent = parent;
        document.sortID = sortID;
        document.path = "/docs/" + uid + ".jpg";
        document.imgPath = "/docs/" + uid + "_ori.jpg";
        store.saveDocument(document);
        return document;
    }

    @Test
    public void syncListLeavesFoldersOutAndEachListIsFresh() {
        // create stores the folder, as getDocument(folder.uid) later shows; "doc" hangs under it
        // and "page" under "doc".
        Document folder = DocumentFactory.create("Bills", 5L);
        page("doc", folder.uid, 0);
        page("page", "doc", 1);

        // true includes the folder: folder, doc and page make three.
        List<Document> all = store.getDocuments(true).blockingGet();
        assertEquals(3, all.size());
        // false leaves the folder out; the pages come back as doc then page, matching their
        // sortIDs 0 and 1.
        List<Document> synced = store.getDocuments(false).blockingGet();
        assertEquals(Arrays.asList("doc", "page"), Arrays.asList(synced.get(0).uid, synced.get(1).uid));
        // Clearing the returned list does not touch the store: the next call still yields two, so
        // each call builds a new list.
        synced.clear();
        assertEquals(2, store.getDocuments(false).blockingGet().size());
        assertEquals(1, store.getDocumentCount());
        assertEquals("Bills", store.getDocument(folder.uid).name);
        assertNull(store.getDocument("missing"));
    }

    @Test
    public void savingReplacesByUidAndKeepsSyncStateTagsAndCrop() {
        Document document = page("doc", "", 0);
        document.name = "Receipt";
        document.cropPoints = "[{\"x\":0.1,\"y\":0.2},{\"x\":0.9,\"y\":0.2}]";
        document.tags.add("work");
        document.setSyncedGoogle(true);
        document.setChanged(true);
        // update writes the same uid again; the count of one below shows the row was replaced, not
        // added.
        store.update(document);

        assertEquals(1, store.getDocuments(true).blockingGet().size());
        Document stored = store.getDocument("doc");
        assertEquals("Receipt", stored.name);
        assertEquals(Arrays.asList("work"), stored.tags);
        // setSyncedGoogle(true) reads back through hasCloudCopy, and the changed flag is kept as
        // well.
        assertTrue(stored.hasCloudCopy() && stored.isChanged());
        // cropPoints is held as a JSON string of two points; getCropPoints parses it, so index 1
        // is the point with x 0.9.
        assertEquals(2, stored.getCropPoints().length);
        assertEquals(0.9f, stored.getCropPoints()[1].x, 0.0001f);
        // A document with no crop points gives an empty array, not null.
        assertEquals(0, new Document("empty").getCropPoints().length);

        store.deleteDocument(stored);
        assertTrue(store.getDocuments(true).blockingGet().isEmpty());
    }
}
