package com.google.android.gms.drive;

import com.google.android.gms.drive.metadata.CustomPropertyKey;

import java.util.Map;

/** Stand-in for the Google Play services Drive API (not served): what is known of a file. */
public interface Metadata {

    /** The custom properties. */
    Map<CustomPropertyKey, String> a();

    /** The id. */
    DriveId b();

    /** The title. */
    String c();
}
