/*
 * Adds Google Drive results to the local and remote document lists of SyncChanges: the Drive sync
 * items, the raw Metadata records and the pairs of resource and document. All three lists are kept
 * by reference and handed back unchanged by the getters, so callers share, and can mutate, the
 * very list objects passed to the constructor.
 */
package com.prilaria.pdf.scanner.office.lens.sync.cloud.model;

import android.support.v4.util.Pair;

import com.prilaria.pdf.scanner.office.lens.model.Document;
import com.google.android.gms.drive.DriveResource;
import com.google.android.gms.drive.Metadata;

import java.util.List;

public class DriveSyncResult extends SyncChanges {
	private final List<DriveSyncItem> driveItems;
	private final List<Metadata> metadataList;
	private final List<Pair<DriveResource, Document>> resourcePairs;

	public DriveSyncResult(List<Document> documents,
												 List<Document> remoteDocuments,
												 List<DriveSyncItem> driveItems,
												 List<Metadata> metadataList,
												 List<Pair<DriveResource, Document>> resourcePairs) {
		super(documents, remoteDocuments);
		this.driveItems = driveItems;
		this.metadataList = metadataList;
		this.resourcePairs = resourcePairs;
	}

	public List<DriveSyncItem> getDriveItems() {
		return driveItems;
	}

	public List<Pair<DriveResource, Document>> getResourcePairs() {
		return resourcePairs;
	}

	public List<Metadata> getMetadataList() {
		return metadataList;
	}
}
