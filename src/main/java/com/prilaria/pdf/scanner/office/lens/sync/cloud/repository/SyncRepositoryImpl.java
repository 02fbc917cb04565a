/*
 * Adapts DocumentRepository for cloud sync with RxJava. Loading runs matchPreviousDocuments over
 * one store query, then resolveParents against a second query, on the io scheduler. Saving first
 * runs mergeSyncState against the stored documents, then saves each resulting document one at a
 * time. Named and unnamed documents are paired by equal imgPath, and the helpers mutate both the
 * documents and the lists passed to them, including the caller's list in saveDocuments.
 */
package com.prilaria.pdf.scanner.office.lens.sync.cloud.repository;

import android.text.TextUtils;

import io.reactivex.Completable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Single;

import com.prilaria.pdf.scanner.office.lens.data.repository.DocumentRepository;
import com.prilaria.pdf.scanner.office.lens.sync.cloud.model.ParentInfo;
import com.prilaria.pdf.scanner.office.lens.model.Document;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class SyncRepositoryImpl implements SyncRepository {
	private final DocumentRepository store;
	private final Gson serializer;

	public SyncRepositoryImpl(DocumentRepository store) {
		this.store = store;
		serializer = new Gson();
	}

	/**
	 * Builds the repository on the shared DocumentRepository instance.
	 */
	public static SyncRepositoryImpl create() {
		return new SyncRepositoryImpl(DocumentRepository.getInstance());
	}

	@Override
	public Single<List<Document>> getAllDocuments() {
		return store.getDocuments(true);
	}

	@Override
	public Single<List<Document>> loadAndMergeDocuments() {
		// The two store queries are zipped, so a result is emitted only after both succeed, and an
		// error in either one fails the whole Single.
		return store.getDocuments(false)
				.map(this::matchPreviousDocuments)
				.zipWith(getAllDocuments(), (docs, storedDocs) -> resolveParents(docs,
						storedDocs))
				.subscribeOn(Schedulers.io());
	}

	// Replaces each parent uid with a serialized reference to the matching parent document.
	private List<Document> resolveParents(List<Document> docs,
																				List<Document> storedDocs) {
		// Example: parent "abc" matching a stored document with uid "abc", name "Scan" and date 5
		// becomes d:{"u":"abc","n":"Scan","d":5}. Only the first stored match is used, and a
		// parent with no matching uid is left unchanged.
		String prefix = "d:";
		for (Document doc : docs) {
			if (!TextUtils.isEmpty(doc.parent)) {
				for (Document d : storedDocs) {
					if (doc.parent.equals(d.uid)) {
						doc.parent =
								prefix + serializer.toJson(new ParentInfo(d.uid, d.name, d.date));
						break;
					}
				}
			}
		}
		return docs;
	}

	// Named documents take the path, change state and crop points of the unnamed document with the same image.
	private List<Document> matchPreviousDocuments(List<Document> docs) {
		// Example: for [A named, img p1; B unnamed, img p1; C unnamed, img p2] the result is [A
		// carrying B's path, change flag and crop points; C].
		List<Document> matchedDocs = new ArrayList<>();
		List<Document> storedDocs = new ArrayList<>();
		for (Document doc : docs) {
			if (!TextUtils.isEmpty(doc.name)) {
				storedDocs.add(doc);
			}
		}
		// Mutates the input list so that docs then holds only the unnamed documents.
		docs.removeAll(storedDocs);
		for (Document doc : docs) {
			boolean foundMatch = false;
			for (Document d : storedDocs) {
				if (d.imgPath.equals(doc.imgPath)) {
					foundMatch = true;
					// The break right after this removal ends the for-each before its iterator
					// advances, which avoids ConcurrentModificationException; the removal also
					// stops one named document from matching a second unnamed one.
					storedDocs.remove(d);
					d.path = doc.path;

					d.setChanged(doc.isChanged());
					d.cropPoints = doc.cropPoints;
					matchedDocs.add(d);
					break;
				}
			}
			// Named documents that match no unnamed one are never added, so they drop out of the
			// result.
			if (!foundMatch) {
				matchedDocs.add(doc);
			}
		}
		return matchedDocs;
	}

	@Override
	public Completable saveDocuments(List<Document> docs) {
		// mergeSyncState appends to docs before saving. Any store error ends the Completable with
		// that error, and an empty merged list completes without saving anything.
		return Single.just(docs)
				.zipWith(store.getDocuments(false), (docsToSave, allDocs) -> mergeSyncState
						(docsToSave, allDocs))
				.flatMapObservable((Function<List<Document>, io.reactivex.Observable<Document>>) io.reactivex.Observable::fromIterable)
				.flatMapSingle(doc -> Single.just(doc).doOnSuccess((io.reactivex.functions.Consumer<Document>) store::saveDocument))
				.toList()
				.ignoreElement();
	}

	@Override
	public Completable deleteDocuments(List<Document> docs) {
		// Each delete runs inside doOnSuccess once the chain is subscribed; an empty list
		// completes at once, and a failing delete errors the Completable.
		return io.reactivex.Observable.fromIterable(docs)
				.flatMapSingle(doc -> Single.just(doc).doOnSuccess((io.reactivex.functions.Consumer<Document>) store::deleteDocument))
				.toList()
				.ignoreElement();
	}

	// Stored documents with the same image as a named document take over its sync state.
	private List<Document> mergeSyncState(List<Document> docsToSave,
																				List<Document> allDocs) {
		// Example: saving [N named, uid u1, img p1] against stored [S1 uid u1; S2 uid u2, img p1]
		// first drops S1 by uid; S2 then copies N's changed and synced flags and is appended,
		// giving [N, S2].
		List<Document> storedDocs = new ArrayList<>();
		for (Document doc : docsToSave) {
			if (!TextUtils.isEmpty(doc.name)) {
				storedDocs.add(doc);
			}
		}
		// Documents already in docsToSave are removed so that none is matched with itself. The
		// stored rows are other objects, so they are told by uid.
		for (Document d : storedDocs) {
			for (java.util.Iterator<Document> stored = allDocs.iterator(); stored.hasNext(); ) {
				if (stored.next().uid.equals(d.uid)) {
					stored.remove();
				}
			}
		}
		for (Document doc : allDocs) {
			for (Document d : storedDocs) {
				if (d.imgPath.equals(doc.imgPath)) {
					// The break after this removal keeps the for-each from advancing over the
					// changed list; each named document hands its state to at most one stored
					// document.
					storedDocs.remove(d);
					doc.setChanged(d.isChanged());
					doc.setSyncedDropbox(d.isSyncedDropbox());
					doc.setSyncedGoogle(d.isSyncedGoogle());
					// Appends to the caller's own list, since docsToSave is the list passed to
					// saveDocuments.
					docsToSave.add(doc);
					break;
				}
			}
		}
		return docsToSave;
	}
}
