package com.prilaria.pdf.scanner.office.lens.sync.cloud.repository;

import b.c.a_2;
import b.c.p;

import com.prilaria.pdf.scanner.office.lens.model.Document;

import java.util.List;

/**
 * Loading, merging, saving and deleting of documents for cloud sync.
 */
public interface SyncRepository {
	p<List<Document>> loadAndMergeDocuments();

	p<List<Document>> getAllDocuments();

	a_2 saveDocuments(List<Document> docs);

	a_2 deleteDocuments(List<Document> docs);
}
