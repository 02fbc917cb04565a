package rateus.dialog;

import android.view.View;

/**
 * A click dismisses only when the owner reports a pending dismiss.
 */
class PrimaryClickListener implements View.OnClickListener {
  final RateUsDialog owner;

  PrimaryClickListener(RateUsDialog owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View v) {
    owner.dismissIfPending();
  }
}
