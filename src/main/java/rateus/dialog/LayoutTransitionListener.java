/*
 * Listens to a layout transition and closes the owner after the thanks step once the transition is
 * over, whether it ran to its end or was cancelled.
 */
package rateus.dialog;

import com.transitionseverywhere.Transition;

/**
 * End and cancel both call closeAfterThanks on the owner, while the others do nothing.
 */
class LayoutTransitionListener implements Transition.TransitionListener {
  final RateUsDialog owner;

  LayoutTransitionListener(RateUsDialog owner) {
    this.owner = owner;
  }

  @Override
  public void onTransitionEnd(Transition transition) {
    owner.closeAfterThanks();
  }

  @Override
  public void onTransitionPause(Transition transition) {
  }

  @Override
  public void onTransitionStart(Transition transition) {

  }

  @Override
  public void onTransitionCancel(Transition transition) {
    // Cancel is handled like end so an interrupted transition still closes; a pause does nothing
    // here.
    owner.closeAfterThanks();
  }

  @Override
  public void onTransitionResume(Transition transition) {

  }
}
