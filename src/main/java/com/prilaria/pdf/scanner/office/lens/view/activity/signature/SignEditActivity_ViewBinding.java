/*
 * Binds SignEditActivity's layout in the ButterKnife pattern. The constructor looks up required
 * views in the inflated source and writes four of them into activity fields. It attaches one touch
 * listener and twelve debounced click listeners, each forwarding to the activity, and copies six
 * dimension resources into activity fields. The binding keeps its own reference to every view that
 * got a listener, so unbind can detach them later. unbind may run only once; it nulls the activity
 * fields, removes the listeners and drops the target.
 */
package com.prilaria.pdf.scanner.office.lens.view.activity.signature;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prilaria.pdf.scanner.office.lens.R;

public class SignEditActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null value is how unbind detects a second call.
   */
  private SignEditActivity target;

  /**
   * Kept separately from target.imageContainer because unbind nulls that activity field but still
   * needs this view to remove its touch listener.
   */
  private View rootImageView;

  private View backButton;

  private View doneButton;

  private View signatureButton;

  private View dateButton;

  private View textButton;

  private View freestyleButton;

  private View checkboxButton;

  private View imageButton;

  private View selectCancelView;

  private View optionRadioView;

  private View optionCheckboxView;

  private View optionCancelView;

  @SuppressLint("ClickableViewAccessibility")
  @UiThread
  public SignEditActivity_ViewBinding(SignEditActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if root_image is not in source, and the description string is quoted
    // in that error message.
    view = Utils.findRequiredView(source, R.id.root_image, "field 'imageContainer' and method 'onTouch'");
    // castView checks the found view against ConstraintLayout and throws on a mismatch rather than
    // failing later with a ClassCastException.
    target.imageContainer = Utils.castView(view, R.id.root_image, "field 'imageContainer'", ConstraintLayout.class);
    rootImageView = view;
    // The listener returns whatever activity.onTouch returns, so the activity decides whether the
    // gesture is consumed.
    view.setOnTouchListener(new SignEditTouchListener(this, target));
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.bottomBar = Utils.findRequiredViewAsType(source, R.id.bottombar, "field 'bottomBar'", ConstraintLayout.class);
    target.optionBar = Utils.findRequiredViewAsType(source, R.id.optionbar, "field 'optionBar'", LinearLayout.class);
    // The twelve controls from here on are not stored on the activity; they only get listeners,
    // and each listener hands the clicked view to the same activity.onClick.
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onClick'");
    backButton = view;
    view.setOnClickListener(new SignEditBackClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.btn_done, "method 'onClick'");
    doneButton = view;
    view.setOnClickListener(new SignEditDoneClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.btn_signature, "method 'onClick'");
    signatureButton = view;
    view.setOnClickListener(new SignEditSignatureClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.btn_date, "method 'onClick'");
    dateButton = view;
    view.setOnClickListener(new SignEditDateClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.btn_text, "method 'onClick'");
    textButton = view;
    view.setOnClickListener(new SignEditTextClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.btn_freestyle, "method 'onClick'");
    freestyleButton = view;
    view.setOnClickListener(new SignEditFreestyleClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.btn_checkbox, "method 'onClick'");
    checkboxButton = view;
    view.setOnClickListener(new SignEditCheckboxClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.btn_image, "method 'onClick'");
    imageButton = view;
    view.setOnClickListener(new SignEditImageClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.rl_select_cancel, "method 'onClick'");
    selectCancelView = view;
    view.setOnClickListener(new SignEditSelectCancelClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.rl_option_radio, "method 'onClick'");
    optionRadioView = view;
    view.setOnClickListener(new SignEditOptionRadioClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.rl_option_checkbox, "method 'onClick'");
    optionCheckboxView = view;
    view.setOnClickListener(new SignEditOptionCheckboxClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.rl_option_cancel, "method 'onClick'");
    optionCancelView = view;
    view.setOnClickListener(new SignEditOptionCancelClickListener(this, target));

    // Sizes come from the source view's context. getDimensionPixelSize rounds to whole pixels, so
    // 12.5px gives 13, while INIT_TEXT_SIZE uses getDimension and keeps 12.5 as a float.
    Resources res = source.getContext().getResources();
    target.initSizeSign = res.getDimensionPixelSize(R.dimen.init_size_sign);
    target.initMaxMark = res.getDimensionPixelSize(R.dimen.init_size_mark);
    target.RESIZE_INTERVAL = res.getDimensionPixelSize(R.dimen.resize_interval);
    target.INIT_TEXT_SIZE = res.getDimension(R.dimen.init_size_font);
    target.MIN_DIFF_CENTERS = res.getDimensionPixelSize(R.dimen.min_diff_centers);
    target.SHIFT_CENTER = res.getDimensionPixelSize(R.dimen.shift_centers);
  }

  @Override
  @CallSuper
  public void unbind() {
    SignEditActivity target = this.target;
    // A second unbind fails here with a clear message instead of a NullPointerException on the
    // already-nulled view fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageContainer = null;
    target.image = null;
    target.bottomBar = null;
    target.optionBar = null;

    // Each listener holds the activity and this binding, so it is removed before the view
    // reference is dropped; otherwise the view would keep both reachable.
    rootImageView.setOnTouchListener(null);
    rootImageView = null;
    backButton.setOnClickListener(null);
    backButton = null;
    doneButton.setOnClickListener(null);
    doneButton = null;
    signatureButton.setOnClickListener(null);
    signatureButton = null;
    dateButton.setOnClickListener(null);
    dateButton = null;
    textButton.setOnClickListener(null);
    textButton = null;
    freestyleButton.setOnClickListener(null);
    freestyleButton = null;
    checkboxButton.setOnClickListener(null);
    checkboxButton = null;
    imageButton.setOnClickListener(null);
    imageButton = null;
    selectCancelView.setOnClickListener(null);
    selectCancelView = null;
    optionRadioView.setOnClickListener(null);
    optionRadioView = null;
    optionCheckboxView.setOnClickListener(null);
    optionCheckboxView = null;
    optionCancelView.setOnClickListener(null);
    optionCancelView = null;
  }
}
