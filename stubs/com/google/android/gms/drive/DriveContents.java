package com.google.android.gms.drive;

import java.io.InputStream;
import java.io.OutputStream;

/** Stand-in for the Google Play services Drive API (not served): the bytes of a file. */
public interface DriveContents {

    /** Writes the contents. */
    OutputStream getOutputStream();

    /** Reads the contents. */
    InputStream getInputStream();
}
