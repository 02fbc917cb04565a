/*
 * Polling step behind SyncRulesDialogFragment.postWhenVisible, deferring animateIn until the
 * fragment is visible; every post goes to the one Handler made in onResume.
 */
package com.prilaria.pdf.scanner.office.lens.features.sync.presentation;

import android.os.Handler;

// Re-posts itself every 16 ms until the fragment is visible, then posts the callback.
class VisibilityRetryRunnable implements Runnable {
    final SyncRulesDialogFragment fragment;
    final Handler handler;
    final SyncRulesDialogFragment.VisibleAction callback;

    VisibilityRetryRunnable(SyncRulesDialogFragment fragment, Handler handler, SyncRulesDialogFragment.VisibleAction callback) {
        this.fragment = fragment;
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void run() {
        // A fragment that is neither visible nor added posts nothing, ending the loop, so a
        // dismissed dialog never animates.
        if (fragment.isVisible())
            handler.postDelayed(callback::runVisible, 16);
        else if (fragment.isAdded())
            handler.postDelayed(this, 16);
    }
}
