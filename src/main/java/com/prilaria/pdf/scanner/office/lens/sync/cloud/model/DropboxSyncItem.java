package com.prilaria.pdf.scanner.office.lens.sync.cloud.model;

import com.c.a.e.f.x;
import com.prilaria.pdf.scanner.office.lens.model.Document;

public class DropboxSyncItem extends SyncItem {
	public DropboxSyncItem(Object resource, Document doc) {
		super(resource, doc);
	}

	/**
	 * Throws ClassCastException when remote is not an x.
	 */
	public x getDropboxEntry() {
		return (x) remote;
	}
}
