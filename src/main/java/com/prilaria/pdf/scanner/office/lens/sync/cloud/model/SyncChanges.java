/*
 * Holds the local and remote document lists of one sync pass; DriveSyncResult and
 * DropboxSyncResult extend it with provider data.
 */
package com.prilaria.pdf.scanner.office.lens.sync.cloud.model;

import com.prilaria.pdf.scanner.office.lens.model.Document;

import java.util.List;

public class SyncChanges {

	private final List<Document> localDocuments;
	private final List<Document> remoteDocuments;

	/**
	 * The first argument becomes the local list; both lists are stored by reference, not copied.
	 */
	public SyncChanges(List<Document> documents, List<Document> remoteDocuments) {
		this.localDocuments = documents;
		this.remoteDocuments = remoteDocuments;
	}

	public List<Document> getRemoteDocuments() {
		return remoteDocuments;
	}

	public List<Document> getLocalDocuments() {
		return localDocuments;
	}
}
