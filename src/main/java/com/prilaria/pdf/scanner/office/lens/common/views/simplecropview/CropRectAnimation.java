/*
 * Drives a crop-frame transition on SimpleCropImageView from an Animator's callbacks. Start raises
 * the view's isAnimating flag. Each update writes a fresh frame, built from startRect plus each
 * diff times the fraction, and redraws. Finish puts endRect in place, lowers the flag and redraws.
 */
package com.prilaria.pdf.scanner.office.lens.common.views.simplecropview;

import android.graphics.RectF;

import com.prilaria.pdf.scanner.office.lens.common.views.simplecropview.animation.Animator;

/** Moves the crop frame's sides from startRect by the given amounts, ending on endRect. */
class CropRectAnimation implements Animator.AnimatorListener {
    private final SimpleCropImageView view;
    private final RectF startRect;
    private final float diffLeft;
    private final float diffTop;
    private final float diffRight;
    private final float diffBottom;
    private final RectF endRect;

    CropRectAnimation(SimpleCropImageView view, RectF startRect, float diffLeft, float diffTop,
                      float diffRight, float diffBottom, RectF endRect) {
        this.view = view;
        this.startRect = startRect;
        this.diffLeft = diffLeft;
        this.diffTop = diffTop;
        this.diffRight = diffRight;
        this.diffBottom = diffBottom;
        this.endRect = endRect;
    }

    @Override
    public void onAnimationStarted() {
        view.isAnimating = true;
    }

    @Override
    public void onAnimationUpdated(float fraction) {
        // Example: left 100 with diffLeft 40 at fraction 0.5 gives 120. A new RectF on each step
        // leaves startRect itself unchanged for later steps.
        view.cropFrame = new RectF(startRect.left + diffLeft * fraction, startRect.top + diffTop * fraction,
                startRect.right + diffRight * fraction, startRect.bottom + diffBottom * fraction);
        view.invalidate();
    }

    @Override
    public void onAnimationFinished() {
        // Assigning endRect, rather than keeping the last interpolated frame, leaves the frame
        // exactly on its target whatever fraction the last update carried.
        view.cropFrame = endRect;
        view.isAnimating = false;
        view.invalidate();
    }
}
