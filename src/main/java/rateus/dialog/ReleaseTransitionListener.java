package rateus.dialog;

import com.transitionseverywhere.Transition;

/**
 * Callbacks a, b and d each hand this listener and the owner to onTransitionEnd, while c and e do
 * nothing.
 */
class ReleaseTransitionListener implements Transition.TransitionListener {
  final RateUsDialog owner;

  ReleaseTransitionListener(RateUsDialog owner) {
    this.owner = owner;
  }

  @Override
  public void onTransitionEnd(Transition transition) {
    RateUsDialog.onTransitionEnd(owner, this);
  }

  @Override
  public void onTransitionPause(Transition transition) {
    RateUsDialog.onTransitionEnd(owner, this);
  }

  @Override
  public void onTransitionStart(Transition transition) {
  }

  @Override
  public void onTransitionCancel(Transition transition) {
    RateUsDialog.onTransitionEnd(owner, this);
  }

  @Override
  public void onTransitionResume(Transition transition) {

  }
}
