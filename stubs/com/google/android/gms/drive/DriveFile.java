package com.google.android.gms.drive;

/** Stand-in for the Google Play services Drive API (not served): a file, to open. */
public interface DriveFile {

    /** Opens the file to read. */
    int MODE_READ_ONLY = 268435456;
}
