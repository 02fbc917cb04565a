/*
 * Connects an EditActivity to its layout: the constructor finds each required view in the source
 * view, stores the image view and two buttons in the activity's fields, and gives eight buttons
 * debounced click listeners that call onFooterClicked or onFabClicked on the activity. The binding
 * keeps its own reference to every clickable view so that unbind can remove the listeners later.
 * unbind is meant to run once after the constructor, and a second call throws
 * IllegalStateException.
 */
package com.prilaria.pdf.scanner.office.lens.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prilaria.pdf.scanner.office.lens.R;
import com.ortiz.touchview.TouchImageView;

public class EditActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind sets it to null, which also marks the binding as
   * cleared.
   */
  private EditActivity target;

  /**
   * Each view field below exists only so unbind can remove that view's listener.
   */
  private View viewBtnSign;

  private View viewBtnCrop;

  private View viewBtnEdit;

  private View viewBtnBack;

  private View viewBtnShare;

  private View viewBtnOcr;

  private View viewBtnDelete;

  private View viewBtnRetake;

  @UiThread
  public EditActivity_ViewBinding(final EditActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup throws if the id is not in the layout, and the quoted text names the field
    // in that error.
    target.pictureImageView = Utils.findRequiredViewAsType(source, R.id.iv_croped, "field 'pictureImageView'", TouchImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_sign, "field 'btnSign' and method 'onFooterClicked'");
    target.btnSign = view;
    viewBtnSign = view;
    // The anonymous listener captures the activity through the final parameter, so the view keeps
    // a reference to the activity until unbind removes the listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFooterClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_crop, "field 'btnCrop' and method 'onFooterClicked'");
    target.btnCrop = view;
    viewBtnCrop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFooterClicked(p0);
      }
    });
    // Edit, back and share go to onFabClicked and are not stored on the activity, so this binding
    // holds their only reference.
    view = Utils.findRequiredView(source, R.id.btn_edit, "method 'onFabClicked'");
    viewBtnEdit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFabClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onFabClicked'");
    viewBtnBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFabClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_share, "method 'onFabClicked'");
    viewBtnShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFabClicked(p0);
      }
    });
    // OCR, delete and retake share onFooterClicked with sign and crop, so that handler must tell
    // the buttons apart by the view it receives.
    view = Utils.findRequiredView(source, R.id.btn_ocr, "method 'onFooterClicked'");
    viewBtnOcr = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFooterClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_delete, "method 'onFooterClicked'");
    viewBtnDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFooterClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_retake, "method 'onFooterClicked'");
    viewBtnRetake = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFooterClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is cleared before the rest of the work, so any later unbind call fails at the
    // check above.
    this.target = null;

    // Only the three activity fields set in the constructor are cleared.
    target.pictureImageView = null;
    target.btnSign = null;
    target.btnCrop = null;

    viewBtnSign.setOnClickListener(null);
    viewBtnSign = null;
    viewBtnCrop.setOnClickListener(null);
    viewBtnCrop = null;
    viewBtnEdit.setOnClickListener(null);
    viewBtnEdit = null;
    viewBtnBack.setOnClickListener(null);
    viewBtnBack = null;
    viewBtnShare.setOnClickListener(null);
    viewBtnShare = null;
    viewBtnOcr.setOnClickListener(null);
    viewBtnOcr = null;
    viewBtnDelete.setOnClickListener(null);
    viewBtnDelete = null;
    viewBtnRetake.setOnClickListener(null);
    viewBtnRetake = null;
  }
}
