package com.prilaria.pdf.scanner.office.lens.features.export.presentation;

import android.os.Handler;

// Re-posts itself every 16 ms until the fragment is visible, then posts the action.
class VisibilityPoller implements Runnable {
    final ExportDialogFragment fragment;
    final Handler handler;
    final ExportDialogFragment.DeferredAction callback;

    VisibilityPoller(ExportDialogFragment fragment, Handler handler, ExportDialogFragment.DeferredAction action) {
        this.fragment = fragment;
        this.handler = handler;
        this.callback = action;
    }

    @Override
    public void run() {
        // While the fragment is added but hidden, this keeps rescheduling; a dismissed or removed
        // fragment ends it.
        if (fragment.isVisible()) {
            // Even after the fragment is visible, the action waits one more 16 ms tick.
            handler.postDelayed(callback::run, 16L);
        } else if (fragment.isAdded()) {
            handler.postDelayed(this, 16L);
        }
    }
}
