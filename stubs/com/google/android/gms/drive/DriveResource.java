package com.google.android.gms.drive;

/** Stand-in for the Google Play services Drive API (not served): a file or folder, to delete. */
public interface DriveResource {
}
