/*
 * Routes taps on one EditFilters control, once the debouncing base class lets them through, to
 * EditFiltersActivity.onClick with the tapped view; the activity alone decides what the tap does.
 */
package com.prilaria.pdf.scanner.office.lens.view.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Debounced forwarding for another control; a double tap produces a single onClick call.
 */
class EditFiltersBackClickListener extends DebouncingOnClickListener {
    final EditFiltersActivity_ViewBinding binding;
    final EditFiltersActivity activity;

    /**
     * Both references are final and set only here; activity must not be null, since doClick calls
     * it on every accepted tap.
     */
    EditFiltersBackClickListener(EditFiltersActivity_ViewBinding binding, EditFiltersActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        // The shared handler identifies the control from this view argument alone.
        this.activity.onClick(view);
    }
}
