/*
 * Ties a LanguageViewHolder to its item view: the constructor finds the root view and the language
 * TextView by id, then loads the selected and unselected row backgrounds as drawables from the
 * view's own context. unbind releases the holder afterwards.
 */
package com.prilaria.pdf.scanner.office.lens.features.ocr.presentation;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prilaria.pdf.scanner.office.lens.R;

public class LanguageAdapter$LanguageViewHolder_ViewBinding implements Unbinder {
  private LanguageAdapter.LanguageViewHolder target;

  @UiThread
  public LanguageAdapter$LanguageViewHolder_ViewBinding(LanguageAdapter.LanguageViewHolder target,
      View source) {
    this.target = target;

    // findRequiredView throws if the inflated layout has no such id, so a missing root or
    // text_language id fails at bind time.
    target.root = Utils.findRequiredView(source, R.id.root, "field 'root'");
    target.title = Utils.findRequiredViewAsType(source, R.id.text_language, "field 'title'", TextView.class);
    Context context = source.getContext();
    target.selected = ContextCompat.getDrawable(context, R.drawable.background_button_ocr_selected);
    target.unselected = ContextCompat.getDrawable(context, R.drawable.background_button_ocr);
  }

  @CallSuper
  @Override
  public void unbind() {
    LanguageAdapter.LanguageViewHolder target = this.target;
    // Because target is nulled on the first call, a second unbind throws instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.title = null;
  }
}
