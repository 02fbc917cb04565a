/*
 * Blocks both dragging from and dropping onto the last position of the grid's document list, so
 * that entry never moves and nothing takes its place.
 */
package com.prilaria.pdf.scanner.office.lens.view.activity;

import com.prilaria.pdf.scanner.office.lens.common.views.draglistview.DragListView;

class GridModeDragCheckListener implements DragListView.DragListCallback {
    final GridModeActivity activity;

    GridModeDragCheckListener(GridModeActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean canDragItemAt(int position) {
        // Example: with 6 documents, position 5 is refused and positions 0 to 4 are allowed.
        return position != this.activity.documents.size() - 1;
    }

    @Override
    public boolean canDropItemAt(int position) {
        return position != this.activity.documents.size() - 1;
    }
}
