/*
 * Dialog whose back key closes the owning rating dialog, passing true, only while the owner
 * reports a dismissal pending; otherwise the press is swallowed, since super is never called.
 */
package rateus.dialog;

import android.content.Context;
import android.support.v7.app.AppCompatDialog;

class BackPressDialog extends AppCompatDialog {
  final RateUsDialog owner;

  BackPressDialog(RateUsDialog owner, Context context, int theme) {
    super(context, theme);
    this.owner = owner;
  }

  @Override
  public void onBackPressed() {
    if (owner.isDismissPending()) {
      owner.dismissDialog(true);
    }
  }
}
