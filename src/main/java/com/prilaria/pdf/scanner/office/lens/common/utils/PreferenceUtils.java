/*
 * Keeps the Dropbox access token in its own SharedPreferences file, apart from the app settings.
 */
package com.prilaria.pdf.scanner.office.lens.common.utils;

import android.content.Context;

/** The stored Dropbox access token. */
public class PreferenceUtils {

    private static final String PREFS_NAME = "cloud_preferences";
    private static final String KEY_DROPBOX_TOKEN = "dropbox_token";

    /** The token, or null when none is stored. */
    public static String getDropboxToken(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_DROPBOX_TOKEN, null);
    }

    /** Stores the token; null clears it. */
    public static void setDropboxToken(Context context, String token) {
        // apply writes in the background, and the new value is readable at once.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(KEY_DROPBOX_TOKEN, token).apply();
    }
}
