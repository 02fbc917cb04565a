package rateus.dialog;

import android.view.View;

/**
 * Same as the primary listener: a click dismisses only when a dismiss is pending.
 */
class SecondaryClickListener implements View.OnClickListener {
  final RateUsDialog owner;

  SecondaryClickListener(RateUsDialog owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View v) {
    owner.dismissIfPending();
  }
}
