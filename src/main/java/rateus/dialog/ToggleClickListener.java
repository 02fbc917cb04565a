package rateus.dialog;

import android.view.View;

class ToggleClickListener implements View.OnClickListener {
  final RateUsDialog owner;

  ToggleClickListener(RateUsDialog owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View v) {
    // Hands the clicked view to the owner's static onRatingClicked.
    RateUsDialog.onRatingClicked(owner, v);
  }
}
