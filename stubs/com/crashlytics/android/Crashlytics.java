/*
 * Only logs the exception via Timber; nothing is reported.
 */
package com.crashlytics.android;

import timber.log.Timber;

/**
 * Stand-in for Fabric Crashlytics (crash reporting, not served by Maven Central): nothing is
 * sent or kept, the exception is logged.
 */
public class Crashlytics {

    public static void logException(Throwable throwable) {
        Timber.e(throwable);
    }
}
