/*
 * Forwards a click to the fragment's onBackPressed(); the debouncing base class drops rapid repeat
 * clicks, so a burst of taps calls it once.
 */
package com.prilaria.pdf.scanner.office.lens.features.export.presentation;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class BackClickListener extends DebouncingOnClickListener {
    final ExportDialogFragment_ViewBinding binding;
    final ExportDialogFragment fragment;

    BackClickListener(ExportDialogFragment_ViewBinding viewBinding, ExportDialogFragment fragment) {
        this.binding = viewBinding;
        this.fragment = fragment;
    }

    @Override
    public void doClick(View view) {
        fragment.onBackPressed();
    }
}
