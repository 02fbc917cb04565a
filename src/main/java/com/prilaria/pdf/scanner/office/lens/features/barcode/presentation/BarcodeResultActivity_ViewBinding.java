/*
 * Connects the result screen's layout to its activity. The text views and the send and open
 * buttons are written into the activity's fields. Six buttons (send, open, copy, share, back and
 * list) each get a click listener built from this binding and the activity. Each button is also
 * kept in a private field so unbind can detach its listener. unbind clears the activity fields,
 * then removes and forgets every listener.
 */
package com.prilaria.pdf.scanner.office.lens.features.barcode.presentation;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prilaria.pdf.scanner.office.lens.R;

public class BarcodeResultActivity_ViewBinding implements Unbinder {
  private BarcodeResultActivity target;

  private View openButton;

  private View sendButton;

  private View copyButton;

  private View shareButton;

  private View backButton;

  private View listButton;

  @UiThread
  public BarcodeResultActivity_ViewBinding(final BarcodeResultActivity target, View source) {
    this.target = target;

    View view;
    target.textView = Utils.findRequiredViewAsType(source, R.id.text, "field 'textView'", TextView.class);
    // The send and open views go both onto the activity, as btnSend and btnOpen, and into this
    // class's fields. The activity field is cleared in unbind like the others.
    view = Utils.findRequiredView(source, R.id.btn_send, "field 'btnSend' and method 'onSendClicked'");
    target.btnSend = view;
    sendButton = view;
    view.setOnClickListener(new BarcodeResultSendClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.btn_open, "field 'btnOpen' and method 'onUriClicked'");
    target.btnOpen = view;
    openButton = view;
    view.setOnClickListener(new BarcodeResultUriClickListener(this, target));
    target.textOpen = Utils.findRequiredViewAsType(source, R.id.open_text, "field 'textOpen'", TextView.class);
    target.textSend = Utils.findRequiredViewAsType(source, R.id.send_text, "field 'textSend'", TextView.class);
    // The copy, share, back and list buttons have no activity field. Only this class holds them,
    // just for removing their listeners later.
    view = Utils.findRequiredView(source, R.id.btn_copy, "method 'onCopyClicked'");
    copyButton = view;
    view.setOnClickListener(new BarcodeResultCopyClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.btn_share, "method 'onShareClicked'");
    shareButton = view;
    view.setOnClickListener(new BarcodeResultShareClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onBackPressed'");
    backButton = view;
    view.setOnClickListener(new BarcodeResultBackClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.btn_list, "method 'onListClicked'");
    listButton = view;
    view.setOnClickListener(new BarcodeResultListClickListener(this, target));
  }

  @Override
  @CallSuper
  public void unbind() {
    // A local copy keeps the activity reachable for clearing its fields after this.target is set
    // to null, which marks the binding as spent.
    BarcodeResultActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.textView = null;
    target.btnSend = null;
    target.btnOpen = null;
    target.textOpen = null;
    target.textSend = null;

    // Each listener is removed before its reference is dropped, so the detached views stop calling
    // into the activity.
    sendButton.setOnClickListener(null);
    sendButton = null;
    openButton.setOnClickListener(null);
    openButton = null;
    copyButton.setOnClickListener(null);
    copyButton = null;
    shareButton.setOnClickListener(null);
    shareButton = null;
    backButton.setOnClickListener(null);
    backButton = null;
    listButton.setOnClickListener(null);
    listButton = null;
  }
}
