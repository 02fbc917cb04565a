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
    Task<DriveFolder> getRootFolder();

    /** The children of the folder that match the query. */
    Task<MetadataBuffer> queryChildren(DriveFolder folder, Query query);

    /** All children of the folder. */
    Task<MetadataBuffer> listChildren(DriveFolder folder);

    /** Creates a folder in the parent. */
    Task<DriveFolder> createFolder(DriveFolder parent, MetadataChangeSet changeSet);

    /** New, empty contents to write a file into. */
    Task<DriveContents> createContents();

    /** Creates a file in the folder from the contents. */
    Task<DriveFile> createFile(DriveFolder folder, MetadataChangeSet changeSet, DriveContents contents);

    /** Opens the file in the mode; the callback receives the contents or the error. */
    void openFile(DriveFile file, int mode, OpenFileCallback callback);

    /** Deletes the file or folder. */
    Task<Void> delete(DriveResource resource);
}
