/*
 * Turns each click on its view into one submitFeedback call on the owner dialog.
 */
package rateus.dialog;

import android.view.View;

class SendFeedbackClickListener implements View.OnClickListener {
  final RateUsDialog owner;

  SendFeedbackClickListener(RateUsDialog owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View v) {
    owner.submitFeedback();
  }
}
