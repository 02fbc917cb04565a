/*
 * Relays debounced clicks to GridModeActivity.onClick, where the clicked view selects what
 * happens. It stores the GridModeActivity_ViewBinding and the activity as final fields.
 */
package com.prilaria.pdf.scanner.office.lens.view.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class GridModeSettingsClickListener extends DebouncingOnClickListener {
    final GridModeActivity_ViewBinding binding;
    final GridModeActivity activity;

    GridModeSettingsClickListener(GridModeActivity_ViewBinding binding, GridModeActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        this.activity.onClick(view);
    }
}
