package com.prilaria.pdf.scanner.office.lens.features.tutorial;

import android.os.Handler;

// Re-posts itself every 16 ms until the manager is visible, then posts the callback.
class TutorialVisibilityRetryRunnable implements Runnable {
    final TutorialManager manager;
    final Handler handler;
    final TutorialManager.DelayedAction callback;

    TutorialVisibilityRetryRunnable(TutorialManager manager, Handler handler, TutorialManager.DelayedAction callback) {
        this.manager = manager;
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The callback is posted one more frame after visibility is seen. Until then this runnable
        // re-posts itself on the same handler, while the manager is added.
        if (manager.isVisible())
            handler.postDelayed(callback::run, 16);
        else if (manager.isAdded())
            handler.postDelayed(this, 16);
    }
}
