/*
 * Keeps one eagerly created instance. Every public method maps to a fixed event name and passes
 * it, with its value or an empty string, to a single debug log call. Nothing is queued or sent
 * anywhere, and init only writes a log line, so no other method depends on it having run.
 */
package com.prilaria.pdf.scanner.office.lens.core.analytics;

import util.log.Logger;

/** Records the app's analytics events through the app's logger; no analytics service is sent anything. */
public class AnalyticsTracker {

    private static final AnalyticsTracker instance = new AnalyticsTracker();

    public static AnalyticsTracker getInstance() {
        return instance;
    }

    private void log(String event, Object value) {
        Logger.debug("analytics %s %s", event, value);
    }

    public void init() {
        log("init", "");
    }

    public void logAppOpen(String screen) {
        log("app_open", screen);
    }

    public void logCameraOpened() {
        log("camera_opened", "");
    }

    public void logCapture(String mode) {
        log("capture", mode);
    }

    public void trackBarcodeHistoryShown() {
        log("barcode_history_shown", "");
    }

    public void logOcrStart() {
        log("ocr_start", "");
    }

    public void logOcrFailure() {
        log("ocr_failure", "");
    }

    public void logOcrSuccess() {
        log("ocr_success", "");
    }

    /**
     * The rating is logged as the integer passed, with no range check.
     */
    public void logRateUsRating(int rating) {
        log("rate_us_rating", rating);
    }

    public void logRateUsGooglePlay() {
        log("rate_us_google_play", "");
    }

    /**
     * The feedback text goes into the log as written.
     */
    public void logRateUsFeedback(String feedback) {
        log("rate_us_feedback", feedback);
    }
}
