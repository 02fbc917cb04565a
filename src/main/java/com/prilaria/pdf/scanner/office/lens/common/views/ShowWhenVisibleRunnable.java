package com.prilaria.pdf.scanner.office.lens.common.views;

import android.os.Handler;

/**
 * Checks again every 16 ms until the fragment is visible. The callback then runs a further 16 ms
 * later, so it waits at least 32 ms in total.
 */
class ShowWhenVisibleRunnable implements Runnable {

    final DeleteDialogFragment fragment;
    final Handler handler;
    final DeleteDialogFragment.VisibleCallback callback;

    ShowWhenVisibleRunnable(DeleteDialogFragment fragment, Handler handler, DeleteDialogFragment.VisibleCallback callback) {
        this.fragment = fragment;
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (fragment.isVisible()) {
            handler.postDelayed(callback::onReady, 16);
        } else if (fragment.isAdded()) {
            // Keeps posting itself while the fragment is not visible yet; a dismissed or removed
            // fragment ends the polling.
            handler.postDelayed(this, 16);
        }
    }
}
