package com.prilaria.pdf.scanner.office.lens.features.export.presentation;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * The debouncing base drops rapid repeat clicks, so one burst of taps triggers a single export.
 */
class ExportClickListener extends DebouncingOnClickListener {
    final ExportDialogFragment_ViewBinding binding;
    final ExportDialogFragment fragment;

    ExportClickListener(ExportDialogFragment_ViewBinding viewBinding, ExportDialogFragment fragment) {
        this.binding = viewBinding;
        this.fragment = fragment;
    }

    @Override
    public void doClick(View view) {
        fragment.onExportClicked();
    }
}
