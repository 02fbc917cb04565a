/*
 * Per-frame listener for a scale animator: scales the primary view, and when fadeSecondary is set
 * also scales the secondary view and derives its alpha from how far the scale is above 1.
 */
package rateus.dialog;

import android.animation.ValueAnimator;
import android.view.View;
import util.log.Logger;

/**
 * Applies the animated scale to the views and fades the secondary view in
 */
class ScaleAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
  final RateUsDialog owner;
  final View primaryView;
  final boolean fadeSecondary;
  final View secondaryView;
  final float scaleRange;

  ScaleAnimatorUpdateListener(RateUsDialog owner, View primaryView, boolean fadeSecondary, View secondaryView, float scaleRange) {
    this.owner = owner;
    this.primaryView = primaryView;
    this.fadeSecondary = fadeSecondary;
    this.secondaryView = secondaryView;
    this.scaleRange = scaleRange;
  }

  @Override
  public void onAnimationUpdate(ValueAnimator animation) {
    // Once the owner flags animations stopped, frames are ignored and the views keep their last
    // scale.
    if (owner.animationStopped) {
      return;
    }

    // Expects the animator to produce Float values; any other type fails this cast.
    float value = (Float) animation.getAnimatedValue();
    primaryView.setScaleX(value);
    primaryView.setScaleY(value);

    if (fadeSecondary) {
      secondaryView.setScaleX(value);
      secondaryView.setScaleY(value);
      // Reduces to (value - 1) / scaleRange, e.g. scaleRange 0.5 with value 1.25 gives alpha 0.5,
      // and value 1.0 gives 0.
      float fraction = ((value - 1) / 2) / scaleRange * 2;
      Logger.debug("Fraction %s", fraction);
      secondaryView.setAlpha(fraction);
    }
  }
}
