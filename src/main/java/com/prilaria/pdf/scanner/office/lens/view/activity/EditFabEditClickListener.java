/*
 * Hands debounced taps on a bound EditActivity control to onFabClicked, where the view id chooses
 * the action; for btn_edit that opens the filter editor on the page's current image. The binding
 * reference is stored but not read here.
 */
package com.prilaria.pdf.scanner.office.lens.view.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * DebouncingOnClickListener ignores a second tap arriving before the first is handled, so
 * onFabClicked runs once per burst.
 */
class EditFabEditClickListener extends DebouncingOnClickListener {
    final EditActivity_ViewBinding binding;
    final EditActivity activity;

    EditFabEditClickListener(EditActivity_ViewBinding binding, EditActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        // Forwards the view so onFabClicked can tell which bound control was tapped.
        this.activity.onFabClicked(view);
    }
}
