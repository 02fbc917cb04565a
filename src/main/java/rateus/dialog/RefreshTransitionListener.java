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
  public void a(Transition transition) {
    owner.enableRating();
  }

  @Override
  public void b(Transition transition) {
    owner.enableRating();
  }

  @Override
  public void c(Transition transition) {

  }

  @Override
  public void d(Transition transition) {
    owner.enableRating();
  }

  @Override
  public void e(Transition transition) {

  }
}
