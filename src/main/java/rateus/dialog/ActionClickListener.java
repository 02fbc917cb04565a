package rateus.dialog;

import android.view.View;

/**
 * Every click opens the Play Store through the owner, and the view is unused.
 */
class ActionClickListener implements View.OnClickListener {
  final RateUsDialog owner;

  ActionClickListener(RateUsDialog owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View v) {
    owner.openPlayStore();
  }
}
