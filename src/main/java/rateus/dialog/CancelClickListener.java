package rateus.dialog;

import android.view.View;

/**
 * Despite the name, a click calls submitFeedback on the owner.
 */
class CancelClickListener implements View.OnClickListener {
  final RateUsDialog owner;

  CancelClickListener(RateUsDialog owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View v) {
    owner.submitFeedback();
  }
}
