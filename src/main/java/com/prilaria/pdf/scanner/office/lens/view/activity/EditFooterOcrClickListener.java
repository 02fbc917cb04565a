/*
 * Relays a footer control's taps to EditActivity's onFooterClicked method, after ButterKnife's
 * debouncing base class has filtered out repeats.
 */
package com.prilaria.pdf.scanner.office.lens.view.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Debounced so a quick double tap on this footer view calls onFooterClicked once.
 */
class EditFooterOcrClickListener extends DebouncingOnClickListener {
    final EditActivity_ViewBinding binding;
    final EditActivity activity;

    EditFooterOcrClickListener(EditActivity_ViewBinding binding, EditActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    /**
     * Invoked from the base class's final onClick, not by the view directly.
     */
    @Override
    public void doClick(View view) {
        // Passes the tapped view so the shared footer handler can branch on it.
        this.activity.onFooterClicked(view);
    }
}
