/*
 * Reads and writes one boolean under a fixed key in a private preferences file named for the
 * library. The flag reads false until it is first set, and of builds a new store for each context
 * it is given.
 */
package rateus.dialog;

import android.content.Context;
import android.content.SharedPreferences;

/** The dialog's dismissed flag, kept in the library's own SharedPreferences file. */
final class DismissStore {

    private static final String PREFS_NAME = "rate_us_lib";
    private static final String KEY_DISMISSED = "dismissed";

    private final SharedPreferences prefs;

    private DismissStore(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    static DismissStore of(Context context) {
        return new DismissStore(context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE));
    }

    boolean wasDismissed() {
        return prefs.getBoolean(KEY_DISMISSED, false);
    }

    void setDismissed(boolean dismissed) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a read right after sees the new value.
        prefs.edit().putBoolean(KEY_DISMISSED, dismissed).apply();
    }
}
