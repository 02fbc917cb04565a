/*
 * Wires SignTextDialog to its layout. The constructor fills the edit text and the three swatch
 * fields. It then gives the three swatches and the cancel and done buttons each their own
 * debouncing listener that leads to the dialog's onClick. The clicked views are kept in private
 * fields so that unbind can detach their listeners. unbind clears everything once and throws on a
 * second call.
 */
package com.prilaria.pdf.scanner.office.lens.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prilaria.pdf.scanner.office.lens.R;

public class SignTextDialog_ViewBinding implements Unbinder {
  private SignTextDialog target;

  /**
   * Each of these holds the view whose listener must be removed in unbind, kept apart from the
   * dialog's own fields.
   */
  private View viewColorBlue;

  private View viewColorRed;

  private View viewColorBlack;

  private View viewCancel;

  private View viewDone;

  @UiThread
  public SignTextDialog_ViewBinding(final SignTextDialog target, View source) {
    this.target = target;

    View view;
    target.editText = Utils.findRequiredViewAsType(source, R.id.et_sign_text, "field 'editText'", EditText.class);
    // Each swatch is both a field and a click target. The view is looked up once and then cast,
    // and castView throws if it is not a RelativeLayout.
    view = Utils.findRequiredView(source, R.id.rl_text_color_blue, "field 'btnBlue' and method 'onClick'");
    target.btnBlue = Utils.castView(view, R.id.rl_text_color_blue, "field 'btnBlue'", RelativeLayout.class);
    viewColorBlue = view;
    view.setOnClickListener(new SignTextBlueListener(this, target));
    view = Utils.findRequiredView(source, R.id.rl_text_color_red, "field 'btnRed' and method 'onClick'");
    target.btnRed = Utils.castView(view, R.id.rl_text_color_red, "field 'btnRed'", RelativeLayout.class);
    viewColorRed = view;
    view.setOnClickListener(new SignTextRedListener(this, target));
    view = Utils.findRequiredView(source, R.id.rl_text_color_black, "field 'btnBlack' and method 'onClick'");
    target.btnBlack = Utils.castView(view, R.id.rl_text_color_black, "field 'btnBlack'", RelativeLayout.class);
    viewColorBlack = view;
    view.setOnClickListener(new SignTextBlackListener(this, target));
    view = Utils.findRequiredView(source, R.id.iv_text_cancel, "method 'onClick'");
    viewCancel = view;
    view.setOnClickListener(new SignTextCancelListener(this, target));
    view = Utils.findRequiredView(source, R.id.iv_text_done, "method 'onClick'");
    viewDone = view;
    view.setOnClickListener(new SignTextDoneClickListener(this, target));
  }

  @Override
  @CallSuper
  public void unbind() {
    SignTextDialog target = this.target;
    // Nulling target before clearing makes any later unbind hit this check and throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editText = null;
    target.btnBlue = null;
    target.btnRed = null;
    target.btnBlack = null;

    // Detaching the listeners drops their references to the dialog.
    viewColorBlue.setOnClickListener(null);
    viewColorBlue = null;
    viewColorRed.setOnClickListener(null);
    viewColorRed = null;
    viewColorBlack.setOnClickListener(null);
    viewColorBlack = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;
    viewDone.setOnClickListener(null);
    viewDone = null;
  }
}
