/*
 * Keeps the owner dialog given at construction and turns each click into one owner.openPlayStore
 * call.
 */
package rateus.dialog;

import android.view.View;

/**
 * Every click opens the Play Store through the owner, and the view is unused.
 */
class GooglePlayClickListener implements View.OnClickListener {
  final RateUsDialog owner;

  GooglePlayClickListener(RateUsDialog owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View v) {
    owner.openPlayStore();
  }
}
