package com.google.android.gms.drive;

import com.google.android.gms.drive.metadata.CustomPropertyKey;

import java.util.Map;

/** Stand-in for the Google Play services Drive API (not served): what is known of a file. */
public interface Metadata {

    /** The custom properties. */
    Map<CustomPropertyKey, String> getCustomProperties();

    /** The id. */
    DriveId getDriveId();

    /** The title. */
    String getTitle();
}
