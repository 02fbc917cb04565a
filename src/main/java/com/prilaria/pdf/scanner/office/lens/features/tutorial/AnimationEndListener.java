/*
 * Animator listener that, on cancel or end, calls the optional finished callback, removes every
 * listener from the animator, and drops the animator from the manager's animators collection.
 */
package com.prilaria.pdf.scanner.office.lens.features.tutorial;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class AnimationEndListener extends AnimatorListenerAdapter {
    final TutorialManager manager;
    final TutorialManager.AnimationFinishedCallback listener;

    AnimationEndListener(TutorialManager manager, TutorialManager.AnimationFinishedCallback listener) {
        this.manager = manager;
        this.listener = listener;
    }

    private void notifyAndRemove(Animator animation) {
        if (listener != null)
            listener.onAnimationFinished();
        // Removing listeners here means later events from this animator no longer reach this
        // listener.
        animation.removeAllListeners();
        manager.animators.remove(animation);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        notifyAndRemove(animation);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        notifyAndRemove(animation);
    }

    /**
     * Handled directly rather than forwarded to the one-argument version.
     */
    @Override
    public void onAnimationEnd(Animator animation, boolean isReverse) {
        notifyAndRemove(animation);
    }
}
