package com.prilaria.pdf.scanner.office.lens.view.activity;

import com.miguelcatalan.materialsearchview.MaterialSearchView;

/**
 * Resets the folder list when the search view closes; showing it takes no action.
 */
class FolderSearchCloseListener implements MaterialSearchView.SearchViewListener {
    final FolderActivity activity;

    FolderSearchCloseListener(FolderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSearchViewShown() {
    }

    @Override
    public void onSearchViewClosed() {
        // Restores the unfiltered document list.
        this.activity.clearSearch();
    }
}
