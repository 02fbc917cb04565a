/*
 * Animates a turn of the SimpleCropImageView's image. Each update moves the view's angle and scale
 * linearly from their start values by rotationAngle and scaleDiff times the fraction, rebuilds the
 * matrix and redraws. The finish installs the precomputed edges, settles angle and scale on their
 * final values and asks for a new layout, and only then clears isAnimating.
 */
package com.prilaria.pdf.scanner.office.lens.common.views.simplecropview;

import android.graphics.PointF;

import com.prilaria.pdf.scanner.office.lens.common.views.simplecropview.animation.Animator;

/** Turns and scales the image step by step; at the end it lays the view out anew, as rotate() does without animation. */
class RotationAnimation implements Animator.AnimatorListener {
    private final SimpleCropImageView view;
    private final float startAngle;
    private final float rotationAngle;
    private final float startScale;
    private final float scaleDiff;
    private final PointF[] nextEdges;
    private final float newAngle;
    private final float newScale;

    RotationAnimation(SimpleCropImageView view, float startAngle, float rotationAngle, float startScale,
                      float scaleDiff, PointF[] nextEdges, float newAngle, float newScale) {
        this.view = view;
        this.startAngle = startAngle;
        this.rotationAngle = rotationAngle;
        this.startScale = startScale;
        this.scaleDiff = scaleDiff;
        this.nextEdges = nextEdges;
        this.newAngle = newAngle;
        this.newScale = newScale;
    }

    @Override
    public void onAnimationStarted() {
        view.isAnimating = true;
    }

    @Override
    public void onAnimationUpdated(float fraction) {
        // Example: startAngle 90 and rotationAngle 90 at fraction 0.5 give 135; the angle is not
        // reduced below 360 while the run is going.
        view.angle = startAngle + rotationAngle * fraction;
        view.scale = startScale + scaleDiff * fraction;
        view.updateMatrix();
        view.invalidate();
    }

    @Override
    public void onAnimationFinished() {
        view.setEdge(nextEdges);
        // For non-negative angles this reduces the result into 0..359, so 270 turned by 90 ends as
        // 0, not 360.
        view.angle = newAngle % 360;
        view.scale = newScale;
        // The edges are fractions again: the next layout maps them to the view.
        view.initialized = false;
        view.isAnimating = false;
        view.requestLayout();
    }
}
