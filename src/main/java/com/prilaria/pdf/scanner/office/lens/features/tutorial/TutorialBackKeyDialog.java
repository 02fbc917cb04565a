/*
 * Tutorial dialog whose back key, instead of cancelling, calls the manager's onClick with a null
 * view, so that handler receives null on this path.
 */
package com.prilaria.pdf.scanner.office.lens.features.tutorial;

import android.content.Context;
import android.support.v7.app.AppCompatDialog;

class TutorialBackKeyDialog extends AppCompatDialog {
    final TutorialManager manager;

    TutorialBackKeyDialog(TutorialManager manager, Context context, int theme) {
        super(context, theme);
        this.manager = manager;
    }

    @Override
    public void onBackPressed() {
        manager.onClick(null);
    }
}
