/*
 * Holds the process-wide state of the app. onCreate sets the static instance, starts logging,
 * loads OpenCV, builds the dependency graph, records the first start and schedules a weekly
 * reminder alarm. The static getters read that instance, so they only work once onCreate has run.
 * Screens pass a captured image through capturedImage, capturedPath and cropPoints. Larger bitmaps
 * go through the shared ImageStorage list, and one static ImageProcessor serves every caller.
 */
package com.prilaria.pdf.scanner.office.lens;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.content.Intent;

import billing.PurchaseStore;

import com.prilaria.pdf.scanner.office.lens.core.image.ImageProcessor;
import com.prilaria.pdf.scanner.office.lens.di.app.AppComponent;
import com.prilaria.pdf.scanner.office.lens.di.app.AppModule;
import com.prilaria.pdf.scanner.office.lens.di.app.DaggerAppComponent;
import com.prilaria.pdf.scanner.office.lens.common.utils.AppPreferences;
import com.prilaria.pdf.scanner.office.lens.features.push.local.WeeklyPushReceiver;

import java.util.ArrayList;
import java.util.List;

import nu.pattern.OpenCV;
import timber.log.Timber;

public class ScanApplication extends Application {

    /** Counts the app's screens that are started and not yet stopped. */
    public static final ActivityTracker activityTracker = new ActivityTracker();

    private static ScanApplication instance;

    /**
     * Null until onCreate has run.
     */
    public static ScanApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, because the steps below and the code they reach may call getInstance.
        instance = this;
        Timber.plant(new Timber.DebugTree());
        // OpenCV's native library for this machine, loaded once.
        OpenCV.loadLocally();
        AppComponent.setInstance(DaggerAppComponent.builder().appModule(new AppModule(this)).build());
        // First start: the weekly reminder counts from now.
        if (AppPreferences.getFirstOpenTime(this) == 0) {
            AppPreferences.setFirstOpenTime(this, System.currentTimeMillis());
        }
        // The reminder's weekly alarm, set once.
        Intent reminder = new Intent(this, WeeklyPushReceiver.class);
        // FLAG_NO_CREATE returns null when no matching PendingIntent exists, so the alarm is
        // registered only when none is. Both lookups use request code 0 and the same Intent so
        // that they match.
        if (PendingIntent.getBroadcast(this, 0, reminder, PendingIntent.FLAG_NO_CREATE) == null) {
            // The first alarm comes one week from now and then repeats weekly. RTC does not wake
            // the device, and an inexact alarm lets the system shift the time.
            long week = AlarmManager.INTERVAL_DAY * 7;
            ((AlarmManager) getSystemService(ALARM_SERVICE)).setInexactRepeating(AlarmManager.RTC,
                    System.currentTimeMillis() + week, week, PendingIntent.getBroadcast(this, 0, reminder, 0));
        }
    }

    /** Whether the premium version is bought. */
    public boolean isPremium(Context context) {
        return PurchaseStore.isPurchased();
    }

    /**
     * Callers must pair onActivityStarted with onActivityStopped; a count of zero means no screen
     * is started.
     */
    public static class ActivityTracker {
        public int startedCount;

        public void onActivityStarted(Activity activity) {
            startedCount++;
        }

        public void onActivityStopped(Activity activity) {
            startedCount--;
        }
    }

    // Capture: the image on its way to the crop screen, the bitmaps screens hand on, the image processor.

    private final ImageStorage imageStorage = new ImageStorage();
    private static final ImageProcessor imageProcessor = new ImageProcessor();

    /** The photo or picked image the crop screen shows, its file, and the crop points (JSON) chosen on it. */
    public Bitmap capturedImage;
    public String capturedPath;
    public String cropPoints = "";

    /**
     * Sets both fields in one call so that the path goes with the bitmap.
     */
    public void setCapturedImage(Bitmap bitmap, String path) {
        capturedImage = bitmap;
        capturedPath = path;
    }

    public static ImageStorage getImageStorage() {
        // Throws NullPointerException before onCreate has set instance.
        return instance.imageStorage;
    }

    public static ImageProcessor getImageProcessor() {
        return imageProcessor;
    }

    /** Hands bitmaps, too large for an Intent, from one screen to the next. */
    public static class ImageStorage {
        private final List<Bitmap> bitmaps = new ArrayList<>();

        /** Adds the bitmap; clear drops the ones stored before, recycle recycles what is dropped. */
        public synchronized void putBitmap(Bitmap bitmap, boolean clear, boolean recycle) {
            // Recycling runs before clear() so that the dropped bitmaps are still in the list.
            // With clear true and recycle false they are dropped but stay usable for other
            // holders. A null bitmap with clear true just empties the list.
            for (int i = 0; clear && recycle && i < bitmaps.size(); i++) {
                bitmaps.get(i).recycle();
            }
            if (clear) {
                bitmaps.clear();
            }
            if (bitmap != null) {
                bitmaps.add(bitmap);
            }
        }

        public synchronized boolean hasImages() {
            return !bitmaps.isEmpty();
        }

        /** The latest bitmap, or null. */
        public synchronized Bitmap getBitmap() {
            return bitmaps.isEmpty() ? null : bitmaps.get(bitmaps.size() - 1);
        }
    }
}
