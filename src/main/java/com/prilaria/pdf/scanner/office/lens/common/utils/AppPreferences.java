/*
 * Reads and writes the app's settings as typed values in the single SharedPreferences file named
 * by PREFS_NAME. Each getter supplies the default used until a setter has run. Every setter uses
 * apply, which updates the in-memory values at once and writes the file in the background, so a
 * read right after a set already sees the new value. The remote config stored by save shares the
 * same file and key space as the typed settings.
 */
package com.prilaria.pdf.scanner.office.lens.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/** The app's settings, kept in one SharedPreferences file. */
public class AppPreferences {

    private static final String PREFS_NAME = "app_preferences";
    private static final String KEY_SIGNATURE_PATH = "signature_path";
    private static final String KEY_OCR_LANGUAGE = "ocr_language";
    private static final String KEY_OCR_COUNT = "ocr_count";
    private static final String KEY_SYNC_MODE = "sync_mode";
    private static final String KEY_SYNC_RULES_ACCEPTED = "sync_rules_accepted";
    private static final String KEY_REMINDER_INDEX = "reminder_index";
    private static final String KEY_FIRST_OPEN_TIME = "first_open_time";
    private static final String KEY_WIFI_ONLY = "wifi_only";
    private static final String KEY_CLOUD_ENABLED = "cloud_enabled";
    private static final String KEY_SORT_ORDER = "sort_order";

    /**
     * Opened on each call; Android caches the SharedPreferences object per name, so repeated calls
     * reuse one instance.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** Stores each value of the remote config under its own key. */
    public static void save(Context context, Map<String, String> config) {
        // Every value is stored as a string. A config key equal to one of the int, long or boolean
        // keys here would replace that value with a string, and the typed getter would then throw
        // ClassCastException. An entry keyed "ocr_server_url" sets the OCR server's address, which
        // OcrApi then picks up.
        SharedPreferences.Editor editor = prefs(context).edit();
        for (Map.Entry<String, String> entry : config.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        // One apply for the whole map, so all the entries land together.
        editor.apply();
    }

    public static String getSignaturePath(Context context) {
        return prefs(context).getString(KEY_SIGNATURE_PATH, "");
    }

    public static void setSignaturePath(Context context, String path) {
        prefs(context).edit().putString(KEY_SIGNATURE_PATH, path).apply();
    }

    public static String getOcrLanguage(Context context) {
        // Tesseract's code for English until a language is chosen.
        return prefs(context).getString(KEY_OCR_LANGUAGE, "eng");
    }

    public static int getOcrCount(Context context) {
        return prefs(context).getInt(KEY_OCR_COUNT, 0);
    }

    public static void setOcrCount(Context context, int count) {
        // Replaces the stored count; callers do any counting themselves.
        prefs(context).edit().putInt(KEY_OCR_COUNT, count).apply();
    }

    /** 0 none, 1 Google Drive, 2 Dropbox. */
    public static int getSyncMode(Context context) {
        return prefs(context).getInt(KEY_SYNC_MODE, 0);
    }

    public static void setSyncMode(Context context, int mode) {
        prefs(context).edit().putInt(KEY_SYNC_MODE, mode).apply();
    }

    /**
     * Reads the same stored value as getSyncMode.
     */
    public static int getCloudType(Context context) {
        return getSyncMode(context);
    }

    public static boolean isSyncRulesShown(Context context) {
        // Reads the accepted flag, so it is true only after setSyncRulesAccepted(true).
        return prefs(context).getBoolean(KEY_SYNC_RULES_ACCEPTED, false);
    }

    public static void setSyncRulesAccepted(Context context, boolean accepted) {
        prefs(context).edit().putBoolean(KEY_SYNC_RULES_ACCEPTED, accepted).apply();
    }

    public static int getReminderIndex(Context context) {
        // 0 until an index is stored.
        return prefs(context).getInt(KEY_REMINDER_INDEX, 0);
    }

    public static void setReminderIndex(Context context, int index) {
        prefs(context).edit().putInt(KEY_REMINDER_INDEX, index).apply();
    }

    public static long getFirstOpenTime(Context context) {
        // 0 means no first start is recorded yet; ScanApplication.onCreate sets it at that point.
        return prefs(context).getLong(KEY_FIRST_OPEN_TIME, 0);
    }

    public static void setFirstOpenTime(Context context, long time) {
        prefs(context).edit().putLong(KEY_FIRST_OPEN_TIME, time).apply();
    }

    public static boolean isWifiOnly(Context context) {
        return prefs(context).getBoolean(KEY_WIFI_ONLY, false);
    }

    public static void setWifiOnly(Context context, boolean wifiOnly) {
        prefs(context).edit().putBoolean(KEY_WIFI_ONLY, wifiOnly).apply();
    }

    /** The order of the document list: 0 by date, newest first; 1 by name. */
    public static int getSortOrder(Context context) {
        return prefs(context).getInt(KEY_SORT_ORDER, 0);
    }

    public static void setSortOrder(Context context, int order) {
        prefs(context).edit().putInt(KEY_SORT_ORDER, order).apply();
    }

    /** Whether the last sync succeeded. */
    public static boolean isLastSyncSucceeded(Context context) {
        // Kept under the "cloud_enabled" key; false until a result is stored.
        return prefs(context).getBoolean(KEY_CLOUD_ENABLED, false);
    }

    public static void setLastSyncSucceeded(Context context, boolean succeeded) {
        prefs(context).edit().putBoolean(KEY_CLOUD_ENABLED, succeeded).apply();
    }

    // OCR: the chosen language and the OCR server's address.
    private static final String KEY_OCR_SERVER_URL = "ocr_server_url";

    public static void setOcrLanguage(Context context, String code) {
        prefs(context).edit().putString(KEY_OCR_LANGUAGE, code).apply();
    }

    /** The OCR server's base URL (ending in "/"); R.string.ocr_server_url until one is set. */
    public static String getOcrServerUrl(Context context) {
        // The resource default is read on every call while no address is stored.
        return prefs(context).getString(KEY_OCR_SERVER_URL,
                context.getString(com.prilaria.pdf.scanner.office.lens.R.string.ocr_server_url));
    }

    public static void setOcrServerUrl(Context context, String url) {
        prefs(context).edit().putString(KEY_OCR_SERVER_URL, url).apply();
    }

    private static final String KEY_FIRST_RUN = "first_run";
    private static final String KEY_TUTORIAL_SHOWN = "tutorial_shown";

    /** True until the splash has handed the first launch over to the welcome screen. */
    public static boolean isFirstRun(Context context) {
        // Defaults to true, so a fresh install counts as a first run until setFirstRun(false) is
        // stored.
        return prefs(context).getBoolean(KEY_FIRST_RUN, true);
    }

    public static void setFirstRun(Context context, boolean firstRun) {
        prefs(context).edit().putBoolean(KEY_FIRST_RUN, firstRun).apply();
    }

    public static boolean isTutorialShown(Context context) {
        // False until setTutorialShown(true) is stored.
        return prefs(context).getBoolean(KEY_TUTORIAL_SHOWN, false);
    }

    public static void setTutorialShown(Context context, boolean shown) {
        prefs(context).edit().putBoolean(KEY_TUTORIAL_SHOWN, shown).apply();
    }
}
