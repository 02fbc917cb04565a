/*
 * Hands debounced taps on its bound control to EditFiltersActivity.onClick, passing the view
 * unchanged so the activity can tell this control from the others.
 */
package com.prilaria.pdf.scanner.office.lens.view.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Last of the debounced EditFilters listeners; it forwards taps to the activity's onClick.
 */
class EditFiltersDoneClickListener extends DebouncingOnClickListener {
    final EditFiltersActivity_ViewBinding binding;
    final EditFiltersActivity activity;

    EditFiltersDoneClickListener(EditFiltersActivity_ViewBinding binding, EditFiltersActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    /**
     * Called from the base class's final onClick, and only when the debounce accepts the tap; the
     * view never calls it directly.
     */
    @Override
    public void doClick(View view) {
        // Relies on the shared onClick to switch on the view that was tapped.
        this.activity.onClick(view);
    }
}
