/*
 * Turns grid dragging off when a drag starts. When the drag ends, it either moves the item, or, if
 * the item was dropped for deletion, asks for confirmation through a DeleteDialogFragment.
 * Confirming removes the document from the activity's list and the repository; cancelling applies
 * the move instead.
 */
package com.prilaria.pdf.scanner.office.lens.view.activity;

import com.prilaria.pdf.scanner.office.lens.common.views.DeleteDialogFragment;
import com.prilaria.pdf.scanner.office.lens.common.views.draglistview.DragListView;
import com.prilaria.pdf.scanner.office.lens.model.Document;

class GridModeDragListener extends DragListView.DragListListenerAdapter {
    final GridModeActivity activity;

    GridModeDragListener(GridModeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemDragStarted(int position) {
        this.activity.setDragEnabled(false);
    }

    @Override
    public void onItemDragEnded(int fromPosition, int toPosition, boolean isDeleted) {
        if (isDeleted) {

            // The document is read at toPosition, the drop position, and captured for the dialog
            // callbacks.
            final Document document = this.activity.documents.get(toPosition);
            // The dialog learns whether the document has a cloud copy, and its listener's
            // keepCloudCopy is passed on to deleteDocument.
            DeleteDialogFragment dialog = DeleteDialogFragment.newInstance(document.hasCloudCopy());
            dialog.setDeleteListener(keepCloudCopy -> {
                GridModeDragListener.this.activity.setDragEnabled(true);
                GridModeDragListener.this.activity.documents.remove(toPosition);
                GridModeDragListener.this.activity.documentRepository.deleteDocument(GridModeDragListener.this.activity, document, keepCloudCopy);
                // Example: with 3 entries, a deletion leaves 2 and the grid refreshes; with 2
                // entries, it leaves 1, so the activity saves its changes and closes.
                if (GridModeDragListener.this.activity.documents.size() == 1) {
                    GridModeDragListener.this.activity.persistChanges();
                    GridModeDragListener.this.activity.finish();
                } else {
                    // Removing the first entry also needs the header redrawn.
                    if (toPosition == 0) {
                        GridModeDragListener.this.activity.updateHeader();
                    }
                    GridModeDragListener.this.activity.adapter.notifyDataSetChanged();
                }
                GridModeDragListener.this.activity.setDragEnabled(true);
            });
            // Cancelling the deletion still applies the move
            dialog.setCancelListener(() ->
                    GridModeDragListener.this.activity.moveItem(fromPosition, toPosition));

            dialog.show(this.activity.getSupportFragmentManager());
        } else {
            this.activity.moveItem(fromPosition, toPosition);
        }
    }
}
