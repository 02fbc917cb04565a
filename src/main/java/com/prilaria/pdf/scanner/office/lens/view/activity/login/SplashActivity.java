/*
 * Shows a splash screen whose progress bar fills over 1.8 seconds, then hands off to the welcome
 * or main screen after 2.5 seconds. On creation it picks up images shared into the app by a single
 * or multiple send intent and records them in imageUris and receiveType. Both values are passed to
 * the next screen as extras. It also saves the current config into preferences and logs an
 * app-open event labelled by the launching action. A handler posted in onCreate drives the
 * handoff, and onDestroy removes its pending callbacks.
 */
package com.prilaria.pdf.scanner.office.lens.view.activity.login;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;

import com.prilaria.pdf.scanner.office.lens.R;
import com.prilaria.pdf.scanner.office.lens.common.utils.AppPreferences;
import com.prilaria.pdf.scanner.office.lens.core.util.ClipDataUtils;
import com.prilaria.pdf.scanner.office.lens.core.analytics.AnalyticsTracker;
import com.prilaria.pdf.scanner.office.lens.view.activity.ProgressBaseActivity;
import com.prilaria.pdf.scanner.office.lens.view.activity.WelcomeActivity;
import com.prilaria.pdf.scanner.office.lens.view.activity.main.MainActivity;

import external.config.core.ConfigProvider;

import java.util.ArrayList;

public class SplashActivity extends ProgressBaseActivity {

    private final int splashDelayMs = 2500;
    private final int progressDurationMs = 1800;
    private ArrayList<Uri> imageUris;
    /**
     * 0 means nothing was shared, 1 a single image, 2 several images; navigateToMain forwards it
     * and allows the welcome screen only for 0.
     */
    private int receiveType = 0;
    /**
     * Lets navigateToMain run its handoff at most once.
     */
    private boolean navigated = false;
    private Handler handler;

    public SplashActivity() {
    }

    public static void start(Context ctx) {
        Intent i = new Intent(ctx, SplashActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        ctx.startActivity(i);
    }

    /**
     * Turns the launching intent action into the screen label sent with the app-open event; a null
     * or unrecognised action gives "main".
     */
    private String screenFromAction(String action) {
        if ("com.yandex.metrica.push.action.OPEN".equals(action)) return "appmetrica";
        if ("com.prilaria.pdf.scanner.office.lens.weekly.action.OPEN".equals(action)) return "reminder";
        return "main";
    }

    private boolean isImageMime(String type) {
        // Needs a non-null type; onCreate calls it only after checking that type is non-empty.
        return type.startsWith("image/");
    }

    private void animateProgress() {
        ProgressBar bar = findViewById(R.id.pb_loading);
        // Drives the bar from 0 to 100 linearly, so it is full 700 ms before the 2500 ms
        // navigation delay ends.
        ObjectAnimator animator = ObjectAnimator.ofInt(bar, "progress", 0, 100);
        animator.setDuration(progressDurationMs);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        if (!TextUtils.isEmpty(action) && !TextUtils.isEmpty(type) && this.isImageMime(type)) {
            if ("android.intent.action.SEND".equals(action)) {
                Uri uri = intent.getParcelableExtra("android.intent.extra.STREAM");
                // When the clip data is handled here, the splash closes at once, before the
                // layout, handler, config save or event logging are set up.
                if (ClipDataUtils.handleSharedClipData(this, intent.getClipData())) {
                    this.finish();
                    return;
                }
                if (uri != null) {
                    this.imageUris = new ArrayList<>();
                    this.imageUris.add(uri);
                    this.receiveType = 1;
                }
            } else if ("android.intent.action.SEND_MULTIPLE".equals(action)) {
                // This can be null when the extra is absent, and then receiveType stays 0.
                this.imageUris = intent.getParcelableArrayListExtra("android.intent.extra.STREAM");
                if (this.imageUris != null) {
                    this.receiveType = 2;
                }
            }
        }

        setContentView(R.layout.activity_splash);

        handler = new Handler();
        handler.postDelayed(() -> navigateToMain(), splashDelayMs);

        animateProgress();

        AppPreferences.save(this, ConfigProvider.getInstance().getConfig());
        AnalyticsTracker.getInstance().logAppOpen(screenFromAction(action));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A splash closed before its delay starts nothing.
        if (handler != null) handler.removeCallbacksAndMessages(null);
    }

    private synchronized void navigateToMain() {
        if (navigated) return;
        navigated = true;
        // The first launch goes to the welcome screen instead, unless it brings a share to import.
        boolean welcome = receiveType == 0 && AppPreferences.isFirstRun(this);
        if (welcome) AppPreferences.setFirstRun(this, false);
        Intent mainIntent = new Intent(this.getApplicationContext(), welcome ? WelcomeActivity.class : MainActivity.class);
        // imageUris is still null here when nothing was shared.
        mainIntent.putExtra("receive_image_type", this.receiveType);
        mainIntent.putParcelableArrayListExtra("image_list", this.imageUris);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(mainIntent);
        finish();
    }
}
