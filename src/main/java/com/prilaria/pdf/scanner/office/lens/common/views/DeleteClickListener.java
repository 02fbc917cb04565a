/*
 * Forwards a debounced click on the OK button to the fragment's onDeleteClick, which dismisses the
 * dialog and reports the checkbox state to any delete listener.
 */
package com.prilaria.pdf.scanner.office.lens.common.views;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class DeleteClickListener extends DebouncingOnClickListener {

    final DeleteDialogFragment_ViewBinding binding;
    final DeleteDialogFragment fragment;

    DeleteClickListener(DeleteDialogFragment_ViewBinding binding, DeleteDialogFragment fragment) {
        this.binding = binding;
        this.fragment = fragment;
    }

    @Override
    public void doClick(View v) {
        fragment.onDeleteClick();
    }
}
