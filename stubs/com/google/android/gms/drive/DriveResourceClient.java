package com.google.android.gms.drive;

import com.google.android.gms.drive.events.OpenFileCallback;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.tasks.Task;

/**
 * Stand-in for the Google Play services Drive API (not served): reads and writes the files and
 * folders of an account.
 */
public interface DriveResourceClient {

    /** The root folder. */
    Task<DriveFolder> i();

    /** The children of the folder that match the query. */
    Task<MetadataBuffer> a(DriveFolder folder, Query query);

    /** All children of the folder. */
    Task<MetadataBuffer> a(DriveFolder folder);

    /** Creates a folder in the parent. */
    Task<DriveFolder> a(DriveFolder parent, MetadataChangeSet changeSet);

    /** New, empty contents to write a file into. */
    Task<DriveContents> h();

    /** Creates a file in the folder from the contents. */
    Task<DriveFile> a(DriveFolder folder, MetadataChangeSet changeSet, DriveContents contents);

    /** Opens the file in the mode; the callback receives the contents or the error. */
    void a(DriveFile file, int mode, OpenFileCallback callback);

    /** Deletes the file or folder. */
    Task<Void> a(DriveResource resource);
}
