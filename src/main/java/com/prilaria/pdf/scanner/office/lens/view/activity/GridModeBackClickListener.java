/*
 * A ButterKnife debounced click handler that passes the clicked view to GridModeActivity.onClick,
 * where the view decides the action. It also holds the view binding it is given.
 */
package com.prilaria.pdf.scanner.office.lens.view.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class GridModeBackClickListener extends DebouncingOnClickListener {
    final GridModeActivity_ViewBinding binding;
    final GridModeActivity activity;

    GridModeBackClickListener(GridModeActivity_ViewBinding binding, GridModeActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        this.activity.onClick(view);
    }
}
