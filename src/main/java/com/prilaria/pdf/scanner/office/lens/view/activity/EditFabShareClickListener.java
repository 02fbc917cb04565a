/*
 * Passes debounced taps to EditActivity.onFabClicked, where the view id decides the action; for
 * btn_share that opens the export dialog for the page image alone. The binding field is stored but
 * not read here.
 */
package com.prilaria.pdf.scanner.office.lens.view.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Debounced wrapper for a further FAB view; a double tap reaches onFabClicked only once.
 */
class EditFabShareClickListener extends DebouncingOnClickListener {
    final EditActivity_ViewBinding binding;
    final EditActivity activity;

    EditFabShareClickListener(EditActivity_ViewBinding binding, EditActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        // All FAB listeners share this handler, so it must switch on the view.
        this.activity.onFabClicked(view);
    }
}
