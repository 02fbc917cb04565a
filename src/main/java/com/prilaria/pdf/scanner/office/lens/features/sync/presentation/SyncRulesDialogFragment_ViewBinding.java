/*
 * Binds SyncRulesDialogFragment to its inflated view: root and card go into the fragment's fields,
 * and the OK button gets a debounced listener that calls onClick. unbind undoes all three and may
 * run only once.
 */
package com.prilaria.pdf.scanner.office.lens.features.sync.presentation;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.CardView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prilaria.pdf.scanner.office.lens.R;

public class SyncRulesDialogFragment_ViewBinding implements Unbinder {
    private SyncRulesDialogFragment target;

    private View okButton;

    @UiThread
    public SyncRulesDialogFragment_ViewBinding(SyncRulesDialogFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has another type; the
        // quoted text names the target in that error.
        target.root = Utils.findRequiredViewAsType(source, R.id.root,
                "field 'root'", ConstraintLayout.class);
        target.dialogRoot = Utils.findRequiredViewAsType(source, R.id.dialog_root,
                "field 'dialogRoot'", CardView.class);
        okButton = Utils.findRequiredView(source, R.id.btn_ok,
                "method 'onClick'");
        okButton.setOnClickListener(new OkClickListener(this, target));
    }

    @Override
    @CallSuper
    public void unbind() {
        SyncRulesDialogFragment target = this.target;
        // target doubles as the bound flag: it is cleared below, so a repeated unbind fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.root = null;
        target.dialogRoot = null;

        okButton.setOnClickListener(null);
        okButton = null;
    }
}
