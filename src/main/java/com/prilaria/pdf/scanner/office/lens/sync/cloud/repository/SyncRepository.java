/*
 * Contract for loading, merging, saving and deleting documents during cloud sync, with RxJava
 * Single results for reads and Completable results for writes.
 */
package com.prilaria.pdf.scanner.office.lens.sync.cloud.repository;

import io.reactivex.Completable;
import io.reactivex.Single;

import com.prilaria.pdf.scanner.office.lens.model.Document;

import java.util.List;

public interface SyncRepository {
	Single<List<Document>> loadAndMergeDocuments();

	Single<List<Document>> getAllDocuments();

	Completable saveDocuments(List<Document> docs);

	Completable deleteDocuments(List<Document> docs);
}
