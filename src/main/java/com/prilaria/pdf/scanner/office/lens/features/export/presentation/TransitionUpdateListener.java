/*
 * Lets the export fragment react whenever a transition from the transitionseverywhere library
 * stops running.
 */
package com.prilaria.pdf.scanner.office.lens.features.export.presentation;

import android.support.annotation.NonNull;

import com.transitionseverywhere.Transition;

/**
 * Only the end and the cancel react. Both forward to fragment.onTransitionUpdate(), and the other
 * callbacks are no-ops.
 */
class TransitionUpdateListener implements Transition.TransitionListener {
    final ExportDialogFragment fragment;

    TransitionUpdateListener(ExportDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTransitionPause(@NonNull Transition transition) {
    }

    @Override
    public void onTransitionEnd(@NonNull Transition transition) {
        fragment.onTransitionUpdate();
    }

    @Override
    public void onTransitionStart(@NonNull Transition transition) {
    }

    @Override
    public void onTransitionCancel(@NonNull Transition transition) {
        // A cancelled transition is handled like a finished one, so the fragment's update still
        // runs when the transition is interrupted.
        fragment.onTransitionUpdate();
    }

    @Override
    public void onTransitionResume(@NonNull Transition transition) {
    }
}
