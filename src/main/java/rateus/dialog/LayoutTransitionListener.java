package rateus.dialog;

import com.transitionseverywhere.Transition;

/**
 * Callbacks a and d both call showDelayedRating on the owner, while b, c and e do nothing.
 */
class LayoutTransitionListener implements Transition.TransitionListener {
  final RateUsDialog owner;

  LayoutTransitionListener(RateUsDialog owner) {
    this.owner = owner;
  }

  @Override
  public void a(Transition transition) {
    owner.showDelayedRating();
  }

  @Override
  public void b(Transition transition) {
  }

  @Override
  public void c(Transition transition) {

  }

  @Override
  public void d(Transition transition) {
    owner.showDelayedRating();
  }

  @Override
  public void e(Transition transition) {

  }
}
