package rateus.dialog;

import com.transitionseverywhere.Transition;

/**
 * End, pause and cancel each re-enable rating on the owner, while start and resume do nothing.
 */
class RefreshTransitionListener implements Transition.TransitionListener {
  final RateUsDialog owner;

  RefreshTransitionListener(RateUsDialog owner) {
    this.owner = owner;
  }

  @Override
  public void onTransitionEnd(Transition transition) {
    owner.enableRating();
  }

  @Override
  public void onTransitionPause(Transition transition) {
    owner.enableRating();
  }

  @Override
  public void onTransitionStart(Transition transition) {

  }

  @Override
  public void onTransitionCancel(Transition transition) {
    owner.enableRating();
  }

  @Override
  public void onTransitionResume(Transition transition) {

  }
}
