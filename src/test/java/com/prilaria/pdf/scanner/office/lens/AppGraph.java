/*
 * Static helpers for the screen-driving test. rebuild resets static state left by the previous
 * test; idle, click and await advance Robolectric's main looper by set amounts; find walks a view
 * tree. click ends in idle, and await drives the looper itself between short real sleeps.
 */
package com.prilaria.pdf.scanner.office.lens;

import android.Manifest;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;

import com.prilaria.pdf.scanner.office.lens.di.app.AppComponent;
import com.prilaria.pdf.scanner.office.lens.model.enums.CaptureMode;
import com.prilaria.pdf.scanner.office.lens.view.camera.CameraFragment;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.Map;

/**
 * Robolectric keeps static state from test to test: this drops the previous test's dependency
 * graph so that this test's application builds its own, re-enables ButterKnife's click debounce
 * (one static flag), runs the io scheduler in line, and grants the storage permissions as a user
 * would. The camera shoots single pages again, as after a fresh start.
 */
public final class AppGraph {

    public static void rebuild() throws Exception {
        // The static instance is nulled before onCreate runs, so onCreate builds a new graph
        // rather than finding the previous test's.
        Field instance = AppComponent.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        RuntimeEnvironment.getApplication().onCreate();
        // ButterKnife turns this static flag off after a click until a posted reset runs; forcing
        // it true lets this test's first click through.
        Field debounce = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        debounce.setAccessible(true);
        debounce.set(null, true);
        Field captureMode = CameraFragment.class.getDeclaredField("captureMode");
        captureMode.setAccessible(true);
        captureMode.set(null, CaptureMode.SINGLE);
        // Every io() scheduler becomes trampoline, so io work runs on the subscribing thread and
        // is done before the call returns.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // FileProvider keeps each authority's roots, the previous test's data folders, in a static cache.
        Field providerRoots = FileProvider.class.getDeclaredField("sCache");
        providerRoots.setAccessible(true);
        ((Map<?, ?>) providerRoots.get(null)).clear();
    }

    /** Runs what the main thread has due, and the frames of the next 200 ms (dialogs settle in). */
    public static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** Clicks a view as a user does and lets the app react. */
    public static void click(View view) {
        // performClick returns false when the view has no click listener; the error stops a step
        // that did nothing from passing silently.
        if (!view.performClick()) {
            throw new AssertionError("not clickable: " + view);
        }
        idle();
    }

    /** The first view of a type under a root, depth first. */
    public static <T extends View> T find(View root, Class<T> type) {
        // The root is tested before its children, so a matching root wins over a matching
        // descendant; null when nothing under the root matches.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Runs the main looper, letting the app's own threads work, until done holds (10 s at most). */
    public static boolean await(BooleanSupplier done) throws InterruptedException {
        // Each round sleeps 25 ms of real time for the app's threads, then advances the looper 50
        // ms: 200 rounds give the 10 s, plus 5 s of sleep.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return done.getAsBoolean();
    }
}
