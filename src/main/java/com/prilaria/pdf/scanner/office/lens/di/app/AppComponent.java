/*
 * Declares injection entry points for seven screen types and keeps one process-wide component
 * behind static accessors. A concrete subclass is built elsewhere and registered once through
 * setInstance. After that, getInstance hands it to callers, so registration must happen before the
 * first lookup.
 */
package com.prilaria.pdf.scanner.office.lens.di.app;

import android.support.annotation.NonNull;

import com.crashlytics.android.Crashlytics;
import com.prilaria.pdf.scanner.office.lens.view.activity.CloudSyncActivity;
import com.prilaria.pdf.scanner.office.lens.view.activity.EditActivity;
import com.prilaria.pdf.scanner.office.lens.view.activity.EditFiltersActivity;
import com.prilaria.pdf.scanner.office.lens.view.activity.FolderActivity;
import com.prilaria.pdf.scanner.office.lens.view.activity.GridModeActivity;
import com.prilaria.pdf.scanner.office.lens.view.activity.signature.SignEditActivity;
import com.prilaria.pdf.scanner.office.lens.view.fragment.MainFragment;

import dagger.internal.Preconditions;

import javax.inject.Singleton;

@Singleton
public abstract class AppComponent {
    public abstract void inject(final EditActivity target);

    public abstract void inject(final GridModeActivity target);

    public abstract void inject(final FolderActivity target);

    public abstract void inject(final MainFragment target);

    public abstract void inject(final CloudSyncActivity target);

    public abstract void inject(final EditFiltersActivity target);

    public abstract void inject(final SignEditActivity target);

    /**
     * Volatile, so a component stored by one thread is visible to threads that later call
     * getInstance.
     */
    private static volatile AppComponent instance;


    @NonNull
    public static AppComponent getInstance() {
        // Throws NullPointerException with this message when no component has been registered yet.
        Preconditions.checkNotNull(instance, "AppComponent is not initialized yet");
        return instance;
    }

    public static void setInstance(
            @NonNull AppComponent component) {
        // Only the first registration is kept. Later calls leave the stored component in place and
        // report an exception to Crashlytics instead of throwing.
        if (instance == null) {
            instance = component;
        } else {
            Crashlytics.logException(new IllegalArgumentException("AppComponent is already initialized."));
        }
    }
}
