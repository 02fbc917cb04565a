/*
 * Click listener for the OK button that passes each click surviving ButterKnife's debounce to the
 * fragment's onClick, the same method the back key reaches.
 */
package com.prilaria.pdf.scanner.office.lens.features.sync.presentation;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class OkClickListener extends DebouncingOnClickListener {
    final SyncRulesDialogFragment_ViewBinding binding;
    final SyncRulesDialogFragment fragment;

    OkClickListener(SyncRulesDialogFragment_ViewBinding binding, SyncRulesDialogFragment fragment) {
        this.binding = binding;
        this.fragment = fragment;
    }

    @Override
    public void doClick(View p0) {
        fragment.onClick();
    }
}
