/*
 * Passes a click to GridModeActivity.onClick once DebouncingOnClickListener lets it through, and
 * the clicked view's identity then picks the action. It keeps references to both the activity and
 * its GridModeActivity_ViewBinding.
 */
package com.prilaria.pdf.scanner.office.lens.view.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Same debounced forwarding as GridModeSaveClickListener, bound to another control.
 */
class GridModeCameraClickListener extends DebouncingOnClickListener {
    final GridModeActivity_ViewBinding binding;
    final GridModeActivity activity;

    GridModeCameraClickListener(GridModeActivity_ViewBinding binding, GridModeActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        this.activity.onClick(view);
    }
}
