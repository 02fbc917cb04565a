/*
 * Blinks the feedback cursor by flipping its visibility and re-posting itself on the owner's
 * handler every 500 ms while the feedback field stays visible.
 */
package rateus.dialog;

import android.view.View;

class BlinkRunnable implements Runnable {
  final RateUsDialog owner;

  BlinkRunnable(RateUsDialog owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    if (owner.canShowFeedback()) {
      //swap state
      if (owner.feedbackCursor.getVisibility() == View.VISIBLE) {
        owner.feedbackCursor.setVisibility(View.INVISIBLE);
      } else {
        owner.feedbackCursor.setVisibility(View.VISIBLE);
      }
    } else {
      // Whenever feedback can't be shown, the cursor is forced hidden rather than toggled.
      owner.feedbackCursor.setVisibility(View.INVISIBLE);
    }
    // Reschedules only while the field is shown; once it is hidden the loop ends and must be
    // posted again to restart.
    if (owner.feedbackField.getVisibility() == View.VISIBLE) {
      owner.handler.postDelayed(this, 500L);
    }
  }
}
