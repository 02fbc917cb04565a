package com.google.android.gms.drive.events;

import com.google.android.gms.drive.DriveContents;

/** Stand-in for the Google Play services Drive API (not served): hears how opening a file goes. */
public abstract class OpenFileCallback {

    /** Progress of the download. */
    public abstract void onProgress(long bytesDownloaded, long bytesExpected);

    /** Opening failed. */
    public abstract void onError(Exception exception);

    /** The file is open. */
    public abstract void onContents(DriveContents contents);
}
