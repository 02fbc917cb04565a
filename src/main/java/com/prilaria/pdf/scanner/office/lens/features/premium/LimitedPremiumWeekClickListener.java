/*
 * The debouncing listener for the week offer, created by LimitedPremiumActivity_ViewBinding.
 * doClick forwards the clicked view to activity.onClick, which runs the purchase check.
 */
package com.prilaria.pdf.scanner.office.lens.features.premium;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Debounced so a quick double tap on this option reaches the activity's onClick handler only once.
 */
class LimitedPremiumWeekClickListener extends DebouncingOnClickListener {
    final LimitedPremiumActivity_ViewBinding binding;
    final LimitedPremiumActivity activity;

    LimitedPremiumWeekClickListener(LimitedPremiumActivity_ViewBinding viewBinding_, LimitedPremiumActivity activity_) {
        binding = viewBinding_;
        activity = activity_;
    }

    @Override
    public void doClick(View view) {
        // On success onClick calls onBackPressed, which opens MainActivity; on failure the screen
        // stays.
        activity.onClick(view);
    }
}
