/*
 * Forwards one footer control's debounced taps to EditActivity.onFooterClicked; it holds the
 * activity from construction and has no other behaviour.
 */
package com.prilaria.pdf.scanner.office.lens.view.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Debounced listener for a further footer view; rapid taps collapse into one call.
 */
class EditFooterRetakeClickListener extends DebouncingOnClickListener {
    final EditActivity_ViewBinding binding;
    final EditActivity activity;

    /**
     * The debounce flag lives in the base class and is static, so a tap here also briefly blocks
     * every other debounced control.
     */
    EditFooterRetakeClickListener(EditActivity_ViewBinding binding, EditActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        // The view identifies which footer control triggered the shared handler.
        this.activity.onFooterClicked(view);
    }
}
