package rateus.dialog;

import com.transitionseverywhere.Transition;

/**
 * End, pause and cancel each hand this listener and the owner to onTransitionEnd, while start and
 * resume do nothing.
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
