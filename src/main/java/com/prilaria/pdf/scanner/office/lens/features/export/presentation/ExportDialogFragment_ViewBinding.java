/*
 * Binds the export dialog's views, click handlers and resources onto an ExportDialogFragment, and
 * clears them again. The constructor looks up each required view by id in the inflated view and
 * assigns it to a fragment field. It wires the export and close buttons to listeners that call
 * back into the fragment, and loads two colors and two titles from resources. unbind() may run
 * only once after construction; it nulls the fragment's view fields and detaches both click
 * listeners.
 */
package com.prilaria.pdf.scanner.office.lens.features.export.presentation;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prilaria.pdf.scanner.office.lens.R;
import com.prilaria.pdf.scanner.office.lens.common.views.stepslider.StepSlider;

public class ExportDialogFragment_ViewBinding implements Unbinder {
  /**
   * This becomes null after unbind(), and that null is how a second unbind() is detected.
   */
  private ExportDialogFragment fragment;

  private View exportButton;
  private View closeButton;

  @UiThread
  public ExportDialogFragment_ViewBinding(ExportDialogFragment fragment, View view) {
    this.fragment = fragment;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // text names the field in that error.
    fragment.constraintLayout = Utils.findRequiredViewAsType(view, R.id.root, "field 'constraintLayout'", ConstraintLayout.class);
    fragment.dialogRoot = Utils.findRequiredViewAsType(view, R.id.dialog_root, "field 'dialogRoot'", FrameLayout.class);
    fragment.bottomAfter = Utils.findRequiredView(view, R.id.bottom_after, "field 'bottomAfter'");
    fragment.bottomBefore = Utils.findRequiredView(view, R.id.bottom_before, "field 'bottomBefore'");
    // The button is fetched once as a plain View and kept in a field so unbind() can remove its
    // listener. It is cast separately for the fragment's TextView field.
    View exportButton = Utils.findRequiredView(view, R.id.btn_export, "field 'btnExport' and method 'onExportClicked'");
    fragment.btnExport = Utils.castView(exportButton, R.id.btn_export, "field 'btnExport'", TextView.class);
    this.exportButton = exportButton;
    exportButton.setOnClickListener(new ExportClickListener(this, fragment));
    fragment.tabs = Utils.findRequiredViewAsType(view, R.id.tabs, "field 'tabs'", TabLayout.class);
    fragment.slider = Utils.findRequiredViewAsType(view, R.id.slider_quality, "field 'slider'", StepSlider.class);
    View closeButton = Utils.findRequiredView(view, R.id.btn_close, "field 'btnClose' and method 'onBackPressed'");
    fragment.btnClose = Utils.castView(closeButton, R.id.btn_close, "field 'btnClose'", ImageView.class);
    this.closeButton = closeButton;
    closeButton.setOnClickListener(new BackClickListener(this, fragment));

    Context context = view.getContext();
    Resources res = context.getResources();
    // Only views are cleared in unbind(); these colors and titles stay set on the fragment.
    fragment.colorUnselected = ContextCompat.getColor(context, R.color.colorTextScanner);
    fragment.colorSelected = ContextCompat.getColor(context, R.color.colorPrimary);
    fragment.saveTitle = res.getString(R.string.export_save);
    fragment.shareTitle = res.getString(R.string.export_share);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExportDialogFragment fragment = this.fragment;
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is cleared before the views, so any later call fails at the check above.
    this.fragment = null;

    fragment.constraintLayout = null;
    fragment.dialogRoot = null;
    fragment.bottomAfter = null;
    fragment.bottomBefore = null;
    fragment.btnExport = null;
    fragment.tabs = null;
    fragment.slider = null;
    fragment.btnClose = null;

    // Removing the listeners drops their references to this binding and the fragment.
    exportButton.setOnClickListener(null);
    exportButton = null;
    closeButton.setOnClickListener(null);
    closeButton = null;
  }
}
