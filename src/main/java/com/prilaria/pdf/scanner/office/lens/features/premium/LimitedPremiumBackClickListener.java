/*
 * Forwards a debounced click to the limited-premium activity's back-press handling; the listener
 * base class calls doClick only for clicks it does not drop as rapid repeats.
 */
package com.prilaria.pdf.scanner.office.lens.features.premium;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class LimitedPremiumBackClickListener extends DebouncingOnClickListener {
    final LimitedPremiumActivity_ViewBinding binding;
    final LimitedPremiumActivity activity;

    LimitedPremiumBackClickListener(LimitedPremiumActivity_ViewBinding viewBinding_, LimitedPremiumActivity activity_) {
        binding = viewBinding_;
        activity = activity_;
    }

    @Override
    public void doClick(View view) {
        activity.onBackPressed();
    }
}
