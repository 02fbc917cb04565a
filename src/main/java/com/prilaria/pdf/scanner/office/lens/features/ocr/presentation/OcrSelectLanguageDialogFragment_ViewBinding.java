/*
 * Binds the select-language dialog: its root layout and card go into fragment fields, and the OK
 * button gets a debouncing listener that calls the fragment's onClick. unbind undoes this once; a
 * second call throws IllegalStateException because target is already null.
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

public class OcrSelectLanguageDialogFragment_ViewBinding implements Unbinder {
    private OcrSelectLanguageDialogFragment target;
    /**
     * The only button wired here, kept so unbind can detach its listener.
     */
    private View viewOk;

    @UiThread
    public OcrSelectLanguageDialogFragment_ViewBinding(final OcrSelectLanguageDialogFragment target, View source) {
        this.target = target;
        target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", ConstraintLayout.class);
        target.dialogRoot = Utils.findRequiredViewAsType(source, R.id.dialog_root, "field 'dialogRoot'", CardView.class);
        View view = Utils.findRequiredView(source, R.id.btn_ok, "method 'onClick'");
        this.viewOk = view;
        view.setOnClickListener(new SelectLanguageOkListener(this, target));
    }

    @Override
    @CallSuper
    public void unbind() {
        OcrSelectLanguageDialogFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.root = null;
        target.dialogRoot = null;
        // Removing the listener drops the button's hold on SelectLanguageOkListener, which
        // references the fragment.
        this.viewOk.setOnClickListener(null);
        this.viewOk = null;
    }
}
