/*
 * Passes each click, with the view that received it, to RateUsDialog's static onRatingClicked for
 * the owner dialog.
 */
package rateus.dialog;

import android.view.View;

class RatingClickListener implements View.OnClickListener {
  final RateUsDialog owner;

  RatingClickListener(RateUsDialog owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View v) {
    // Hands the clicked view to the owner's static onRatingClicked.
    RateUsDialog.onRatingClicked(owner, v);
  }
}
