/*
 * Shared base for cloud sync tasks: it holds the collaborators, a Gson parser and the running
 * subscription, and offers list transforms that subclasses chain in reactive pipelines. Parents
 * written as "d:" plus JSON become folder uids either through linkParents, which matches, creates
 * or clears folders, or through resolveParents, which takes the decoded uid as it is.
 * combineUpdates builds the save and delete pair that zipUpdates applies. onError and
 * onSyncComplete both end the sync through stop and then listener.onFinished.
 */
package com.prilaria.pdf.scanner.office.lens.features.sync.cloud.data;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import io.reactivex.disposables.Disposable;

import com.prilaria.pdf.scanner.office.lens.common.documents.DocumentFactory;
import com.prilaria.pdf.scanner.office.lens.common.utils.BitmapUtils;
import com.prilaria.pdf.scanner.office.lens.common.utils.FileUtils;
import com.prilaria.pdf.scanner.office.lens.features.premium.PremiumHelper;
import com.prilaria.pdf.scanner.office.lens.model.Document;
import com.prilaria.pdf.scanner.office.lens.sync.cloud.model.ParentInfo;
import com.prilaria.pdf.scanner.office.lens.sync.cloud.model.SyncItem;
import com.prilaria.pdf.scanner.office.lens.sync.cloud.repository.SyncRepository;
import com.prilaria.pdf.scanner.office.lens.injection.AppRouter;
import com.google.gson.Gson;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public abstract class SyncTask {
    protected final Context context;
    protected final AppRouter router;
    protected final SyncRepository documentStore;
    protected final SyncListener listener;

    /**
     * Only cleared in this class, by stop; volatile so a change made on one thread is seen on
     * others.
     */
    protected volatile boolean syncing;
    /**
     * The running sync's subscription, which stop disposes; volatile for the same visibility.
     */
    protected volatile Disposable syncDisposable;
    protected final Gson jsonParser;

    protected SyncTask(Context ctx, AppRouter router, SyncRepository documentStore,
            SyncListener listener) {
        this.context = ctx;
        this.router = router;
        this.documentStore = documentStore;
        this.listener = listener;
        jsonParser = new Gson();
    }

    public abstract void start();

    public abstract void refresh();

    public void stop() {
        // The call is skipped when no handle is set or it is already disposed. syncing is reset
        // in every case.
        if (syncDisposable != null && !syncDisposable.isDisposed()) {
            syncDisposable.dispose();
        }
        syncing = false;
    }

    protected final boolean fileExists(String path) {
        return new File(path).exists();
    }

    /**
     * Rewrites, in place, each parent still holding a "d:" reference into a folder uid, then
     * returns the same list. The referenced uid is kept if documents2 has it; otherwise the first
     * folder with the same name is used; otherwise premium users get a new folder and other users
     * get an empty parent. Example: a reference to uid X named "Work", with no X in documents2 but
     * a "Work" folder of uid Y, becomes Y. Every parent must be non-null, and documents2 must
     * accept add.
     */
    protected final List<Document> linkParents(List<Document> documents,
            List<Document> documents2) {
        for (Document document : documents) {
            if (document.parent.startsWith("d:")) {
                ParentInfo dirReference = getParentEntry(document);
                if (containsUid(documents2, dirReference.uid)) {
                    document.parent = dirReference.uid;
                } else {
                    Document matchingItem = findDocumentByName(documents2, dirReference.name);
                    if (matchingItem != null) {
                        document.parent = matchingItem.uid;
                    } else if (isPremiumUser()) {
                        Document createdDoc =
                                createDocument(dirReference.name, dirReference.date);
                        document.parent = createdDoc.uid;
                        // Appending the new folder lets later documents naming the same folder
                        // match it by name instead of creating another.
                        documents2.add(createdDoc);
                    } else {
                        document.parent = "";
                    }
                }
            }
        }
        return documents;
    }

    // A parent prefixed with "d:" holds a JSON-encoded ParentInfo after the prefix.
    private final ParentInfo getParentEntry(Document document) {
        String str = document.parent.substring(2);
        return (ParentInfo) jsonParser.fromJson(str, new CacheEntryTypeToken(this).getType());
    }

    private final Document createDocument(String name, long date) {
        return DocumentFactory.create(name, date);
    }

    private Document findDocumentByName(List<Document> candidates, String name) {
        for (Document document : candidates) {
            if (document.name.equals(name)) {
                return document;
            }
        }
        return null;
    }

    private boolean containsUid(List<Document> documents, String uid) {
        for (Document document : documents) {
            if (document.uid.equals(uid)) {
                return true;
            }
        }
        return false;
    }

    private boolean isPremiumUser() {
        return PremiumHelper.isPremium(context);
    }

    /**
     * Returns a new list without entries whose path or uid is the "path error" marker; the input
     * list is left as it was.
     */
    protected final List<Document> removeErrorDocuments(List<Document> documents) {
        List<Document> filtered = new ArrayList<>();
        for (Document document : documents) {
            if (!document.path.equals("path error") && !document.uid.equals("path error")) {
                filtered.add(document);
            }
        }
        return filtered;
    }

    protected final List<Document> loadThumbnails(List<Document> documents) {
        for (Document document : documents) {
            document.thumb =
                    FileUtils.saveThumbnail(BitmapUtils.createThumbnail(BitmapUtils.decodeFile(context, document.path)));
        }
        return documents;
    }

    /**
     * Returns a new list in input order in which some documents are followed by a generated
     * first-page copy. This applies to those with sortID 0, a non-empty name and a parent still
     * holding a "d:" reference, and, separately, to any with an empty parent. Example: [A (sortID
     * 0, name "Scan", parent "d:…"), B (parent "F1")] gives [A, copy of A, B]. The "d:" test only
     * matches before linkParents or resolveParents rewrite the parent.
     */
    protected final List<Document> addRootCopies(List<Document> documents) {
        List<Document> result = new ArrayList<>();
        for (Document document : documents) {
            result.add(document);
            if ((document.sortID == 0 && !TextUtils.isEmpty(document.name)
                    && document.parent.startsWith("d:"))
                    || TextUtils.isEmpty(document.parent)) {
                Document copy = createDocumentCopy(document);
                result.add(copy);
            }
        }
        return result;
    }

    /**
     * The copy is the document's first page: a row of its own under the document, on the same
     * files. name is not copied.
     */
    private Document createDocumentCopy(Document source) {
        // A fresh random uid keeps the copy apart from its source, so mergeDuplicates does not
        // fold the two together.
        Document copy = new Document(UUID.randomUUID().toString());
        copy.parent = source.uid;
        copy.path = source.path;
        copy.imgPath = source.imgPath;
        copy.thumb = source.thumb;
        copy.date = source.date;
        copy.cropPoints = source.cropPoints;
        copy.setSyncedDropbox(source.isSyncedDropbox());
        // With sortID 1 and a non-empty parent, the copy gets no copy of its own if the list
        // passes through addRootCopies again.
        copy.sortID = 1;
        return copy;
    }

    /**
     * Replaces each "d:" reference with its decoded uid without checking that such a folder
     * exists, unlike linkParents; empty or null parents are skipped.
     */
    protected final List<Document> resolveParents(List<Document> documents) {
        for (Document document : documents) {
            if (!TextUtils.isEmpty(document.parent) && document.parent.startsWith("d:")) {
                document.parent = getParentEntry(document).uid;
            }
        }
        return documents;
    }

    /**
     * Collapses entries sharing a uid into the first of them, filling an empty imgPath or path
     * from the second entry or from the primary's other path; third and later duplicates are
     * dropped unread. The caller's list is emptied, because remaining is that list and each pass
     * removes its uid group. Example: two entries for U, the first with path "/a" and no imgPath,
     * the second with imgPath "/b", leave the first with imgPath "/b".
     */
    protected final List<Document> mergeDuplicates(List<Document> input) {
        List<Document> result = new ArrayList<>();
        List<Document> remaining = input;
        while (!remaining.isEmpty()) {
            List<Document> duplicates = filterByUid(remaining, remaining.get(0).uid);
            Document primary = duplicates.get(0);
            if (duplicates.size() > 1) {
                Document secondary = duplicates.get(1);
                if (TextUtils.isEmpty(primary.imgPath)) {
                    primary.imgPath =
                            TextUtils.isEmpty(secondary.imgPath) ? primary.path : secondary.imgPath;
                } else if (TextUtils.isEmpty(primary.path)) {
                    primary.path =
                            TextUtils.isEmpty(secondary.path) ? primary.imgPath : secondary.path;
                    // Only when the primary lacked a path are its cropPoints and parent also taken
                    // from the second entry, even when those are empty.
                    primary.cropPoints = secondary.cropPoints;
                    primary.parent = secondary.parent;
                }
            } else if (TextUtils.isEmpty(primary.imgPath)) {
                primary.imgPath = primary.path;
            } else if (TextUtils.isEmpty(primary.path)) {
                primary.path = primary.imgPath;
            }
            result.add(primary);
            remaining.removeAll(duplicates);
        }
        return result;
    }

    /**
     * concatArray runs the deletes only after the save completes, and a failed save ends the
     * Completable with nothing deleted.
     */
    protected final io.reactivex.Completable zipUpdates(
            Pair<List<Document>, List<Document>> documents) {
        return io.reactivex.Completable.concatArray(documentStore.saveDocuments(documents.first),
                documentStore.deleteDocuments(documents.second));
    }

    private List<Document> filterByUid(List<Document> documents, String uid) {
        List<Document> filteredItems = new ArrayList<>();
        for (Document document : documents) {
            if (document.uid.equals(uid)) {
                filteredItems.add(document);
            }
        }
        return filteredItems;
    }

    protected final Document findByUid(List<Document> candidates, String uid) {
        for (Document document : candidates) {
            if (document.uid.equals(uid)) {
                return document;
            }
        }
        return null;
    }

    @NonNull
    protected final String getFolderPath(String folderName) {
        return "/TapScanner/" + folderName;
    }

    @NonNull
    protected final String getRootFolder() {
        return "/TapScanner";
    }

    /**
     * A null argument is ignored, and an IOException from close is only logged so cleanup code
     * needs no try block; other exceptions still propagate.
     */
    protected final void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ie) {
                timber.log.Timber.e(ie);
            }
        }
    }

    protected void onError(Throwable throwable) {
        timber.log.Timber.tag("CLOUD/").e(throwable);
        com.crashlytics.android.Crashlytics.logException(throwable);
        onSyncComplete(false);
    }

    /**
     * stop runs first, so the subscription is disposed and syncing is cleared before the listener
     * is told; a listener that restarts from onFinished sees a stopped task.
     */
    public void onSyncComplete(boolean success) {
        stop();
        listener.onFinished(success);
    }

    /**
     * Builds the pair that zipUpdates consumes: first holds the recent, local and remote
     * documents, then each remote item's document, without deduplication. second is a copy of the
     * delete list. The log shows the save count, then the delete count.
     */
    @NonNull
    protected Pair<List<Document>, List<Document>> combineUpdates(List<Document> recentDocuments,
            List<Document> localDocuments, List<Document> remoteDocuments,
            List<SyncItem> remoteItems,
            List<Document> toDeletedocuments) {
        List<Document> docs = new ArrayList<>();
        List<Document> toDelete = new ArrayList<>(toDeletedocuments);
        docs.addAll(recentDocuments);
        docs.addAll(localDocuments);
        docs.addAll(remoteDocuments);
        for (SyncItem item : remoteItems) {
            docs.add(item.getDocument());
        }
        timber.log.Timber.d("CLOUD/ DROPBOX/ update list %s add %s", docs.size(), toDelete.size());
        return new Pair<>(docs, toDelete);
    }

}
