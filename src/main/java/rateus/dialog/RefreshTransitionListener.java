package rateus.dialog;

import com.transitionseverywhere.Transition;

/**
 * Callbacks a, b and d each re-enable rating on the owner, while c and e do nothing.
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
