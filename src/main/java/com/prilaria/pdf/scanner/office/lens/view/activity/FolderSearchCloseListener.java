package com.prilaria.pdf.scanner.office.lens.view.activity;

import com.miguelcatalan.materialsearchview.MaterialSearchView;

/**
 * Resets the folder list when the search view reports a(); b() takes no action.
 */
class FolderSearchCloseListener implements MaterialSearchView.SearchViewListener {
    final FolderActivity activity;

    FolderSearchCloseListener(FolderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void b() {
    }

    @Override
    public void a() {
        // Restores the unfiltered document list.
        this.activity.clearSearch();
    }
}
