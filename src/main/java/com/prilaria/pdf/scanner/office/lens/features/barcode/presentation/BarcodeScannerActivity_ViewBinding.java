/*
 * Connects the scanner screen's layout to its activity. It sets the root layout and the flash
 * button and gives the flash, back and list buttons click listeners. It also loads the flash-on
 * and flash-off icons into the activity. Those icons come from the layout's own context. unbind
 * clears the root and flash button fields and removes the three listeners.
 */
package com.prilaria.pdf.scanner.office.lens.features.barcode.presentation;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prilaria.pdf.scanner.office.lens.R;

public class BarcodeScannerActivity_ViewBinding implements Unbinder {
  private BarcodeScannerActivity target;

  private View flashButton;

  private View backButton;

  private View listButton;

  @UiThread
  public BarcodeScannerActivity_ViewBinding(final BarcodeScannerActivity target, View source) {
    this.target = target;

    View view;
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_flash, "field 'btnFlash' and method 'onFlashPressed'");
    // castView checks that the flash view really is an ImageView, and throws naming btnFlash if
    // not. The untyped view is still kept for the listener.
    target.btnFlash = Utils.castView(view, R.id.btn_flash, "field 'btnFlash'", ImageView.class);
    flashButton = view;
    view.setOnClickListener(new BarcodeScannerFlashClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onBackPressed'");
    backButton = view;
    view.setOnClickListener(new BarcodeScannerBackClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.btn_list, "method 'onListPressed'");
    listButton = view;
    view.setOnClickListener(new BarcodeScannerListClickListener(this, target));
    // The drawables come from the inflated view's context, so they match its theme and resources.
    Context context = source.getContext();
    target.icFlashOn = ContextCompat.getDrawable(context, R.drawable.ic_qr_flash_on);
    target.icFlashOff = ContextCompat.getDrawable(context, R.drawable.ic_qr_flash_off);
  }

  @Override
  @CallSuper
  public void unbind() {
    BarcodeScannerActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // Only root and btnFlash are cleared here. The two icon fields stay set on the activity.
    target.root = null;
    target.btnFlash = null;

    flashButton.setOnClickListener(null);
    flashButton = null;
    backButton.setOnClickListener(null);
    backButton = null;
    listButton.setOnClickListener(null);
    listButton = null;
  }
}
