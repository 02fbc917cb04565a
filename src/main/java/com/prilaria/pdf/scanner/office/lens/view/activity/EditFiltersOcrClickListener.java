/*
 * Feeds taps from its control, once the debounce passes them, into EditFiltersActivity.onClick
 * with the view as the sole argument.
 */
package com.prilaria.pdf.scanner.office.lens.view.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Same debounced behaviour as the other EditFilters listeners, attached to a further control.
 */
class EditFiltersOcrClickListener extends DebouncingOnClickListener {
    final EditFiltersActivity_ViewBinding binding;
    final EditFiltersActivity activity;

    /**
     * Both fields are final and assigned once; doClick dereferences activity, so it must be
     * non-null from the start.
     */
    EditFiltersOcrClickListener(EditFiltersActivity_ViewBinding binding, EditFiltersActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        // Forwarding the view keeps one shared onClick handler for all controls on this screen.
        this.activity.onClick(view);
    }
}
