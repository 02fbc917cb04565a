package com.google.android.gms.drive;

/** Stand-in for the Google Play services Drive API (not served): the client of an account. */
public interface DriveClient {
}
