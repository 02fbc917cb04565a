/*
 * Connects one bound view to EditFiltersActivity's shared onClick through ButterKnife's debouncing
 * base class, keeping no state of its own beyond the two references set at construction.
 */
package com.prilaria.pdf.scanner.office.lens.view.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Debounced so a quick double tap on this control calls the activity's onClick only once.
 */
class EditFiltersMenuLeftClickListener extends DebouncingOnClickListener {
    final EditFiltersActivity_ViewBinding binding;
    final EditFiltersActivity activity;

    /**
     * References are stored as given; a null activity fails only later, with a
     * NullPointerException when doClick runs.
     */
    EditFiltersMenuLeftClickListener(EditFiltersActivity_ViewBinding binding, EditFiltersActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        // The activity's single onClick handles every bound control and must switch on the view.
        this.activity.onClick(view);
    }
}
