/*
 * Pairs a provider-specific remote object with its local Document; subclasses cast remote to their
 * provider's type.
 */
package com.prilaria.pdf.scanner.office.lens.sync.cloud.model;

import com.prilaria.pdf.scanner.office.lens.model.Document;

public class SyncItem {

	/**
	 * Typed as Object so one base class serves both the Drive and the Dropbox item.
	 */
	protected final Object remote;
	protected final Document document;

	public SyncItem(Object resource,
									Document document) {
		this.remote = resource;
		this.document = document;
	}

	public Document getDocument() {
		return document;
	}
}
