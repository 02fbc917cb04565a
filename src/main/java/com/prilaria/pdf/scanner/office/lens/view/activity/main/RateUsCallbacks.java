package com.prilaria.pdf.scanner.office.lens.view.activity.main;

import android.content.Context;

import com.prilaria.pdf.scanner.office.lens.core.analytics.AnalyticsTracker;

import rate.us.lib.callback.RateUsListener;
import rateus.dialog.RateUsDialog;

/**
 * The main screen's answers to the rate-us dialog: the rating, the Google Play tap and the
 * feedback go to the analytics log; once the dialog has closed it is no longer due.
 */
class RateUsCallbacks implements RateUsListener {

    private final Context context;

    RateUsCallbacks(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void onRated(int rating) {
        AnalyticsTracker.getInstance().logRateUsRating(rating);
    }

    @Override
    public void onGooglePlayClicked() {
        AnalyticsTracker.getInstance().logRateUsGooglePlay();
    }

    @Override
    public void onFeedbackSent(String feedback) {
        AnalyticsTracker.getInstance().logRateUsFeedback(feedback);
        RateUsDialog.setDismissed(context, true);
    }

    @Override
    public void onDismissed() {
        RateUsDialog.setDismissed(context, true);
    }
}
