/*
 * Passes debounced taps on its control to EditFiltersActivity.onClick unchanged; the listener adds
 * no logic, so every behaviour of the control lives in that activity method.
 */
package com.prilaria.pdf.scanner.office.lens.view.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Debounced wrapper for a further control; rapid repeated taps reach the activity only once.
 */
class EditFiltersRotateLeftClickListener extends DebouncingOnClickListener {
    final EditFiltersActivity_ViewBinding binding;
    final EditFiltersActivity activity;

    /**
     * Final fields set once here; activity must be non-null because doClick dereferences it.
     */
    EditFiltersRotateLeftClickListener(EditFiltersActivity_ViewBinding binding, EditFiltersActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        // Every EditFilters listener funnels into this onClick, so the view is the only
        // discriminator.
        this.activity.onClick(view);
    }
}
