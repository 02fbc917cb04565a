/*
 * The debouncing listener for the paywall's month option, created by
 * BuyPremiumFirstActivity_ViewBinding. doClick forwards the clicked view to activity.onClick,
 * which picks its branch by view id.
 */
package com.prilaria.pdf.scanner.office.lens.features.premium;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * ButterKnife's debouncing listener drops taps that arrive before the previous click has been
 * handled, so a double tap reaches the activity only once.
 */
class BuyPremiumFirstMonthClickListener extends DebouncingOnClickListener {
    final BuyPremiumFirstActivity_ViewBinding binding;
    final BuyPremiumFirstActivity activity;

    BuyPremiumFirstMonthClickListener(BuyPremiumFirstActivity_ViewBinding viewBinding_, BuyPremiumFirstActivity activity_) {
        binding = viewBinding_;
        activity = activity_;
    }

    @Override
    public void doClick(View view) {
        // onClick checks only for btn_close, so this view falls through to the purchase attempt.
        activity.onClick(view);
    }
}
