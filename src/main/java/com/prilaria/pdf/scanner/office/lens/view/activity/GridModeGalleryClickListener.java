/*
 * Forwards debounced clicks to GridModeActivity.onClick, which tells the controls apart by the
 * clicked view. The binding and activity references come from its constructor and do not change.
 */
package com.prilaria.pdf.scanner.office.lens.view.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class GridModeGalleryClickListener extends DebouncingOnClickListener {
    final GridModeActivity_ViewBinding binding;
    final GridModeActivity activity;

    GridModeGalleryClickListener(GridModeActivity_ViewBinding binding, GridModeActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        this.activity.onClick(view);
    }
}
