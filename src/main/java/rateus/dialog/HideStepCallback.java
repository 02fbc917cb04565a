package rateus.dialog;

/**
 * Delayed action that closes the dialog on the owner when run.
 */
class HideStepCallback implements RateUsDialog.DelayedAction {
  final RateUsDialog owner;

  HideStepCallback(RateUsDialog owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    owner.closeAfterRating();
  }
}
