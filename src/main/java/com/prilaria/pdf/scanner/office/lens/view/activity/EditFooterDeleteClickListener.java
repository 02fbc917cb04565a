/*
 * Delivers taps from one EditActivity footer control, after the base class's debounce, to
 * EditActivity.onFooterClicked with the view as passed.
 */
package com.prilaria.pdf.scanner.office.lens.view.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Same debounced forwarding as EditFooterOcrClickListener, bound to another footer view.
 */
class EditFooterDeleteClickListener extends DebouncingOnClickListener {
    final EditActivity_ViewBinding binding;
    final EditActivity activity;

    /**
     * Both references are set once; activity must be non-null because doClick dereferences it on
     * every accepted tap.
     */
    EditFooterDeleteClickListener(EditActivity_ViewBinding binding, EditActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        // onFooterClicked is shared by every footer listener and distinguishes them by view.
        this.activity.onFooterClicked(view);
    }
}
