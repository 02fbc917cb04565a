/*
 * Hides the owner's rating scene once a reset transition is over, so the scene goes away only
 * after its animation is done.
 */
package rateus.dialog;

import com.transitionseverywhere.Transition;

/**
 * End and cancel both hide the rating scene, while the others do nothing.
 */
class ResetTransitionListener implements Transition.TransitionListener {
  final RateUsDialog owner;

  ResetTransitionListener(RateUsDialog owner) {
    this.owner = owner;
  }

  @Override
  public void onTransitionEnd(Transition transition) {
    owner.hideRatingScene();
  }

  @Override
  public void onTransitionPause(Transition transition) {

  }

  @Override
  public void onTransitionStart(Transition transition) {

  }

  @Override
  public void onTransitionCancel(Transition transition) {
    // Cancel also hides the scene, so an interrupted reset does not leave it showing; a paused one
    // waits for end or cancel.
    owner.hideRatingScene();
  }

  @Override
  public void onTransitionResume(Transition transition) {

  }
}
