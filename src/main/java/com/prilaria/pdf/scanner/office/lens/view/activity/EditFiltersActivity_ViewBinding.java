/*
 * Connects an EditFiltersActivity to its layout and resources: it stores the filter list, preview,
 * two seek bars, menu arrows and tune overlay views in the activity, and routes clicks from seven
 * views to the activity's single onClick. After the views, it copies one dimension and three
 * strings from the source view's resources into the activity. The binding keeps each clickable
 * view so unbind can remove its listener. unbind clears the view fields but leaves the resource
 * values, and a second call throws IllegalStateException.
 */
package com.prilaria.pdf.scanner.office.lens.view.activity;

import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prilaria.pdf.scanner.office.lens.R;
import com.prilaria.pdf.scanner.office.lens.common.views.verticalseekbar.VerticalSeekBar;
import com.ortiz.touchview.TouchImageView;

public class EditFiltersActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; while it is null the binding counts as cleared.
   */
  private EditFiltersActivity target;

  /**
   * The menu arrows, rotate, settings, OCR, back and done views are kept here only so unbind can
   * remove their listeners.
   */
  private View viewMenuLeft;

  private View viewMenuRight;

  private View viewBtnRotateLeft;

  private View viewBtnSettings;

  private View viewBtnOcr;

  private View viewBtnBack;

  private View viewBtnDone;

  @UiThread
  public EditFiltersActivity_ViewBinding(final EditFiltersActivity target, View source) {
    this.target = target;

    View view;
    target.filtersView = Utils.findRequiredViewAsType(source, R.id.filters, "field 'filtersView'", ViewGroup.class);
    target.imagePreview = Utils.findRequiredViewAsType(source, R.id.image_preview, "field 'imagePreview'", TouchImageView.class);
    target.rcFilters = Utils.findRequiredViewAsType(source, R.id.horizontal_filter_recycler_view, "field 'rcFilters'", RecyclerView.class);
    target.sbContrast = Utils.findRequiredViewAsType(source, R.id.tune_contrast, "field 'sbContrast'", VerticalSeekBar.class);
    target.sbBrightness = Utils.findRequiredViewAsType(source, R.id.tune_brightness, "field 'sbBrightness'", VerticalSeekBar.class);
    // The menu arrows are both activity fields and click sources, so one lookup provides both the
    // field and the listener target.
    view = Utils.findRequiredView(source, R.id.iv_menu_left, "field 'm_ivMenuLeft' and method 'onClick'");
    // castView checks that the view already found is an ImageView and throws with the quoted
    // description if it is not.
    target.m_ivMenuLeft = Utils.castView(view, R.id.iv_menu_left, "field 'm_ivMenuLeft'", ImageView.class);
    viewMenuLeft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every click in this binding goes to the same onClick, which must therefore branch on the
        // view it receives.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_menu_right, "field 'm_ivMenuRight' and method 'onClick'");
    target.m_ivMenuRight = Utils.castView(view, R.id.iv_menu_right, "field 'm_ivMenuRight'", ImageView.class);
    viewMenuRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tuneAlert = Utils.findRequiredViewAsType(source, R.id.tune_alert, "field 'tuneAlert'", ViewGroup.class);
    target.tuneValue = Utils.findRequiredViewAsType(source, R.id.tune_value, "field 'tuneValue'", TextView.class);
    target.tuneType = Utils.findRequiredViewAsType(source, R.id.tune_title, "field 'tuneType'", TextView.class);
    // The rotate, settings, OCR, back and done buttons have no activity field, only a listener.
    view = Utils.findRequiredView(source, R.id.btn_rotate_left, "method 'onClick'");
    viewBtnRotateLeft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_settings, "method 'onClick'");
    viewBtnSettings = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_ocr, "method 'onClick'");
    viewBtnOcr = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onClick'");
    viewBtnBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_done, "method 'onClick'");
    viewBtnDone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Resources come from the source view's context, so they follow whatever configuration that
    // context carries.
    Resources resources = source.getContext().getResources();
    // getDimensionPixelSize turns the dimension into a whole number of pixels for the current
    // display density.
    target.marginFilters = resources.getDimensionPixelSize(R.dimen.filter_item_distance);
    target.contrastInfo = resources.getString(R.string.gpu_contrast);
    target.brightnessInfo = resources.getString(R.string.gpu_brightness);
    target.loading = resources.getString(R.string.str_waiting);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditFiltersActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the field first means any later call fails at the check above.
    this.target = null;

    // Only view fields are cleared; marginFilters and the three strings are plain values and stay
    // on the activity.
    target.filtersView = null;
    target.imagePreview = null;
    target.rcFilters = null;
    target.sbContrast = null;
    target.sbBrightness = null;
    target.m_ivMenuLeft = null;
    target.m_ivMenuRight = null;
    target.tuneAlert = null;
    target.tuneValue = null;
    target.tuneType = null;

    // Removing each listener drops the captured activity reference held by the view.
    viewMenuLeft.setOnClickListener(null);
    viewMenuLeft = null;
    viewMenuRight.setOnClickListener(null);
    viewMenuRight = null;
    viewBtnRotateLeft.setOnClickListener(null);
    viewBtnRotateLeft = null;
    viewBtnSettings.setOnClickListener(null);
    viewBtnSettings = null;
    viewBtnOcr.setOnClickListener(null);
    viewBtnOcr = null;
    viewBtnBack.setOnClickListener(null);
    viewBtnBack = null;
    viewBtnDone.setOnClickListener(null);
    viewBtnDone = null;
  }
}
