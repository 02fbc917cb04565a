/*
 * Dialog window for the delete fragment that routes the back key to onCancelClick, so pressing
 * back behaves exactly like tapping Cancel.
 */
package com.prilaria.pdf.scanner.office.lens.common.views;

import android.content.Context;
import android.support.v7.app.AppCompatDialog;

class DeleteDialog extends AppCompatDialog {

    final DeleteDialogFragment fragment;

    DeleteDialog(DeleteDialogFragment fragment, Context context, int theme) {
        super(context, theme);
        this.fragment = fragment;
    }

    @Override
    public void onBackPressed() {
        fragment.onCancelClick();
    }
}
