/*
 * Static logging calls that hand a format string with arguments, or a throwable, to Timber;
 * logError is the same call as error.
 */
package util.log;

import timber.log.Timber;

/** The app's log facade, written through Timber. */
public class Logger {

    public static void debug(String format, Object... args) {
        Timber.d(format, args);
    }

    public static void error(Throwable e) {
        Timber.e(e);
    }

    public static void logError(Throwable e) {
        error(e);
    }
}
