/*
 * Forwards a debounced tap on the full-screen root layout to the fragment's onCancelClick, so such
 * a tap dismisses the dialog just as the Cancel button does.
 */
package com.prilaria.pdf.scanner.office.lens.common.views;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class RootClickListener extends DebouncingOnClickListener {

    final DeleteDialogFragment_ViewBinding binding;
    final DeleteDialogFragment fragment;

    RootClickListener(DeleteDialogFragment_ViewBinding binding, DeleteDialogFragment fragment) {
        this.binding = binding;
        this.fragment = fragment;
    }

    @Override
    public void doClick(View v) {
        fragment.onCancelClick();
    }
}
