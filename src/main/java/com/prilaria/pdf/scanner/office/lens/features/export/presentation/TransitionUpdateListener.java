package com.prilaria.pdf.scanner.office.lens.features.export.presentation;

import android.support.annotation.NonNull;

import com.transitionseverywhere.Transition;

/**
 * Only a() and d() react. Both forward to fragment.onTransitionUpdate(), and the other callbacks
 * are no-ops.
 */
class TransitionUpdateListener implements Transition.TransitionListener {
    final ExportDialogFragment fragment;

    TransitionUpdateListener(ExportDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void b(@NonNull Transition transition) {
    }

    @Override
    public void a(@NonNull Transition transition) {
        fragment.onTransitionUpdate();
    }

    @Override
    public void c(@NonNull Transition transition) {
    }

    @Override
    public void d(@NonNull Transition transition) {
        fragment.onTransitionUpdate();
    }

    @Override
    public void e(@NonNull Transition transition) {
    }
}
