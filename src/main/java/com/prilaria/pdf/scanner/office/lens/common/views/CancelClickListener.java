/*
 * Forwards a debounced click on the Cancel button to the fragment's onCancelClick, which dismisses
 * the dialog and then notifies any cancel listener.
 */
package com.prilaria.pdf.scanner.office.lens.common.views;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class CancelClickListener extends DebouncingOnClickListener {

    final DeleteDialogFragment_ViewBinding binding;
    final DeleteDialogFragment fragment;

    CancelClickListener(DeleteDialogFragment_ViewBinding binding, DeleteDialogFragment fragment) {
        this.binding = binding;
        this.fragment = fragment;
    }

    @Override
    public void doClick(View v) {
        fragment.onCancelClick();
    }
}
