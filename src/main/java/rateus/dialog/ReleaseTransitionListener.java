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
  public void a(Transition transition) {
    RateUsDialog.onTransitionEnd(owner, this);
  }

  @Override
  public void b(Transition transition) {
    RateUsDialog.onTransitionEnd(owner, this);
  }

  @Override
  public void c(Transition transition) {
  }

  @Override
  public void d(Transition transition) {
    RateUsDialog.onTransitionEnd(owner, this);
  }

  @Override
  public void e(Transition transition) {

  }
}
