package rateus.dialog;

import android.os.Handler;

/**
 * Re-checks every 30 ms until the owner is visible, then runs the callback once 150 ms later.
 * Polling stops once the owner is no longer added.
 */
class PollRunnable implements Runnable {
  final RateUsDialog owner;
  final Handler handler;
  final RateUsDialog.DelayedAction callback;

  PollRunnable(RateUsDialog owner, Handler handler, RateUsDialog.DelayedAction callback) {
    this.owner = owner;
    this.handler = handler;
    this.callback = callback;
  }

  @Override
  public void run() {
    if (owner.isVisible()) {
      handler.postDelayed(new CallbackRunnable(this), 150);
    } else if (owner.isAdded()) {
      handler.postDelayed(this, 30);
    }
  }
}
