/*
 * Runnable whose run only invalidates the given GridView, so posting it redraws the grid on the
 * next pass.
 */
package com.prilaria.pdf.scanner.office.lens.view.camera;

/** Redraws the grid on the UI thread after it was shown or hidden. */
class GridRefresher implements Runnable {
    final GridView gridView;

    GridRefresher(GridView gridView) {
        this.gridView = gridView;
    }

    @Override
    public void run() {
        gridView.invalidate();
    }
}
