/*
 * A debounced ButterKnife click handler that forwards the clicked view to
 * GridModeActivity.onClick, which chooses the action by view. It stores the binding and the
 * activity it is built with.
 */
package com.prilaria.pdf.scanner.office.lens.view.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class GridModeEditClickListener extends DebouncingOnClickListener {
    final GridModeActivity_ViewBinding binding;
    final GridModeActivity activity;

    GridModeEditClickListener(GridModeActivity_ViewBinding binding, GridModeActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        this.activity.onClick(view);
    }
}
