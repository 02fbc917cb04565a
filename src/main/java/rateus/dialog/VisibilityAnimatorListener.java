/*
 * Animator listener that restores the secondary view's scale when the animation ends or is
 * cancelled. In makeVisible mode it also restores the primary view's scale and full opacity, then
 * leaves it visible only when the owner's current rating is 4. At start it shows the primary view
 * so it is on screen during the animation.
 */
package rateus.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class VisibilityAnimatorListener extends AnimatorListenerAdapter {
  final RateUsDialog owner;
  final boolean makeVisible;
  final View primaryView;
  final View secondaryView;

  VisibilityAnimatorListener(RateUsDialog owner, boolean makeVisible, View primaryView, View secondaryView) {
    this.owner = owner;
    this.makeVisible = makeVisible;
    this.primaryView = primaryView;
    this.secondaryView = secondaryView;
  }

  @Override
  public void onAnimationCancel(Animator animation) {
    // Runs before the rating check, so the secondary view is back at normal scale in either mode.
    RateUsDialog.resetScale(owner, secondaryView);
    if (makeVisible) {
      RateUsDialog.resetScale(owner, primaryView);
      primaryView.setAlpha(1.0f);
      if (owner.currentRating == 4) {
        primaryView.setVisibility(View.VISIBLE);
      } else {
        primaryView.setVisibility(View.INVISIBLE);
      }
    }
  }

  @Override
  public void onAnimationEnd(Animator animation) {
    RateUsDialog.resetScale(owner, secondaryView);
    if (makeVisible) {
      RateUsDialog.resetScale(owner, primaryView);
      primaryView.setAlpha(1.0f);
      // Replaced at once by the rating check, so the final state is visible only for rating 4.
      primaryView.setVisibility(View.VISIBLE);
      if (owner.currentRating == 4) {
        primaryView.setVisibility(View.VISIBLE);
      } else {
        primaryView.setVisibility(View.INVISIBLE);
      }
    }
  }

  @Override
  public void onAnimationRepeat(Animator animation) {
  }

  @Override
  public void onAnimationStart(Animator animation) {
    if (makeVisible) {
      // Shown at start so it is on screen while the animation runs, whatever visibility it ends
      // with.
      primaryView.setVisibility(View.VISIBLE);
    }
  }
}
