/*
 * Connects the fragment's views and click handlers to an inflated dlg_delete layout. The
 * constructor looks up each required view by id, stores three of them in the fragment's fields and
 * attaches listeners to the root, OK and Cancel views. unbind reverses every step and may run only
 * once.
 */
package com.prilaria.pdf.scanner.office.lens.common.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.CardView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prilaria.pdf.scanner.office.lens.R;

public class DeleteDialogFragment_ViewBinding implements Unbinder {

    private DeleteDialogFragment target;

    private View rootClickView;

    private View okButton;

    private View cancelButton;

    @UiThread
    public DeleteDialogFragment_ViewBinding(final DeleteDialogFragment target, View source) {
        this.target = target;

        View view;
        // The root view is both stored in a fragment field and made clickable; findRequiredView
        // throws if an id is absent from the layout.
        view = Utils.findRequiredView(source, R.id.root, "field 'root' and method 'onCancelClick'");
        target.root = Utils.castView(view, R.id.root, "field 'root'", ConstraintLayout.class);
        rootClickView = view;
        rootClickView.setOnClickListener(new RootClickListener(this, target));
        target.dialogRoot = Utils.findRequiredViewAsType(source, R.id.dialog_root, "field 'dialogRoot'", CardView.class);
        target.deleteCloud = Utils.findRequiredViewAsType(source, R.id.delete_cloud, "field 'deleteCloud'", AppCompatCheckBox.class);
        view = Utils.findRequiredView(source, R.id.btn_ok, "method 'onDeleteClick'");
        okButton = view;
        okButton.setOnClickListener(new DeleteClickListener(this, target));
        view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onCancelClick'");
        cancelButton = view;
        cancelButton.setOnClickListener(new CancelClickListener(this, target));
    }

    @Override
    @CallSuper
    public void unbind() {
        DeleteDialogFragment target = this.target;
        // Clearing target first makes a second unbind call fail here instead of touching views
        // that were already set to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.root = null;
        target.dialogRoot = null;
        target.deleteCloud = null;

        // Detaching the listeners drops the references the views hold back to the fragment.
        rootClickView.setOnClickListener(null);
        rootClickView = null;
        okButton.setOnClickListener(null);
        okButton = null;
        cancelButton.setOnClickListener(null);
        cancelButton = null;
    }
}
