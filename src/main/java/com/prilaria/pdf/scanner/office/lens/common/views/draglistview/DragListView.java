/*
 * Wraps a RecyclerView with a delete strip at the bottom and handles the drag gesture itself.
 * onInterceptTouchEvent checks each press. When startDrag accepts it, this view takes the gesture
 * from the list, and onTouchEvent moves the item by the finger's offset and tints the strip while
 * the finger is over it. Lifting or cancelling calls endDrag, which resets the item, hides the
 * strip and reports the from and to positions and whether the item was deleted. dragView is
 * non-null only while a drag is under way.
 */
package com.prilaria.pdf.scanner.office.lens.common.views.draglistview;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prilaria.pdf.scanner.office.lens.R;

/**
 * A list whose items are dragged by their handle (the item's R.id.drag_handle view): the item
 * follows the finger, and a drop on another item or on the delete zone, which shows at the bottom
 * while an item is dragged, is reported to the listener. The list itself is not reordered: the
 * listener moves or removes the item. A drop on the delete zone reports the item's own position.
 */
public class DragListView extends FrameLayout {

    private final RecyclerView list;
    private final TextView deleteZone;
    private DragListCallback callback;
    private DragListListener listener;
    private boolean dragEnabled = true;
    private View dragView;
    /**
     * The adapter position when the drag started. It is reported as the from position and also
     * used as the fallback target.
     */
    private int dragPosition;
    /**
     * The press point, in this view's coordinates; the item's translation is the finger's offset
     * from it.
     */
    private float downX;
    private float downY;

    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        list = new RecyclerView(context);
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        deleteZone = new TextView(context);
        deleteZone.setText(R.string.str_drop_to_delete);
        deleteZone.setGravity(Gravity.CENTER);
        deleteZone.setTextColor(0xFFFFFFFF);
        deleteZone.setBackgroundColor(getResources().getColor(R.color.colorDeleteZone));
        deleteZone.setVisibility(INVISIBLE);
        // Added after the list, so the FrameLayout draws the strip on top. INVISIBLE rather than
        // GONE keeps the strip laid out at its height.
        addView(deleteZone, new LayoutParams(LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.delete_zone_height), Gravity.BOTTOM));
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        list.setLayoutManager(layoutManager);
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        list.setAdapter(adapter);
    }

    public void setDragListCallback(DragListCallback callback) {
        this.callback = callback;
    }

    public void setDragListListener(DragListListener listener) {
        this.listener = listener;
    }

    /** While disabled, no new drag starts; a drag under way goes on. */
    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Only a press can start a drag. Returning true takes the gesture from the RecyclerView,
        // so the list does not scroll, and Android then sends this event and the later ones to
        // onTouchEvent.
        return event.getActionMasked() == MotionEvent.ACTION_DOWN && startDrag(event.getX(), event.getY());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dragView == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // For a press at (100, 400) and a finger at (130, 520), the item is drawn 30 right
                // and 120 down from its place; its layout position does not change.
                dragView.setTranslationX(x - downX);
                dragView.setTranslationY(y - downY);
                // Recomputed on every move so the colour follows the finger into and out of the
                // strip.
                deleteZone.setBackgroundColor(getResources().getColor(
                        isOverDeleteZone(x, y) ? R.color.colorDeleteZoneActive : R.color.colorDeleteZone));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                endDrag(x, y, event.getActionMasked() == MotionEvent.ACTION_UP);
                break;
            default:
                break;
        }
        return true;
    }

    private boolean startDrag(float x, float y) {
        View item = childAt(x, y, null);
        if (!dragEnabled || item == null) {
            return false;
        }
        View handle = item.findViewById(R.id.drag_handle);
        Rect bounds = new Rect();
        if (handle == null || handle.getVisibility() != VISIBLE) {
            return false;
        }
        handle.getDrawingRect(bounds);
        // The handle's rect is local to the handle. Mapping it into this view's coordinates lets
        // it be compared with the event point.
        offsetDescendantRectToMyCoords(handle, bounds);
        int position = list.getChildAdapterPosition(item);
        // NO_POSITION means the item has no adapter position, as during a removal. When a callback
        // is set, it may also refuse the drag.
        if (!bounds.contains((int) x, (int) y) || position == RecyclerView.NO_POSITION
                || (callback != null && !callback.canDragItemAt(position))) {
            return false;
        }
        dragView = item;
        dragPosition = position;
        downX = x;
        downY = y;
        dragView.setTranslationZ(getResources().getDimension(R.dimen.drag_elevation));
        deleteZone.setVisibility(VISIBLE);
        if (listener != null) {
            listener.onItemDragStarted(position);
        }
        return true;
    }

    /** A cancelled drag (dropped false) puts the item back. */
    private void endDrag(float x, float y, boolean dropped) {
        // The delete check comes first, so a drop on the strip never counts as a move, even if an
        // item lies under it.
        boolean deleted = dropped && isOverDeleteZone(x, y);
        // Leaves out the dragged item. childAt tests layout bounds, which ignore translation, so
        // the point is matched against where the items are laid out.
        View target = dropped && !deleted ? childAt(x, y, dragView) : null;
        int to = target == null ? RecyclerView.NO_POSITION : list.getChildAdapterPosition(target);
        // Falls back to the start position when nothing valid is under the finger, on delete, on
        // cancel, or when the callback refuses. Dragging item 2 onto item 5 reports (2, 5, false),
        // onto the strip (2, 2, true), and a cancel reports (2, 2, false).
        if (to == RecyclerView.NO_POSITION || (callback != null && !callback.canDropItemAt(to))) {
            to = dragPosition;
        }
        // The view is reset before the listener runs, so the listener can change the adapter with
        // the item already back in place.
        dragView.setTranslationX(0);
        dragView.setTranslationY(0);
        dragView.setTranslationZ(0);
        dragView = null;
        deleteZone.setVisibility(INVISIBLE);
        deleteZone.setBackgroundColor(getResources().getColor(R.color.colorDeleteZone));
        if (listener != null) {
            listener.onItemDragEnded(dragPosition, to, deleted);
        }
    }

    private boolean isOverDeleteZone(float x, float y) {
        // The strip is a direct child, so its layout bounds are in this view's coordinates; the
        // right and bottom edges are excluded.
        return x >= deleteZone.getLeft() && x < deleteZone.getRight()
                && y >= deleteZone.getTop() && y < deleteZone.getBottom();
    }

    /** The list item at a point of this view, leaving out one item (the dragged one). */
    private View childAt(float x, float y, View skip) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            // Child bounds are relative to the list, so the list's offset is added before
            // comparing them with a point of this view.
            if (child != skip && x >= list.getLeft() + child.getLeft() && x < list.getLeft() + child.getRight()
                    && y >= list.getTop() + child.getTop() && y < list.getTop() + child.getBottom()) {
                return child;
            }
        }
        return null;
    }

    /**
     * With no callback set, every item can be dragged and dropped anywhere.
     */
    public interface DragListCallback {
        boolean canDragItemAt(int position);

        boolean canDropItemAt(int position);
    }

    public interface DragListListener {
        void onItemDragStarted(int position);

        /**
         * toPosition equals fromPosition when nothing is to be moved.
         */
        void onItemDragEnded(int fromPosition, int toPosition, boolean isDeleted);
    }

    /** A listener that overrides only what it needs. */
    public static class DragListListenerAdapter implements DragListListener {
        @Override
        public void onItemDragStarted(int position) {
        }

        @Override
        public void onItemDragEnded(int fromPosition, int toPosition, boolean isDeleted) {
        }
    }
}
