/*
 * A caller sets one listener and then calls start with a duration. The listener gets started, then
 * a series of fractions, then finished; cancel stops a run.
 */
package com.prilaria.pdf.scanner.office.lens.common.views.simplecropview.animation;

/** Runs one animation from 0 to 1 and tells its listener; a new listener replaces the last. */
public interface Animator {

    void addAnimatorListener(AnimatorListener listener);

    void start(long durationMs);

    void cancel();

    interface AnimatorListener {
        void onAnimationStarted();

        void onAnimationUpdated(float fraction);

        void onAnimationFinished();
    }
}
