/*
 * A debounced click handler whose doClick hands the view to GridModeActivity.onClick for dispatch.
 * It keeps the binding and activity it receives at construction.
 */
package com.prilaria.pdf.scanner.office.lens.view.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class GridModeSaveClickListener extends DebouncingOnClickListener {
    final GridModeActivity_ViewBinding binding;
    final GridModeActivity activity;

    GridModeSaveClickListener(GridModeActivity_ViewBinding binding, GridModeActivity activity) {

        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        this.activity.onClick(view);
    }
}
