/*
 * Binds the failed-language dialog by finding its root layout and card and storing them in
 * fragment fields. It routes the OK and Cancel buttons to two debouncing listeners that call back
 * into the fragment. unbind undoes this once, nulling the fields and detaching the listeners; a
 * second call throws IllegalStateException.
 */
package com.prilaria.pdf.scanner.office.lens.features.ocr.presentation;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.CardView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prilaria.pdf.scanner.office.lens.R;

public class OcrFailedLanguageDialogFragment_ViewBinding implements Unbinder {
    private OcrFailedLanguageDialogFragment target;
    /**
     * Held only for unbind; the fragment has no fields for these two buttons.
     */
    private View viewOk;
    private View viewCancel;

    @UiThread
    public OcrFailedLanguageDialogFragment_ViewBinding(final OcrFailedLanguageDialogFragment target, View source) {
        this.target = target;
        target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", ConstraintLayout.class);
        target.dialogRoot = Utils.findRequiredViewAsType(source, R.id.dialog_root, "field 'dialogRoot'", CardView.class);
        // OK is wired to the change-language listener, and the quoted text names that handler in
        // the error thrown if the button is missing.
        View view = Utils.findRequiredView(source, R.id.btn_ok, "method 'onChangeLanguageClick'");
        this.viewOk = view;
        view.setOnClickListener(new OcrFailedChangeLanguageClickListener(this, target));
        view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onCancelClick'");
        this.viewCancel = view;
        view.setOnClickListener(new OcrFailedCancelClickListener(this, target));
    }

    @Override
    @CallSuper
    public void unbind() {
        OcrFailedLanguageDialogFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared first so a second unbind fails at the null check.
        this.target = null;
        target.root = null;
        target.dialogRoot = null;
        this.viewOk.setOnClickListener(null);
        this.viewOk = null;
        this.viewCancel.setOnClickListener(null);
        this.viewCancel = null;
    }
}
