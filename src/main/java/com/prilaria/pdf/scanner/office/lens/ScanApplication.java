package com.prilaria.pdf.scanner.office.lens;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import billing.PurchaseStore;

import com.prilaria.pdf.scanner.office.lens.di.app.AppComponent;
import com.prilaria.pdf.scanner.office.lens.di.app.AppModule;
import com.prilaria.pdf.scanner.office.lens.di.app.DaggerAppComponent;
import com.prilaria.pdf.scanner.office.lens.common.utils.AppPreferences;
import com.prilaria.pdf.scanner.office.lens.features.push.local.WeeklyPushReceiver;

import rateus.dialog.RateUsDialog;

import timber.log.Timber;

public class ScanApplication extends Application {

    /** Counts the app's screens that are started and not yet stopped. */
    public static final ActivityTracker activityTracker = new ActivityTracker();

    private static ScanApplication instance;

    public static ScanApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Timber.plant(new Timber.DebugTree());
        AppComponent.setInstance(DaggerAppComponent.builder().appModule(new AppModule(this)).build());
        // First start: the weekly reminder counts from now, and the rate-us dialog is due (the
        // main screen shows it after a document is saved, until it is dismissed).
        if (AppPreferences.getFirstOpenTime(this) == 0) {
            AppPreferences.setFirstOpenTime(this, System.currentTimeMillis());
            RateUsDialog.setDismissed(this, true);
        }
        // The reminder's weekly alarm, set once.
        Intent reminder = new Intent(this, WeeklyPushReceiver.class);
        if (PendingIntent.getBroadcast(this, 0, reminder, PendingIntent.FLAG_NO_CREATE) == null) {
            long week = AlarmManager.INTERVAL_DAY * 7;
            ((AlarmManager) getSystemService(ALARM_SERVICE)).setInexactRepeating(AlarmManager.RTC,
                    System.currentTimeMillis() + week, week, PendingIntent.getBroadcast(this, 0, reminder, 0));
        }
    }

    /** Whether the premium version is bought. */
    public boolean isPremium(Context context) {
        return PurchaseStore.isPurchased();
    }

    public static class ActivityTracker {
        public int startedCount;

        public void onActivityStarted(Activity activity) {
            startedCount++;
        }

        public void onActivityStopped(Activity activity) {
            startedCount--;
        }
    }
}
