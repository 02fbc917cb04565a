/*
 * Passes a debounced tap on the select-language OK button to the fragment's onClick. The base
 * class ignores repeat taps until it enables clicks again, so a quick double tap calls onClick
 * once.
 */
package com.prilaria.pdf.scanner.office.lens.features.ocr.presentation;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class SelectLanguageOkListener extends DebouncingOnClickListener {
    final OcrSelectLanguageDialogFragment_ViewBinding binding;
    final OcrSelectLanguageDialogFragment fragment;

    SelectLanguageOkListener(OcrSelectLanguageDialogFragment_ViewBinding binding, OcrSelectLanguageDialogFragment fragment) {
        super();
        this.binding = binding;
        this.fragment = fragment;
    }

    @Override
    public void doClick(View view) {
        this.fragment.onClick();
    }
}
