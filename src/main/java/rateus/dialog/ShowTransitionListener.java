package rateus.dialog;

import com.transitionseverywhere.Transition;

/**
 * Callbacks a and d dismiss with true, but only while the owner is still added. b, c and e do
 * nothing.
 */
class ShowTransitionListener implements Transition.TransitionListener {
  final RateUsDialog owner;

  ShowTransitionListener(RateUsDialog owner) {
    this.owner = owner;
  }

  @Override
  public void a(Transition transition) {
    if (owner.isAdded()) {
      owner.dismissDialog(true);
    }
  }

  @Override
  public void b(Transition transition) {
  }

  @Override
  public void c(Transition transition) {

  }

  @Override
  public void d(Transition transition) {
    if (owner.isAdded()) {
      owner.dismissDialog(true);
    }
  }

  @Override
  public void e(Transition transition) {

  }
}
