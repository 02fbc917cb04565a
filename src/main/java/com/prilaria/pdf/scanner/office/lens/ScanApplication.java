package com.prilaria.pdf.scanner.office.lens;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import billing.PurchaseStore;

import com.prilaria.pdf.scanner.office.lens.di.app.AppComponent;
import com.prilaria.pdf.scanner.office.lens.di.app.AppModule;
import com.prilaria.pdf.scanner.office.lens.di.app.DaggerAppComponent;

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
