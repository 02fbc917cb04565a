/*
 * Links the end of a transition to the owner's dismissDialog(true): a finished and a cancelled
 * transition lead to the same call, so the dismissal happens whether or not the animation runs to
 * its end. Pause, start and resume need no reaction.
 */
package rateus.dialog;

import com.transitionseverywhere.Transition;

/**
 * End and cancel dismiss with true, but only while the owner is still added. The others do
 * nothing.
 */
class DismissTransitionListener implements Transition.TransitionListener {
  final RateUsDialog owner;

  DismissTransitionListener(RateUsDialog owner) {
    this.owner = owner;
  }

  @Override
  public void onTransitionEnd(Transition transition) {
    if (owner.isAdded()) {
      owner.dismissDialog(true);
    }
  }

  @Override
  public void onTransitionPause(Transition transition) {
  }

  @Override
  public void onTransitionStart(Transition transition) {

  }

  @Override
  public void onTransitionCancel(Transition transition) {
    if (owner.isAdded()) {
      owner.dismissDialog(true);
    }
  }

  @Override
  public void onTransitionResume(Transition transition) {

  }
}
