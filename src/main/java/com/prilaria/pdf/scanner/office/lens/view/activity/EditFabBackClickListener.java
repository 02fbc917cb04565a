/*
 * Forwards debounced taps on one bound EditActivity view to onFabClicked, whose switch on the view
 * id picks the action, such as finishing for btn_back. The binding and the activity are stored
 * once; only the activity is used.
 */
package com.prilaria.pdf.scanner.office.lens.view.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Same debounced forwarding as EditFabEditClickListener; a separate instance is kept for each bound
 * view.
 */
class EditFabBackClickListener extends DebouncingOnClickListener {
    final EditActivity_ViewBinding binding;
    final EditActivity activity;

    EditFabBackClickListener(EditActivity_ViewBinding binding, EditActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        // The view argument lets the shared onFabClicked handler branch on the control.
        this.activity.onFabClicked(view);
    }
}
