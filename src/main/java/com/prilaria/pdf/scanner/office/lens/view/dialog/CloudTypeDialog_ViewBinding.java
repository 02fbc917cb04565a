/*
 * Connects CloudTypeDialog to its layout. The constructor fills the three check-image fields and
 * gives each of the three rows a debouncing listener that forwards to the dialog's onClick. unbind
 * undoes this once, clearing the fields and detaching the listeners; calling it a second time
 * throws.
 */
package com.prilaria.pdf.scanner.office.lens.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prilaria.pdf.scanner.office.lens.R;

public class CloudTypeDialog_ViewBinding implements Unbinder {
  private CloudTypeDialog target;

  /**
   * Row views are held only so that unbind can later detach their click listeners.
   */
  private View viewChooseNone;

  private View viewChooseGoogleDrive;

  private View viewChooseDropbox;

  @UiThread
  public CloudTypeDialog_ViewBinding(final CloudTypeDialog target, View source) {
    this.target = target;

    View view;
    // Throws at bind time if the id is missing or the view is not an ImageView; the quoted text
    // names the field in that error.
    target.ivChooseNone = Utils.findRequiredViewAsType(source, R.id.iv_choose_none, "field 'ivChooseNone'", ImageView.class);
    target.ivChooseGoogleDrive = Utils.findRequiredViewAsType(source, R.id.iv_choose_google_drive, "field 'ivChooseGoogleDrive'", ImageView.class);
    target.ivChooseTypeDropBox = Utils.findRequiredViewAsType(source, R.id.iv_choose_dropbox, "field 'ivChooseTypeDropBox'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_choose_none, "method 'onClick'");
    viewChooseNone = view;
    view.setOnClickListener(new CloudTypeNoneListener(this, target));
    view = Utils.findRequiredView(source, R.id.rl_choose_google_drive, "method 'onClick'");
    viewChooseGoogleDrive = view;
    view.setOnClickListener(new CloudTypeGoogleDriveListener(this, target));
    view = Utils.findRequiredView(source, R.id.rl_choose_dropbox, "method 'onClick'");
    viewChooseDropbox = view;
    view.setOnClickListener(new CloudTypeDropboxListener(this, target));
  }

  @Override
  @CallSuper
  public void unbind() {
    CloudTypeDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target here makes any second unbind fail the check above instead of touching cleared
    // views.
    this.target = null;

    target.ivChooseNone = null;
    target.ivChooseGoogleDrive = null;
    target.ivChooseTypeDropBox = null;

    viewChooseNone.setOnClickListener(null);
    viewChooseNone = null;
    viewChooseGoogleDrive.setOnClickListener(null);
    viewChooseGoogleDrive = null;
    viewChooseDropbox.setOnClickListener(null);
    viewChooseDropbox = null;
  }
}
