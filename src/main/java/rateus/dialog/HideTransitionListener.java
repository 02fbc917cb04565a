/*
 * Closes the owner when its hide transition finishes or is cancelled, and reports the feedback as
 * sent in both cases.
 */
package rateus.dialog;

import com.transitionseverywhere.Transition;

/**
 * End and cancel dismiss with false only while the owner is added. The others do nothing.
 */
class HideTransitionListener implements Transition.TransitionListener {
  final RateUsDialog owner;

  HideTransitionListener(RateUsDialog owner) {
    this.owner = owner;
  }

  @Override
  public void onTransitionEnd(Transition transition) {
    if (owner.isAdded()) {
      owner.dismissDialog(false);
    }
    // Runs even when the owner is no longer added, so the notification happens whether or not the
    // dismiss did.
    owner.notifyFeedbackSent();
  }

  @Override
  public void onTransitionPause(Transition transition) {
  }

  @Override
  public void onTransitionStart(Transition transition) {

  }

  @Override
  public void onTransitionCancel(Transition transition) {
    if (owner.isAdded()) {
      owner.dismissDialog(false);
    }
    // Same steps as the end case, so an interrupted transition still closes the dialog and
    // notifies.
    owner.notifyFeedbackSent();
  }

  @Override
  public void onTransitionResume(Transition transition) {

  }
}
