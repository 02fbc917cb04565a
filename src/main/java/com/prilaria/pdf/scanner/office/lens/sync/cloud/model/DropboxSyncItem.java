/*
 * Ties a Dropbox file entry to a local Document, exposing SyncItem's untyped remote object as
 * FileMetadata.
 */
package com.prilaria.pdf.scanner.office.lens.sync.cloud.model;

import com.dropbox.core.v2.files.FileMetadata;
import com.prilaria.pdf.scanner.office.lens.model.Document;

public class DropboxSyncItem extends SyncItem {
	public DropboxSyncItem(Object resource, Document doc) {
		super(resource, doc);
	}

	/**
	 * Throws ClassCastException when remote is not a FileMetadata.
	 */
	public FileMetadata getDropboxEntry() {
		return (FileMetadata) remote;
	}
}
