/*
 * Adds Dropbox results to the local and remote document lists of SyncChanges: the Dropbox sync
 * items, the raw FileMetadata entries, the pairs of entry and document, and a cursor string. All
 * lists are kept by reference, so callers share the same list objects passed in.
 */
package com.prilaria.pdf.scanner.office.lens.sync.cloud.model;

import android.support.v4.util.Pair;

import com.dropbox.core.v2.files.FileMetadata;
import com.prilaria.pdf.scanner.office.lens.model.Document;

import java.util.List;

public class DropboxSyncResult extends SyncChanges {
	private final List<FileMetadata> dropboxEntries;
	private final List<Pair<FileMetadata, Document>> entryPairs;
	private final List<DropboxSyncItem> syncItems;
	private final String cursor;

	public DropboxSyncResult(List<Document> documents,
													 List<Document> remoteDocuments,
													 List<DropboxSyncItem> syncItems,
													 List<FileMetadata> dropboxEntries,
													 List<Pair<FileMetadata, Document>> entryPairs, String cursor) {
		super(documents, remoteDocuments);

		this.dropboxEntries = dropboxEntries;
		this.entryPairs = entryPairs;
		this.syncItems = syncItems;
		this.cursor = cursor;
	}

	public List<DropboxSyncItem> getSyncItems() {
		return syncItems;
	}

	public List<Pair<FileMetadata, Document>> getEntryPairs() {
		return entryPairs;
	}

	public List<FileMetadata> getDropboxEntries() {
		return dropboxEntries;
	}

	/**
	 * Returns the cursor exactly as passed to the constructor, which may be null if the caller
	 * passed null.
	 */
	public String getCursor() {
		return cursor;
	}
}
