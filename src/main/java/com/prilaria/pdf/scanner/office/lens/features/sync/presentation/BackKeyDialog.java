/*
 * Dialog whose back key, instead of cancelling, calls the owning fragment's onClick, so pressing
 * back counts as accepting the sync rules.
 */
package com.prilaria.pdf.scanner.office.lens.features.sync.presentation;

import android.content.Context;
import android.support.v7.app.AppCompatDialog;

class BackKeyDialog extends AppCompatDialog {
    final SyncRulesDialogFragment owner;

    BackKeyDialog(SyncRulesDialogFragment owner, Context context, int theme) {
        super(context, theme);
        this.owner = owner;
    }

    @Override
    public void onBackPressed() {
        owner.onClick();
    }
}
