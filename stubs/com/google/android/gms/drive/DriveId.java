package com.google.android.gms.drive;

/** Stand-in for the Google Play services Drive API (not served): the id of a file or folder. */
public interface DriveId {

    /** The file with this id. */
    DriveFile asDriveFile();

    /** The folder with this id. */
    DriveFolder asDriveFolder();

    /** The file or folder with this id, to delete. */
    DriveResource asDriveResource();
}
