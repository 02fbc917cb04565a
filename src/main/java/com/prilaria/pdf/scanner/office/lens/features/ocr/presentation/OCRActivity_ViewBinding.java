/*
 * Binds an OCRActivity to its inflated layout. The constructor looks up each required view under
 * the source root, stores it on the activity's fields, attaches click listeners built from this
 * binding and the activity, and loads drawables through the source's context. unbind reverses this
 * by clearing the view fields and detaching the listeners. Each binding can be unbound once,
 * because a second call finds target null and throws.
 */
package com.prilaria.pdf.scanner.office.lens.features.ocr.presentation;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prilaria.pdf.scanner.office.lens.R;

public class OCRActivity_ViewBinding implements Unbinder {
  private OCRActivity target;

  /**
   * These views are kept only so that unbind can detach their listeners. The open and back buttons
   * have no activity field, so these are the only references to them here.
   */
  private View btnOneView;

  private View btnManyView;

  private View btnProcessView;

  private View btnOpenView;

  private View btnBackView;

  @UiThread
  public OCRActivity_ViewBinding(OCRActivity target, View source) {
    this.target = target;

    View view;
    // ButterKnife's required lookups throw if the id is missing or the view has another type, and
    // the quoted description is put into the error message.
    target.searchLanguage = Utils.findRequiredViewAsType(source, R.id.language, "field 'searchLanguage'", EditText.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
    // Clickable views use findRequiredView and then castView, so the uncast View can be saved for
    // unbind as well as assigned to the typed field.
    view = Utils.findRequiredView(source, R.id.btn_one_column, "field 'btnOne' and method 'onOneColumnClicked'");
    target.btnOne = Utils.castView(view, R.id.btn_one_column, "field 'btnOne'", ImageView.class);
    btnOneView = view;
    view.setOnClickListener(new OcrOneColumnClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.btn_many_columns, "field 'btnMany' and method 'onManyColumnsClicked'");
    target.btnMany = Utils.castView(view, R.id.btn_many_columns, "field 'btnMany'", ImageView.class);
    btnManyView = view;
    view.setOnClickListener(new OcrManyColumnsClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.btn_process, "field 'btnProcess' and method 'onProcessClicked'");
    target.btnProcess = Utils.castView(view, R.id.btn_process, "field 'btnProcess'", TextView.class);
    btnProcessView = view;
    view.setOnClickListener(new OcrProcessClickListener(this, target));
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_open, "method 'onOpenClicked'");
    btnOpenView = view;
    view.setOnClickListener(new OcrOpenClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onBackPressed'");
    btnBackView = view;
    view.setOnClickListener(new OcrBackClickListener(this, target));
    // The drawables come from the source view's context, and unbind does not clear them, so they
    // stay on the activity after unbinding.
    Context context = source.getContext();
    target.backgroundListClosed = ContextCompat.getDrawable(context, R.drawable.background_ocr_language_closed);
    target.backgroundListOpened = ContextCompat.getDrawable(context, R.drawable.background_ocr_language_opened);
    target.icOne = ContextCompat.getDrawable(context, R.drawable.ic_ocr_one);
    target.icOneSelected = ContextCompat.getDrawable(context, R.drawable.ic_ocr_one_selected);
    target.icMany = ContextCompat.getDrawable(context, R.drawable.ic_ocr_many);
    target.icManySelected = ContextCompat.getDrawable(context, R.drawable.ic_ocr_many_selected);
  }

  @Override
  @CallSuper
  public void unbind() {
    OCRActivity target = this.target;
    // A repeated unbind fails here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchLanguage = null;
    target.list = null;
    target.btnOne = null;
    target.btnMany = null;
    target.btnProcess = null;
    target.root = null;

    // Each listener set in the constructor is removed before its stored view reference is dropped.
    btnOneView.setOnClickListener(null);
    btnOneView = null;
    btnManyView.setOnClickListener(null);
    btnManyView = null;
    btnProcessView.setOnClickListener(null);
    btnProcessView = null;
    btnOpenView.setOnClickListener(null);
    btnOpenView = null;
    btnBackView.setOnClickListener(null);
    btnBackView = null;
  }
}
