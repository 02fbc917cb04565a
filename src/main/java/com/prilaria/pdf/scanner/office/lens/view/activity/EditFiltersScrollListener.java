/*
 * Keeps the filter strip's left and right arrow controls clickable or not as the horizontal list
 * scrolls. On each scroll event it compares the adapter's item width and total width, plus the
 * activity's static item spacing, with the list's scroll offset and visible positions. It writes
 * only the two arrows' clickable flags on the activity.
 */
package com.prilaria.pdf.scanner.office.lens.view.activity;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

class EditFiltersScrollListener extends RecyclerView.OnScrollListener {
    final EditFiltersActivity activity;

    EditFiltersScrollListener(EditFiltersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int hScroll, int vScroll) {
        super.onScrolled(recyclerView, hScroll, vScroll);
        // Scroll events that arrive before the activity sets filterAdapter are ignored, so both
        // arrows keep their previous state.
        if (this.activity.filterAdapter == null) {
            return;
        }

        int itemStride = this.activity.filterAdapter.getItemWidth() + EditFiltersActivity.itemSpacing;
        int totalWidth = this.activity.filterAdapter.getTotalWidth();
        int offset = recyclerView.computeHorizontalScrollOffset();
        // The left arrow is inactive while the list is at its very start
        if (((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition() == 0 && offset == 0)
            activity.m_ivMenuLeft.setClickable(false);
        else
            activity.m_ivMenuLeft.setClickable(true);

        int lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
        int totalItems = recyclerView.getAdapter().getItemCount();

        // The right arrow is inactive when all items fit or the last one is fully shown
        if (totalItems <= totalWidth / itemStride)
            activity.m_ivMenuRight.setClickable(false);
        else {
            int compare1 = recyclerView.computeHorizontalScrollOffset() % itemStride - EditFiltersActivity.itemSpacing;
            // Example with item width 100, spacing 10 and total width 500: the stride is 110, so
            // 500 / 110 lets 4 items fit. compare2 is 100 - 60 = 40, and compare1 matches it only
            // when the offset modulo 110 is 50.
            int compare2 = activity.filterAdapter.getItemWidth() - totalWidth % itemStride;
            if (lastVisibleItem >= totalItems - 1 && compare1 == compare2)
                activity.m_ivMenuRight.setClickable(false);
            else
                activity.m_ivMenuRight.setClickable(true);
        }
    }
}
