/*
 * Sends debounced taps from its bound view to EditFiltersActivity.onClick; the activity is fixed
 * at construction, so one instance serves exactly one activity.
 */
package com.prilaria.pdf.scanner.office.lens.view.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Same debounced forwarding as EditFiltersMenuLeftClickListener; one instance per bound view.
 */
class EditFiltersMenuRightClickListener extends DebouncingOnClickListener {
    final EditFiltersActivity_ViewBinding binding;
    final EditFiltersActivity activity;

    EditFiltersMenuRightClickListener(EditFiltersActivity_ViewBinding binding, EditFiltersActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    /**
     * The base listener calls this after accepting a tap and posting its own re-enable to the
     * view.
     */
    @Override
    public void doClick(View view) {
        // The view argument tells the shared onClick handler which control was pressed.
        this.activity.onClick(view);
    }
}
