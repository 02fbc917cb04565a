/*
 * Runs the delayed action held by the given PollRunnable, which posts this 150 ms after the owner
 * becomes visible.
 */
package rateus.dialog;

class CallbackRunnable implements Runnable {
  final PollRunnable poller;

  CallbackRunnable(PollRunnable poller) {
    this.poller = poller;
  }

  @Override
  public void run() {
    poller.callback.run();
  }
}
