/*
 * Sends every click on the view it is set on to its owner's dismissIfPending; the clicked view is
 * ignored.
 */
package rateus.dialog;

import android.view.View;

/**
 * A click dismisses only when the owner reports a pending dismiss.
 */
class BackgroundClickListener implements View.OnClickListener {
  final RateUsDialog owner;

  BackgroundClickListener(RateUsDialog owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View v) {
    owner.dismissIfPending();
  }
}
