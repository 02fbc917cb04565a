/*
 * Runs once, after the preview view is laid out: it copies that view's size into previewSize,
 * recomputes the ratio, lets the fragment adjust to it and then shows the bottom panel.
 */
package com.prilaria.pdf.scanner.office.lens.view.camera;

import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;

class PreviewLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final CameraFragment fragment;
    final View firstView;
    final View secondView;

    PreviewLayoutListener(CameraFragment fragment, View firstView, View secondView) {
        this.fragment = fragment;
        this.firstView = firstView;
        this.secondView = secondView;
    }

    @Override
    public void onGlobalLayout() {
        fragment.previewSize.width = fragment.previewView.getWidth();
        fragment.previewSize.height = fragment.previewView.getHeight();
        fragment.previewSize.ratio = fragment.previewSize.displayRatio = fragment.previewSize.computeRatio();
        fragment.handlePreviewSurfaceSizeChange(firstView, secondView);

        // The Handler uses the UI thread's looper, where layout callbacks run; the panel appears
        // 400 ms later and only if the fragment is still visible.
        new Handler().postDelayed(() -> {
            if (fragment.isVisible()) {
                fragment.showBottomPanel(CameraFragment.captureMode, 1200);
            }
        }, 400L);

        // Removing the listener makes later layout passes skip this work.
        fragment.previewView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
