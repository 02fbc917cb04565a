package rateus.dialog;

/**
 * Despite the name, running it shows the thanks scene.
 */
class HideStepCallback implements RateUsDialog.DelayedAction {
  final RateUsDialog owner;

  HideStepCallback(RateUsDialog owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    owner.showThanksScene();
  }
}
