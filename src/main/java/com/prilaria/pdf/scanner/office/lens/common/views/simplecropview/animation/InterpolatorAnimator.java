/*
 * Bridges a platform ValueAnimator to the Animator interface. The constructor wires the update,
 * start and end events once, and each event calls whatever listener field is current at that
 * moment. So addAnimatorListener must be called before start, and a listener set later takes over
 * the later callbacks.
 */
package com.prilaria.pdf.scanner.office.lens.common.views.simplecropview.animation;

import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.animation.Interpolator;

/** An Animator on a ValueAnimator from 0 to 1 through the interpolator. */
public class InterpolatorAnimator implements Animator {

    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    private AnimatorListener listener;

    public InterpolatorAnimator(Interpolator interpolator) {
        animator.setInterpolator(interpolator);
        // The animated value is a Float already shaped by the interpolator, so listeners see eased
        // fractions rather than elapsed time.
        animator.addUpdateListener(animation -> listener.onAnimationUpdated((float) animation.getAnimatedValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(android.animation.Animator animation) {
                listener.onAnimationStarted();
            }

            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                listener.onAnimationFinished();
            }
        });
    }

    @Override
    public void addAnimatorListener(AnimatorListener listener) {
        this.listener = listener;
    }

    @Override
    public void start(long durationMs) {
        animator.setDuration(durationMs);
        animator.start();
    }

    @Override
    public void cancel() {
        // ValueAnimator calls onAnimationEnd after a cancel as well, so a cancelled run still
        // reaches onAnimationFinished.
        animator.cancel();
    }
}
