/*
 * Wires one bound view to EditFiltersActivity.onClick through a debouncing base class, so taps
 * arriving before the base class re-enables clicks are dropped rather than forwarded.
 */
package com.prilaria.pdf.scanner.office.lens.view.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Debounced listener for another bound view, forwarding to the activity's shared click handler.
 */
class EditFiltersSettingsClickListener extends DebouncingOnClickListener {
    final EditFiltersActivity_ViewBinding binding;
    final EditFiltersActivity activity;

    EditFiltersSettingsClickListener(EditFiltersActivity_ViewBinding binding, EditFiltersActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    /**
     * Runs only for taps that the debounce accepted.
     */
    @Override
    public void doClick(View view) {
        // Passes the tapped view so the shared onClick can branch on the control's id.
        this.activity.onClick(view);
    }
}
