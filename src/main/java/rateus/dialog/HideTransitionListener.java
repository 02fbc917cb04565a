package rateus.dialog;

import com.transitionseverywhere.Transition;

/**
 * Callbacks a and d dismiss with false only while the owner is added. b, c and e do nothing.
 */
class HideTransitionListener implements Transition.TransitionListener {
  final RateUsDialog owner;

  HideTransitionListener(RateUsDialog owner) {
    this.owner = owner;
  }

  @Override
  public void a(Transition transition) {
    if (owner.isAdded()) {
      owner.dismissDialog(false);
    }
    // Runs even when the owner is no longer added.
    owner.notifyFeedbackSent();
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
      owner.dismissDialog(false);
    }
    owner.notifyFeedbackSent();
  }

  @Override
  public void e(Transition transition) {

  }
}
