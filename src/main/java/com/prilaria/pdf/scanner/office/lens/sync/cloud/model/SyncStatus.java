/*
 * Serializable set of per-document sync flags: whether the document changed, whether it is synced
 * to Dropbox or to Google Drive, and whether it is marked for deletion from the cloud. All flags
 * start false and are set independently through plain setters; hasCloudCopy is the only method
 * that combines them.
 */
package com.prilaria.pdf.scanner.office.lens.sync.cloud.model;

public class SyncStatus implements java.io.Serializable {
	/**
	 * Column name for changed document
	 */
	public static final String COLUMN_SYNCED_CHANGED =
			"synced_changed";
	public static final String COLUMN_SYNCED_DROPBOX =
			"synced_dropbox";
	public static final String COLUMN_SYNCED_GOOGLE =
			"synced_google";
	public static final String COLUMN_DELETED_CLOUD =
			"deletedCloud";
	protected boolean changed;
	protected boolean syncedDropbox;
	protected boolean syncedGoogle;
	protected boolean deleteFromCloud;

	/**
	 * True only when at least one provider flag is set and no cloud deletion is pending; for
	 * example, syncedDropbox true with deleteFromCloud true gives false.
	 */
	public boolean hasCloudCopy() {
		return (syncedDropbox || syncedGoogle) && !deleteFromCloud;
	}

	public boolean isChanged() {
		return changed;
	}

	public boolean isDeleteFromCloud() {
		return deleteFromCloud;
	}

	public boolean isSyncedDropbox() {
		return syncedDropbox;
	}

	public boolean isSyncedGoogle() {
		return syncedGoogle;
	}

	public void setChanged(boolean changed) {
		this.changed = changed;
	}

	public void setDeleteFromCloud(boolean deleteFromCloud) {
		this.deleteFromCloud = deleteFromCloud;
	}

	public void setSyncedDropbox(boolean syncedDropbox) {
		this.syncedDropbox = syncedDropbox;
	}

	public void setSyncedGoogle(boolean syncedGoogle) {
		this.syncedGoogle = syncedGoogle;
	}
}
