/*
 * Both getters ignore the context and account and return a local-folder client, while Play
 * services binds its clients to the account.
 */
package com.google.android.gms.drive;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;

/**
 * Stand-in for the Google Play services Drive API (not served; the Drive Android API is switched
 * off): the Drive scopes, and the clients of a signed-in account, backed by a folder on this
 * machine (LocalDrive; the setting drive.folder names it).
 */
public final class Drive {

    public static final Scope SCOPE_FILE = new Scope("https://www.googleapis.com/auth/drive.file");
    public static final Scope SCOPE_APPFOLDER = new Scope("https://www.googleapis.com/auth/drive.appdata");

    private Drive() {
    }

    /** The Drive client of the account. */
    public static DriveClient getDriveClient(Context context, GoogleSignInAccount account) {
        return new LocalDrive(System.getProperty("drive.folder"));
    }

    /** The client that reads and writes the account's files. */
    public static DriveResourceClient getDriveResourceClient(Context context, GoogleSignInAccount account) {
        return new LocalDrive(System.getProperty("drive.folder"));
    }
}
