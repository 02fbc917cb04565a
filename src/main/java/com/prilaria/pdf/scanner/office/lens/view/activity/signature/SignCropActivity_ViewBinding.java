/*
 * Connects SignCropActivity to its layout. The constructor fills the activity's crop view field
 * and gives the cancel and done buttons click listeners built from this binding and the activity,
 * keeping the buttons so unbind can detach them. unbind drops the target first, so a second call
 * finds null and throws.
 */
package com.prilaria.pdf.scanner.office.lens.view.activity.signature;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prilaria.pdf.scanner.office.lens.R;
import com.prilaria.pdf.scanner.office.lens.common.views.simplecropview.SimpleCropImageView;

/** Binds SignCropActivity's crop view and its cancel and done buttons. */
public class SignCropActivity_ViewBinding implements Unbinder {
  private SignCropActivity target;

  private View cancelView;

  private View doneView;

  @UiThread
  public SignCropActivity_ViewBinding(SignCropActivity target, View source) {
    this.target = target;

    View view;
    // A required view throws when the layout lacks it or, here, when it is not a
    // SimpleCropImageView.
    target.cropImageView = Utils.findRequiredViewAsType(source, R.id.crop_view, "field 'cropImageView'", SimpleCropImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onClick'");
    cancelView = view;
    view.setOnClickListener(new SignCropCancelClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.btn_done, "method 'onClick'");
    doneView = view;
    view.setOnClickListener(new SignCropDoneClickListener(this, target));
  }

  @Override
  @CallSuper
  public void unbind() {
    SignCropActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cropImageView = null;

    cancelView.setOnClickListener(null);
    cancelView = null;
    doneView.setOnClickListener(null);
    doneView = null;
  }
}
