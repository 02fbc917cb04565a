/*
 * Decides what happens when an animation ends, using two static members of MainFragment: if the
 * loopAnimation flag is set it starts loopAnimator again, otherwise it makes the given view fully
 * opaque.
 */
package com.prilaria.pdf.scanner.office.lens.view.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class ViewFadeListener extends AnimatorListenerAdapter{

    final View view;

    ViewFadeListener(View view) {
        this.view = view;
    }

    // Restarts the shared animator while looping is on, otherwise restores the view's alpha.
    @Override public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // A StackOverflowError thrown while restarting or resetting is caught and ignored, so the
        // callback returns normally.
        try {
            if(MainFragment.loopAnimation) {
                MainFragment.loopAnimator.start();
            } else {
                view.setAlpha(1.0f);
            }
        } catch (StackOverflowError ignored) {}
    }
}
