/*
 * When an animation ends, it starts FolderActivity's shared static fadeAnimator if the static
 * animateEnabled flag is on; otherwise it sets the held view fully opaque.
 */
package com.prilaria.pdf.scanner.office.lens.view.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

 final class FolderFadeAnimatorListener extends AnimatorListenerAdapter {
    final View view;

    FolderFadeAnimatorListener(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // A StackOverflowError raised while restarting the animator is caught and dropped, so the
        // callback ends quietly.
        try {
            if (FolderActivity.animateEnabled)
                FolderActivity.fadeAnimator.start();
            else
                this.view.setAlpha(1.0f);
        } catch (StackOverflowError stackOverflowError) {
        }
    }
}
