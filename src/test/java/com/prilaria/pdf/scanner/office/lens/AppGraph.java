package com.prilaria.pdf.scanner.office.lens;

import android.Manifest;

import com.prilaria.pdf.scanner.office.lens.di.app.AppComponent;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Field;

/**
 * Robolectric keeps static state from test to test: this drops the previous test's dependency
 * graph so that this test's application builds its own, runs the io scheduler in line, and
 * grants the storage permissions as a user would.
 */
public final class AppGraph {

    public static void rebuild() throws Exception {
        Field instance = AppComponent.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        RuntimeEnvironment.getApplication().onCreate();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
}
