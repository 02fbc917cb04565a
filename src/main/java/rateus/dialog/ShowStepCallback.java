/*
 * Delayed action that, when run, asks the owner to show its rating scene.
 */
package rateus.dialog;

class ShowStepCallback implements RateUsDialog.DelayedAction {
  final RateUsDialog owner;

  ShowStepCallback(RateUsDialog owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    owner.showRatingScene();
  }
}
