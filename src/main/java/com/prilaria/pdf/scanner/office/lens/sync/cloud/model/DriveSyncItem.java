/*
 * Ties a Google Drive resource to a local Document, exposing SyncItem's untyped remote object as a
 * DriveResource.
 */
package com.prilaria.pdf.scanner.office.lens.sync.cloud.model;

import com.prilaria.pdf.scanner.office.lens.model.Document;
import com.google.android.gms.drive.DriveResource;

public class DriveSyncItem extends SyncItem {
	public DriveSyncItem(Object resource, Document doc) {
		super(resource, doc);
	}

	/**
	 * Casts on every call, so it throws ClassCastException if the item was built with an object
	 * that is not a DriveResource.
	 */
	public DriveResource getDriveResource() {
		return (DriveResource) remote;
	}
}
