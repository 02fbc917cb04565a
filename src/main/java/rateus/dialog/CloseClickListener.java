/*
 * Routes every click on its view to the owner's dismissIfPending, the same single call the
 * background listener makes.
 */
package rateus.dialog;

import android.view.View;

/**
 * Same as the background listener: a click dismisses only when a dismiss is pending.
 */
class CloseClickListener implements View.OnClickListener {
  final RateUsDialog owner;

  CloseClickListener(RateUsDialog owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View v) {
    owner.dismissIfPending();
  }
}
