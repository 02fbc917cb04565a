/*
 * Connects a GridModeActivity to views found by id under a source view. The constructor fills the
 * activity's view fields and attaches one click listener per button, each built with this binding
 * and the activity. unbind reverses both steps by nulling the fields and detaching the listeners;
 * it may run once after construction and throws on a second call.
 */
package com.prilaria.pdf.scanner.office.lens.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prilaria.pdf.scanner.office.lens.R;
import com.prilaria.pdf.scanner.office.lens.common.views.draglistview.DragListView;

public class GridModeActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which treats null as meaning the bindings are already
   * cleared.
   */
  private GridModeActivity target;

  /**
   * Button views are also held here because edit, settings and back have no activity field, yet
   * unbind must still detach their listeners.
   */
  private View viewBtnSave;

  private View viewBtnCamera;

  private View viewBtnGallery;

  private View viewBtnExport;

  private View viewBtnEdit;

  private View viewBtnSettings;

  private View viewBtnBack;

  /**
   * Each required lookup fails with an error quoting its description if the id is absent or the
   * view has the wrong type, so the layout must contain every id used here.
   */
  @UiThread
  public GridModeActivity_ViewBinding(final GridModeActivity target, View source) {
    this.target = target;

    View view;
    target.gridRoot = Utils.findRequiredView(source, R.id.grid_root, "field 'gridRoot'");
    target.m_dragView = Utils.findRequiredViewAsType(source, R.id.drag_list_view, "field 'm_dragView'", DragListView.class);
    // Looked up as a plain View so that one instance can be cast for the activity field and also
    // kept for unbinding.
    view = Utils.findRequiredView(source, R.id.btn_save, "field 'btnSave' and method 'onClick'");
    target.btnSave = Utils.castView(view, R.id.btn_save, "field 'btnSave'", ImageView.class);
    viewBtnSave = view;
    view.setOnClickListener(new GridModeSaveClickListener(this, target));
    target.appbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appbar'", AppBarLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_camera, "field 'btnCamera' and method 'onClick'");
    target.btnCamera = Utils.castView(view, R.id.btn_camera, "field 'btnCamera'", ImageView.class);
    viewBtnCamera = view;
    view.setOnClickListener(new GridModeCameraClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.btn_gallery, "field 'btnGallery' and method 'onClick'");
    target.btnGallery = Utils.castView(view, R.id.btn_gallery, "field 'btnGallery'", ImageView.class);
    viewBtnGallery = view;
    view.setOnClickListener(new GridModeGalleryClickListener(this, target));
    // The export id fills btnShare, because the descriptions follow field names rather than ids.
    view = Utils.findRequiredView(source, R.id.btn_export, "field 'btnShare' and method 'onClick'");
    target.btnShare = Utils.castView(view, R.id.btn_export, "field 'btnShare'", ImageView.class);
    viewBtnExport = view;
    view.setOnClickListener(new GridModeExportClickListener(this, target));
    target.docName = Utils.findRequiredViewAsType(source, R.id.title, "field 'docName'", TextView.class);
    // There is no activity field for this button, so the description names only the click method.
    view = Utils.findRequiredView(source, R.id.btn_edit, "method 'onClick'");
    viewBtnEdit = view;
    view.setOnClickListener(new GridModeEditClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.btn_settings, "method 'onClick'");
    viewBtnSettings = view;
    view.setOnClickListener(new GridModeSettingsClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onClick'");
    viewBtnBack = view;
    view.setOnClickListener(new GridModeBackClickListener(this, target));
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied into a local first because the field is cleared before the activity's fields are.
    GridModeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these leaves the activity holding no views from the bound layout.
    target.gridRoot = null;
    target.m_dragView = null;
    target.btnSave = null;
    target.appbar = null;
    target.btnCamera = null;
    target.btnGallery = null;
    target.btnShare = null;
    target.docName = null;

    // Each listener holds this binding and the activity, so detaching it cuts the view's link back
    // to both.
    viewBtnSave.setOnClickListener(null);
    viewBtnSave = null;
    viewBtnCamera.setOnClickListener(null);
    viewBtnCamera = null;
    viewBtnGallery.setOnClickListener(null);
    viewBtnGallery = null;
    viewBtnExport.setOnClickListener(null);
    viewBtnExport = null;
    viewBtnEdit.setOnClickListener(null);
    viewBtnEdit = null;
    viewBtnSettings.setOnClickListener(null);
    viewBtnSettings = null;
    viewBtnBack.setOnClickListener(null);
    viewBtnBack = null;
  }
}
