package rateus.dialog;

import com.transitionseverywhere.Transition;

/**
 * Callbacks a and d both hide the rating scene, while b, c and e do nothing.
 */
class ResetTransitionListener implements Transition.TransitionListener {
  final RateUsDialog owner;

  ResetTransitionListener(RateUsDialog owner) {
    this.owner = owner;
  }

  @Override
  public void a(Transition transition) {
    owner.hideRatingScene();
  }

  @Override
  public void b(Transition transition) {

  }

  @Override
  public void c(Transition transition) {

  }

  @Override
  public void d(Transition transition) {
    owner.hideRatingScene();
  }

  @Override
  public void e(Transition transition) {

  }
}
